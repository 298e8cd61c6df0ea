package ru.pelraro.games.BattleCore.messages;

/**
 * Sent by the native game when the player completes the tutorial.
 */
public class TutorialCompleteMessage extends GameMessage {
	public static final String MESSAGE_TYPE = "TutorialCompleteMessage.MESSAGE_TYPE";

	/**
	 * Carries no data; receivers act on the type alone.
	 */
	public TutorialCompleteMessage() {
		super(MESSAGE_TYPE);
	}
}
