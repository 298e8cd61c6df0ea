// Stand-in for the games service's push handler (ru.pelraro.mrgservice): only its delegate type.
package ru.pelraro.mrgservice;

public class MRGSPushNotificationHandler {
    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int id, String text, String time, boolean isAlert);
        void receivedNotification(int id, String text, String time, boolean isAlert);
    }
}
