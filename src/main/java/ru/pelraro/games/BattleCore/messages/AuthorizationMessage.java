package ru.pelraro.games.BattleCore.messages;

/**
 * Sent when a user is authorized with the games service.
 */
public class AuthorizationMessage extends GameMessage {
	public static final String MESSAGE_TYPE = "AuthorizationMessage.MESSAGE_TYPE";

	/**
	 * The games service user id given to StatisticsManager.authorize, for example 42.
	 */
	private int userId;

	public AuthorizationMessage(int userId) {
		super(MESSAGE_TYPE);
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
