// Stand-in for the Fyber SDK's entry point, which is not served by any registry: start() checks
// the app id and token and marks the SDK started for the requesters; no ad network is reached.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private static boolean started;

    private final String appId;
    private String securityToken;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void start() {
        if (appId == null || appId.isEmpty() || securityToken == null || securityToken.isEmpty()) {
            throw new IllegalArgumentException("Fyber needs an app id and a security token");
        }
        Log.d("Fyber", "start(" + appId + ", " + userId + ")");
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
