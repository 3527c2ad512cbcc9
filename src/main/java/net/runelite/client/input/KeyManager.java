package net.runelite.client.input;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.inject.Singleton;

/**
 * Listens to the game view's keys and hands each event to the registered listeners in order,
 * stopping at the first one that consumes it.
 */
@Singleton
public class KeyManager implements java.awt.event.KeyListener
{
	private final List<KeyListener> keyListeners = new CopyOnWriteArrayList<>();

	public void registerKeyListener(KeyListener keyListener)
	{
		if (!keyListeners.contains(keyListener))
		{
			keyListeners.add(keyListener);
		}
	}

	public void unregisterKeyListener(KeyListener keyListener)
	{
		keyListeners.remove(keyListener);
	}

	private void dispatch(KeyEvent e, BiConsumer<KeyListener, KeyEvent> call)
	{
		for (KeyListener keyListener : keyListeners)
		{
			call.accept(keyListener, e);
			if (e.isConsumed())
			{
				return;
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		dispatch(e, KeyListener::keyTyped);
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		dispatch(e, KeyListener::keyPressed);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		dispatch(e, KeyListener::keyReleased);
	}
}
