package ru.pelraro.games.BattleCore.messages;

/**
 * Class represents message about social request.
 */
public class SocialHelperMessage extends GameMessage {
	/**
	 * Type strings are prefixed with the class name so they cannot match types from other message
	 * classes.
	 */
	public static final String SHARE_POST_REQUEST_FROM_USER = "SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER";

	public static final String CHECK_FRIENDS_PERMISSIONS = "SocialHelperMessage.CHECK_FRIENDS_PERMISSIONS";

	public static final String GET_FRIENDS_IDS_REQUEST_FROM_USER = "SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER";

	public static final String GET_USER_ID_REQUEST_FROM_USER = "SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER";

	public static final String LOGIN_REQUEST_FROM_USER = "SocialHelperMessage.LOGIN_REQUEST_FROM_USER";

	public static final String SEND_POST_REQUEST_FROM_USER = "SocialHelperMessage.SEND_POST_REQUEST_FROM_USER";

	public static final String LIKE_POST_REQUEST_FROM_USER = "SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER";

	public static final String CHECK_LIKE_FOR_POST_REQUEST_FROM_USER = "SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER";

	public static final String SEND_PICTURE = "SocialHelperMessage.SEND_PICTURE";

	public static final String INVITE_FRIEND_REQUEST_FROM_USER = "SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER";
	
	public static final String LOAD_PHOTOS_FOR_USERS = "SocialHelperMessage.LOAD_PHOTOS_FOR_USERS";	
	
	public static final String CHECK_SHARE_FOR_POST_REQUEST_FROM_USER = "SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER";		

	/**
	 * a social net id as specified @SocialNetsID
	 */
	private int rawSocialNetId;

	/**
	 * Generic string parameter as might be defined in C++
	 */
	private String stringParameter;
	
	/**
	 * Second generic string parameter as might be defined in C++
	 */	
	private String secondStringParameter;	

	/**
	 * Constructs cpp request
	 * 
	 * @param type message type
	 * @param rawSocialNetId social net id as specified @SocialNetsID
	 */
	public SocialHelperMessage(String type, int rawSocialNetId, String stringParameter) {
		// Delegates with no second parameter, so getSecondStringParameter returns null for
		// messages built this way.
		this(type, rawSocialNetId, stringParameter, null);
	}

	/**
	 * Constructs cpp request
	 * 
	 * @param type message type
	 * @param rawSocialNetId social net id as specified @SocialNetsID
	 */
	public SocialHelperMessage(String type, int rawSocialNetId, String stringParameter, String secondStringParameter) {
		// The type string is passed through unchanged; receivers match on it with equals, so it
		// must be one of the constants above or a value agreed with the receiver.
		super(type);
		this.rawSocialNetId = rawSocialNetId;
		this.stringParameter = stringParameter;
		this.secondStringParameter = secondStringParameter;
	}
				
	/**
	 * Returns social net id as specified @SocialNetsID
	 * 
	 * @return rawSocialNetId social net id as specified @SocialNetsID
	 */
	public int getRawSocialNetId() {
		return rawSocialNetId;
	}
	
	/**
	 * Returns generic string parameter as might be defined in C++
	 * 
	 * @return generic string parameter as might be defined in C++
	 */
	public String getStringParameter() {
		return stringParameter;
	}

	/**
	 * Returns second generic string parameter as might be defined in C++
	 * 
	 * @return second generic string parameter as might be defined in C++
	 */
	public String getSecondStringParameter() {
		return secondStringParameter;
	}	
}
