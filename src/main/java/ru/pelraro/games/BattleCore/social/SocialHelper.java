/*
 * Receives dispatcher messages and forwards the social requests meant for its connector.
 * handleMessage filters by class and by social net id, and route then calls the connector method
 * matching the message type. It passes the string parameters through unchanged. Returning true
 * claims the message; false lets later receivers see it.
 */
package ru.pelraro.games.BattleCore.social;

import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

/**
 * Hands each SocialHelperMessage from the native game that names the connector's social net id to
 * the connector's method of that name.
 */
public class SocialHelper implements IMessageReceiver {
    private ISocialConnector connector;

    public SocialHelper(ISocialConnector connector) {
        this.connector = connector;
    }

    @Override
    public boolean handleMessage(IMessage message) {
        // Messages of any other class, or ones naming another network's id, return false and pass
        // on untouched.
        if (!(message instanceof SocialHelperMessage)
                || ((SocialHelperMessage) message).getRawSocialNetId() != connector.getSocialNetId().getId()) {
            return false;
        }
        return route(connector, (SocialHelperMessage) message);
    }

    /**
     * Static so the mapping depends only on its arguments and not on the receiver's field.
     */
    private static boolean route(ISocialConnector connector, SocialHelperMessage request) {
        String parameter = request.getStringParameter();
        // A switch on the type string, so every case label must be a compile-time String constant
        // of SocialHelperMessage.
        switch (request.getType()) {
            case SocialHelperMessage.LOGIN_REQUEST_FROM_USER: connector.login(); break;
            case SocialHelperMessage.CHECK_FRIENDS_PERMISSIONS: connector.checkFriendsPermissions(); break;
            case SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER: connector.getFriendsIds(); break;
            case SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER: connector.getUserId(); break;
            case SocialHelperMessage.SEND_POST_REQUEST_FROM_USER: connector.sendPost(parameter); break;
            case SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER: connector.likePost(parameter); break;
            case SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER: connector.checkLikeForPost(parameter); break;
            case SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER: connector.sharePost(parameter); break;
            case SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER: connector.checkShareForPost(parameter); break;
            // The only request with two arguments: the first string parameter is the message and
            // the second is the file path.
            case SocialHelperMessage.SEND_PICTURE: connector.sendPicture(parameter, request.getSecondStringParameter()); break;
            case SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER: connector.inviteFriends(parameter); break;
            case SocialHelperMessage.LOAD_PHOTOS_FOR_USERS: connector.loadPhotosForUsers(parameter); break;
            // Unknown types return false, so the request is still offered to later receivers.
            default: return false;
        }
        return true;
    }
}
