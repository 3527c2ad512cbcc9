/*
 * Turns the configured slots into key-to-command bindings and, while logged in, runs the matching
 * chat command when its key combination is pressed. startUp builds the bindings before registering
 * as a key listener, and each change in the config group rebuilds them in place. Key presses are
 * matched against the shared bindings array, and the command is then queued onto the client thread
 * to set the chatbox text and run a client script.
 */
package net.runelite.client.plugins.apexhotkeys;

import com.google.inject.Provides;

import java.awt.event.KeyEvent;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.VarClientStr;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.Keybind;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.input.KeyListener;
import net.runelite.client.input.KeyManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(
	name = "Apex Hotkeys",
	description = "Bind keys to Apex chat commands (defaults: Ctrl+H ::home, Ctrl+B ::openbank, Ctrl+T ::tp)",
	tags = {"apex", "hotkey", "command", "home", "bank", "teleport"},
	enabledByDefault = true
)
public class ApexHotkeysPlugin extends Plugin implements KeyListener
{
	/**
	 * A single key-to-command binding.
	 */
	private static final class Binding
	{
		final Keybind key;
		final String command;

		Binding(Keybind key, String command)
		{
			this.key = key;
			this.command = command;
		}
	}

	@Inject
	private Client client;

	@Inject
	private ClientThread clientThread;

	@Inject
	private KeyManager keyManager;

	@Inject
	private ApexHotkeysConfig config;

	// Index i holds slot i+1, with null for a disabled slot; rebuildBindings overwrites the
	// entries and keyPressed reads them.
	private final Binding[] bindings = new Binding[ApexHotkeysConfig.SLOT_COUNT];

	@Override
	protected void startUp()
	{
		// Bindings are filled before the listener is registered, so the first key event never sees
		// an empty array.
		rebuildBindings();
		keyManager.registerKeyListener(this);
	}

	@Override
	protected void shutDown()
	{
		keyManager.unregisterKeyListener(this);
	}

	@Provides
	ApexHotkeysConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(ApexHotkeysConfig.class);
	}

	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		if (ApexHotkeysConfig.GROUP.equals(event.getGroup()))
		{
			rebuildBindings();
		}
	}

	private void rebuildBindings()
	{
		bindings[0] = bind(config.slot1Key(), config.slot1Command());
		bindings[1] = bind(config.slot2Key(), config.slot2Command());
		bindings[2] = bind(config.slot3Key(), config.slot3Command());
		bindings[3] = bind(config.slot4Key(), config.slot4Command());
		bindings[4] = bind(config.slot5Key(), config.slot5Command());
		bindings[5] = bind(config.slot6Key(), config.slot6Command());
		bindings[6] = bind(config.slot7Key(), config.slot7Command());
		bindings[7] = bind(config.slot8Key(), config.slot8Command());
		bindings[8] = bind(config.slot9Key(), config.slot9Command());
		bindings[9] = bind(config.slot10Key(), config.slot10Command());
	}

	private static Binding bind(Keybind key, String command)
	{
		// A missing key, an unset key or a missing command disables the slot.
		if (key == null || Keybind.NOT_SET.equals(key) || command == null)
		{
			return null;
		}

		String normalized = command.trim();
		// Strips any run of leading colons after trimming, so "::home", ":home" and "home" all
		// store "home".
		while (normalized.startsWith(":"))
		{
			normalized = normalized.substring(1);
		}

		// Input made only of colons or whitespace ends up empty here and disables the slot.
		if (normalized.isEmpty())
		{
			return null;
		}

		return new Binding(key, normalized);
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}

		for (Binding b : bindings)
		{
			// Slots are checked in order and the loop returns on the first match, so if two slots
			// share a keybind only the lower-numbered one fires.
			if (b != null && b.key.matches(e))
			{
				e.consume();
				sendCommand(b.command);
				return;
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// no-op
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		// no-op
	}

	private void sendCommand(String command)
	{
		// The prefix is added back here because bind stored the command with its colons stripped.
		final String input = "::" + command;
		// The chatbox var and the script run are queued through clientThread rather than called
		// from the key listener.
		clientThread.invoke(() ->
		{
			// Set the chatbox text, then run client script 96 with it.
			client.setVar(VarClientStr.CHATBOX_TYPED_TEXT, input);
			client.runScript(96, 0, input);
		});
	}
}
