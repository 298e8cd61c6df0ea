/*
 * Stand-in for the native game (the engine and the game's logic), which is not part of this
 * project. It holds every native method that the Java side declares; each logs "name(arg, arg)"
 * under the tag "NativeGame" through android.util.Log. The player is always on the default
 * location and wants rewarded videos, the character is level 1, the player registered when the
 * library was loaded, and every text is its own key.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <time.h>

static jint registrationTimestamp;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    registrationTimestamp = (jint) time(NULL);
    return JNI_VERSION_1_6;
}

static void logCall(JNIEnv *env, const char *format, ...) {
    char message[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "NativeGame");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, d, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static const char *chars(JNIEnv *env, jstring value) {
    return value == NULL ? "null" : (*env)->GetStringUTFChars(env, value, NULL);
}

static void release(JNIEnv *env, jstring value, const char *utf) {
    if (value != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, utf);
    }
}

static const char *boolean(jboolean value) {
    return value ? "true" : "false";
}

static void logString(JNIEnv *env, const char *name, jstring value) {
    const char *utf = chars(env, value);
    logCall(env, "%s(%s)", name, utf);
    release(env, value, utf);
}

static void logBoolean(JNIEnv *env, const char *name, jboolean value) {
    logCall(env, "%s(%s)", name, boolean(value));
}

static void logIdString(JNIEnv *env, const char *name, jint id, jstring value) {
    const char *utf = chars(env, value);
    logCall(env, "%s(%d, %s)", name, id, utf);
    release(env, value, utf);
}

static void logIdStringBoolean(JNIEnv *env, const char *name, jint id, jstring value, jboolean flag) {
    const char *utf = chars(env, value);
    logCall(env, "%s(%d, %s, %s)", name, id, utf, boolean(flag));
    release(env, value, utf);
}

/* StatisticsManager */

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_enableAdmanShowcase(JNIEnv *env, jclass cls, jboolean enabled) {
    logBoolean(env, "enableAdmanShowcase", enabled);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_enableAdmanOfferwall(JNIEnv *env, jclass cls, jboolean enabled) {
    logBoolean(env, "enableAdmanOfferwall", enabled);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_hasNoFullscreenAds(JNIEnv *env, jclass cls) {
    logCall(env, "hasNoFullscreenAds()");
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_setFastExchange(JNIEnv *env, jclass cls) {
    logCall(env, "setFastExchange()");
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_updateProducts(JNIEnv *env, jclass cls, jstring products) {
    logString(env, "updateProducts", products);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_StatisticsManager_onPurchaseFail(JNIEnv *env, jclass cls, jstring sku) {
    logString(env, "onPurchaseFail", sku);
}

/* FBTrackingModule */

JNIEXPORT jint JNICALL Java_ru_pelraro_games_BattleCore_modules_FBTrackingModule_getRegistrationTimestamp(JNIEnv *env, jclass cls) {
    logCall(env, "getRegistrationTimestamp()");
    return registrationTimestamp;
}

JNIEXPORT jint JNICALL Java_ru_pelraro_games_BattleCore_modules_FBTrackingModule_getCharacterLevel(JNIEnv *env, jclass cls) {
    logCall(env, "getCharacterLevel()");
    return 1;
}

/* FyberHelper */

JNIEXPORT jboolean JNICALL Java_ru_pelraro_games_BattleCore_modules_fyber_FyberHelper_needRequestVideo(JNIEnv *env, jclass cls) {
    logCall(env, "needRequestVideo()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_modules_fyber_FyberHelper_offerWallAvailabilityChanged(JNIEnv *env, jclass cls, jboolean available) {
    logBoolean(env, "offerWallAvailabilityChanged", available);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_modules_fyber_FyberHelper_videoAvailabilityChanged(JNIEnv *env, jclass cls, jboolean available) {
    logBoolean(env, "videoAvailabilityChanged", available);
}

/* SuperSonicHelper */

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_modules_supersonic_SuperSonicHelper_videoAvailabilityChanged(JNIEnv *env, jclass cls, jboolean available) {
    logBoolean(env, "videoAvailabilityChanged", available);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_modules_supersonic_SuperSonicHelper_videoViewed(JNIEnv *env, jclass cls) {
    logCall(env, "videoViewed()");
}

/* FacebookConnector */

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_social_FacebookConnector_setActionFromFacebook(JNIEnv *env, jclass cls, jstring action) {
    logString(env, "setActionFromFacebook", action);
}

/* JniBridge */

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_permissionGranted(JNIEnv *env, jclass cls, jint permissionType) {
    logCall(env, "permissionGranted(%d)", permissionType);
}

JNIEXPORT jboolean JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_isPlayerOnDefaultLocation(JNIEnv *env, jclass cls) {
    logCall(env, "isPlayerOnDefaultLocation()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_setSocialNetState(JNIEnv *env, jclass cls, jint socialNetId, jint state) {
    logCall(env, "setSocialNetState(%d, %d)", socialNetId, state);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_setSocialNetUserId(JNIEnv *env, jclass cls, jint socialNetId, jstring userId, jstring token) {
    const char *user = chars(env, userId);
    const char *tokenChars = chars(env, token);
    logCall(env, "setSocialNetUserId(%d, %s, %s)", socialNetId, user, tokenChars);
    release(env, token, tokenChars);
    release(env, userId, user);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_setFriendsIds(JNIEnv *env, jclass cls, jint socialNetId, jstring friendsIds) {
    logIdString(env, "setFriendsIds", socialNetId, friendsIds);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_friendsWasInvitedEx(JNIEnv *env, jclass cls, jint socialNetId, jstring friendsIds) {
    logIdString(env, "friendsWasInvitedEx", socialNetId, friendsIds);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_setPostLiked(JNIEnv *env, jclass cls, jint socialNetId, jstring postId, jboolean liked) {
    logIdStringBoolean(env, "setPostLiked", socialNetId, postId, liked);
}

JNIEXPORT void JNICALL Java_ru_pelraro_games_BattleCore_JniBridge_setPostShared(JNIEnv *env, jclass cls, jint socialNetId, jstring postUrl, jboolean shared) {
    logIdStringBoolean(env, "setPostShared", socialNetId, postUrl, shared);
}

/* Localization */

JNIEXPORT jstring JNICALL Java_ru_pelraro_games_BattleCore_Localization_tr(JNIEnv *env, jclass cls, jstring lid) {
    logString(env, "tr", lid);
    return lid;
}
