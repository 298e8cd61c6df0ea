// Stand-in for the games service's users (ru.pelraro.mrgservice): keeps the registered users and
// the current one in memory.
package ru.pelraro.mrgservice;

import android.util.Log;

public class MRGSUsers {
    private static final String TAG = "MRGSUsers";
    private static final MRGSUsers instance = new MRGSUsers();

    private final MRGSMap users = new MRGSMap();
    private String currentUserId;

    public static MRGSUsers instance() {
        return instance;
    }

    public MRGSMap getUsersInfo() {
        return users;
    }

    public void registerNewUser(String userId) {
        Log.d(TAG, "registerNewUser(" + userId + ")");
        MRGSMap user = new MRGSMap();
        user.put("userId", userId);
        users.put(userId, user);
    }

    public void authorizationUserWithId(String userId) {
        Log.d(TAG, "authorizationUserWithId(" + userId + ")");
        currentUserId = userId;
    }

    public void logoutCurrentUser() {
        Log.d(TAG, "logoutCurrentUser(" + currentUserId + ")");
        currentUserId = null;
    }
}
