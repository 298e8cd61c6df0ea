package ru.pelraro.games.BattleCore.messages;

/**
 * A message that is only its type string.
 */
public class GameMessage implements IMessage {
	private String type;

	/**
	 * Subclasses pass their MESSAGE_TYPE here; the type is stored without a null check.
	 */
	public GameMessage(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}
}
