/*
 * Checks that the shared dispatcher hands a message to its receivers in the order they were added,
 * stops after a receiver that returns true, and goes on past a receiver that throws. The
 * exception's message is expected to be logged under that receiver's class name.
 */
package ru.pelraro.games.BattleCore.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.games.BattleCore.RunningGame;

public class SharedMessageDispatcherTest extends RunningGame {
    private final List<String> deliveries = new ArrayList<>();

    private IMessageReceiver receiver(final String name, final boolean claims) {
        // Records "name:type" for each delivery and returns claims, since add on an ArrayList
        // always returns true.
        return message -> deliveries.add(name + ":" + message.getType()) && claims;
    }

    @Test
    public void messageReachesReceiversInOrder() {
        SharedMessageDispatcher dispatcher = SharedMessageDispatcher.getInstance();
        dispatcher.addReceiver(receiver("first", false));
        dispatcher.addReceiver(receiver("second", false));
        dispatcher.dispatch("Game.TYPE");

        // Both receivers return false, so neither stops the other and the list keeps their order
        // of adding.
        assertEquals(Arrays.asList("first:Game.TYPE", "second:Game.TYPE"), deliveries);
    }

    @Test
    public void claimStopsDeliveryAndAFailingReceiverIsSkipped() {
        SharedMessageDispatcher dispatcher = SharedMessageDispatcher.getInstance();
        IMessageReceiver failing = message -> {
            throw new IllegalStateException("broken");
        };
        dispatcher.addReceiver(failing);
        dispatcher.addReceiver(receiver("claiming", true));
        dispatcher.addReceiver(receiver("late", false));
        dispatcher.dispatchCustomMessage(new GameMessage("Game.TYPE"));

        // "late" is missing because "claiming" returned true, and the throwing receiver added
        // nothing.
        assertEquals(Collections.singletonList("claiming:Game.TYPE"), deliveries);
        // The lambda's generated class name is the log tag, and only the exception message
        // "broken" is expected there.
        assertEquals(Collections.singletonList("broken"), logs(failing.getClass().getName()));
    }
}
