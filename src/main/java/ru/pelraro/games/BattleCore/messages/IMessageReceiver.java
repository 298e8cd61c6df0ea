package ru.pelraro.games.BattleCore.messages;

/**
 * Receives messages from SharedMessageDispatcher; returning true claims the message, so later
 * receivers do not get it.
 */
public interface IMessageReceiver {
	/**
	 * A receiver that only observes must return false, or later receivers lose the message.
	 */
	boolean handleMessage(IMessage message);
}
