/*
 * Stand-in for the sign-in service, which is not here: it opens a session, posting SessionOpen,
 * when the player logs in on the stand-in game.
 */
package net.runelite.client.account;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.GameState;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.SessionOpen;
import net.runelite.standalone.Client;

@Singleton
public class SessionManager
{
	@Inject
	private EventBus eventBus;

	@Inject
	private Client client;

	public void start()
	{
		client.addPropertyChangeListener("gameState", e ->
		{
			if (e.getNewValue() == GameState.LOGGED_IN)
			{
				eventBus.post(new SessionOpen());
			}
		});
	}
}
