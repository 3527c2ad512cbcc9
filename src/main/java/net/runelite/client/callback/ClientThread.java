package net.runelite.client.callback;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.standalone.Client;

/**
 * Runs tasks on the game's thread.
 */
@Singleton
public class ClientThread
{
	@Inject
	private Client client;

	public void invoke(Runnable task)
	{
		client.invoke(task);
	}
}
