package ru.pelraro.games.BattleCore.social;

import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

/**
 * Hands each SocialHelperMessage from the native game to the method of that name on the connector
 * whose social net id the message names.
 */
public class SocialHelper implements IMessageReceiver {
    private ISocialConnector[] connectors;

    public SocialHelper(ISocialConnector... connectors) {
        this.connectors = connectors;
    }

    @Override
    public boolean handleMessage(IMessage message) {
        if (!(message instanceof SocialHelperMessage)) {
            return false;
        }
        SocialHelperMessage request = (SocialHelperMessage) message;
        for (ISocialConnector connector : connectors) {
            if (connector.getSocialNetId().getId() == request.getRawSocialNetId()) {
                return route(connector, request);
            }
        }
        return false;
    }

    private static boolean route(ISocialConnector connector, SocialHelperMessage request) {
        String parameter = request.getStringParameter();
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
            case SocialHelperMessage.SEND_PICTURE: connector.sendPicture(parameter, request.getSecondStringParameter()); break;
            case SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER: connector.inviteFriends(parameter); break;
            case SocialHelperMessage.LOAD_PHOTOS_FOR_USERS: connector.loadPhotosForUsers(parameter); break;
            default: return false;
        }
        return true;
    }
}
