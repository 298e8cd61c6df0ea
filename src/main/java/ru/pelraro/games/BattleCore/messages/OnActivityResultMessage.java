package ru.pelraro.games.BattleCore.messages;

import android.content.Intent;

/**
 * Sent by BattleCoreActivity for every activity result, so modules can see the results of the
 * screens they started.
 */
public class OnActivityResultMessage extends GameMessage {
	public static final String MESSAGE_TYPE = "OnActivityResultMessage.MESSAGE_TYPE";

	private int requestCode;
	private int resultCode;
	/**
	 * May be null, since Android passes no intent with some results.
	 */
	private Intent data;

	/**
	 * Built for every result, whatever its request code; receivers must match getRequestCode
	 * against their own codes.
	 */
	public OnActivityResultMessage(int requestCode, int resultCode, Intent data) {
		super(MESSAGE_TYPE);
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getData() {
		return data;
	}
}
