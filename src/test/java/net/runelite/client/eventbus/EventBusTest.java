/*
 * Checks that one object can receive events both through a @Subscribe method found by register and
 * through subscribe with a lambda, that a String post reaches both in that order, and that
 * unregister with the same object drops both kinds, the Integer consumer included.
 */
package net.runelite.client.eventbus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventBusTest
{
	private final List<String> received = new ArrayList<>();

	@Subscribe
	public void onText(String event)
	{
		received.add("subscribe:" + event);
	}

	@Test
	public void bothStylesDeliverAndUnregisterDropsBoth()
	{
		final EventBus eventBus = new EventBus();
		eventBus.register(this);
		eventBus.subscribe(String.class, this, e -> received.add("consumer:" + e));
		eventBus.subscribe(Integer.class, this, e -> received.add("int:" + e));

		eventBus.post("a");
		assertEquals(2, received.size());
		assertEquals("subscribe:a", received.get(0));
		assertEquals("consumer:a", received.get(1));

		eventBus.unregister(this);
		eventBus.post("b");
		eventBus.post(1);
		assertEquals(2, received.size());
	}
}
