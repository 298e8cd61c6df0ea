/*
 * Drives Permissions through the activity's onRequestPermissionsResult and covers three paths. A
 * granted request reports permissionGranted to the native game. When a rationale is due, the
 * rationale dialog comes before the system request. A denial without a rationale offers the app
 * settings screen, and cancelling that dialog shows a toast. Type 1 maps to GET_ACCOUNTS, type 2
 * to WRITE_EXTERNAL_STORAGE, and type 3 is unknown and ignored.
 */
package ru.pelraro.games.BattleCore;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionsTest extends RunningGame {
    /**
     * The request code the test expects Permissions to use for its system permission requests.
     */
    private static final int REQUEST_CODE = 2156342;

    /**
     * The assertions show "Header" and "Why" as the rationale dialog's title and message,
     * "Settings why" as the settings dialog's message, and "Settings canceled" as the toast after
     * that dialog is cancelled.
     */
    private static void request(int type) {
        Permissions.requestPermission(type, "Header", "Why", "OK", "Cancel", "Canceled",
                "Settings why", "Settings", "Settings canceled");
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void requestedPermissionIsGrantedToTheNativeGame() {
        assertFalse(Permissions.hasPermission(1));
        request(1);
        assertEquals(REQUEST_CODE, lastRequest().requestCode);
        assertArrayEquals(new String[]{GET_ACCOUNTS}, lastRequest().requestedPermissions);

        // The shadow grant comes first, so the later hasPermission check reads the permission as
        // granted, not just reported.
        shadowOf(activity.getApplication()).grantPermissions(GET_ACCOUNTS);
        activity.onRequestPermissionsResult(REQUEST_CODE, new String[]{GET_ACCOUNTS}, new int[]{PERMISSION_GRANTED});
        // Drains both loopers, so native calls that travel through the main or GL thread are
        // recorded before the check.
        runLoopers();

        assertTrue(Permissions.hasPermission(1));
        assertTrue(nativeCalls().contains("permissionGranted(1)"));
    }

    @Test
    public void rationaleComesFirstAndItsDenialOpensNoSettings() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        request(2);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Header", shadowOf(rationale).getTitle());
        assertEquals("Why", shadowOf(rationale).getMessage());
        // While the rationale dialog is open, no system request has been made.
        assertNull(lastRequest());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLoopers();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, lastRequest().requestedPermissions);

        // The rationale flag is turned off before the denial; the latest dialog staying the
        // rationale shows that this denial opened no settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(REQUEST_CODE, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertEquals(rationale, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void denialWithoutRationaleLeadsToTheAppSettings() {
        // With no rationale flag set, the request goes straight to the system.
        request(2);
        activity.onRequestPermissionsResult(REQUEST_CODE, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Settings why", shadowOf(settings).getMessage());

        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLoopers();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // The settings intent targets this app's own package URI, and is started for a result with
        // request code 124452.
        assertEquals("package:ru.pelraro.games.BattleCore", opened.intent.getDataString());
        assertEquals(124452, opened.requestCode);

        // Cancelling the settings dialog only shows the toast; the native game is never told about
        // a grant.
        settings.cancel();
        runLoopers();
        assertEquals("Settings canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(nativeCalls().contains("permissionGranted(2)"));
    }

    @Test
    public void unknownTypesAndRequestCodesAreIgnored() {
        assertFalse(Permissions.hasPermission(3));
        request(3);
        // Request code 1 is not the one Permissions uses, so this result is ignored as well.
        activity.onRequestPermissionsResult(1, new String[]{GET_ACCOUNTS}, new int[]{PERMISSION_DENIED});
        runLoopers();

        assertNull(lastRequest());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
