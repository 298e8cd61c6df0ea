/*
 * Declares the static native entry points Java uses to report permission grants, location queries
 * and social-network results to the game; they resolve only once the library loaded by
 * BattleCoreActivity is present.
 */
package ru.pelraro.games.BattleCore;

/**
 * Calls into the native game.
 */
public class JniBridge {
    public static native void permissionGranted(int permissionType);
    public static native boolean isPlayerOnDefaultLocation();

    /**
     * socialNetId takes the number from SocialNetId.getId, such as 1 for FACEBOOK.
     */
    public static native void setSocialNetState(int socialNetId, int state);
    public static native void setSocialNetUserId(int socialNetId, String userId, String token);
    public static native void setFriendsIds(int socialNetId, String friendsIds);
    public static native void friendsWasInvitedEx(int socialNetId, String friendsIds);
    public static native void setPostLiked(int socialNetId, String postId, boolean liked);
    public static native void setPostShared(int socialNetId, String postUrl, boolean shared);
}
