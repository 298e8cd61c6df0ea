// Stand-in for the Facebook SDK's app invite dialog: only whether it can be shown.
package com.facebook.share.widget;

public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }
}
