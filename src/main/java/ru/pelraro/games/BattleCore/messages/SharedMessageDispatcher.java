/*
 * Routes messages to registered receivers in the order they were added, and stops at the first
 * receiver that reports the message handled. A lazily created single instance holds the receiver
 * list that all callers share.
 */
package ru.pelraro.games.BattleCore.messages;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SharedMessageDispatcher {
	private static SharedMessageDispatcher instance = null;
	private List<IMessageReceiver> receivers = new ArrayList<IMessageReceiver>();
	
	public static SharedMessageDispatcher getInstance() {
		if (instance == null) {
			instance = new SharedMessageDispatcher();
		}
		return instance;
	}

    public void addReceiver(IMessageReceiver receiver) {
        receivers.add(receiver);
    }
	
    public void dispatch(String type) {
    	GameMessage message = new GameMessage(type);
    	dispatchCustomMessage(message);
    }	
    
	public void dispatchCustomMessage(IMessage message) {
		for (IMessageReceiver receiver: receivers) {
			try {
				// A receiver that throws is logged under its class name, and the loop moves on to
				// the next one. A true result ends delivery, so later receivers never see that
				// message.
				if (receiver.handleMessage(message)) {
					break;
				}
			} catch (Exception e) {
				Log.d(receiver.getClass().getName(), e.getMessage() == null ? "null" :  e.getMessage());	
			}
		}
	}		
}
