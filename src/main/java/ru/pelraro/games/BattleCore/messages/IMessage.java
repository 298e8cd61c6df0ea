package ru.pelraro.games.BattleCore.messages;

/**
 * A message sent through SharedMessageDispatcher; receivers tell messages apart by their type.
 */
public interface IMessage {
	/**
	 * Receivers compare types by string value, so each message class needs a distinct type string.
	 */
	String getType();
}
