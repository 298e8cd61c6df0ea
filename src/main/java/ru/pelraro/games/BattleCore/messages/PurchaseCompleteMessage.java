package ru.pelraro.games.BattleCore.messages;

import ru.pelraro.mrgservice.MRGSPurchaseItem;

/**
 * Sent when a purchase is paid; carries the bought item.
 */
public class PurchaseCompleteMessage extends GameMessage {
	public static final String MESSAGE_TYPE = "PurchaseCompleteMessage.MESSAGE_TYPE";

	/**
	 * Its sku names what was bought, for example "gems".
	 */
	private MRGSPurchaseItem item;

	public PurchaseCompleteMessage(MRGSPurchaseItem item) {
		super(MESSAGE_TYPE);
		this.item = item;
	}

	public MRGSPurchaseItem getItem() {
		return item;
	}
}
