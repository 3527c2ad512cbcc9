/*
 * Runs the full client on a fresh profile and drives the hotkeys plugin with real mouse and key
 * events on the game canvas. Text printed to System.out is captured, so each press returns what
 * the game reported sending. waitForGameThread queues an empty task on the client, so each check
 * runs only after the game thread has reached it. The tests cover the default bindings, the
 * login-screen rule, live config changes and which slot wins a shared key.
 */
package net.runelite.client.plugins.apexhotkeys;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.runelite.api.GameState;
import net.runelite.client.RuneLite;
import net.runelite.client.TestClient;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.Keybind;
import net.runelite.standalone.Client;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApexHotkeysPluginTest
{
	private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

	/**
	 * Collects everything printed while a test runs; press resets it before each key so only that
	 * key's output is returned.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream oldOut = System.out;
	private Client client;
	private ConfigManager configManager;
	/**
	 * Kept so a test can check afterwards whether the hotkey consumed the event.
	 */
	private KeyEvent lastEvent;

	@Before
	public void startClient() throws Exception
	{
		TestClient.start(Files.createTempDirectory("apex").toFile());
		client = RuneLite.getInjector().getInstance(Client.class);
		configManager = RuneLite.getInjector().getInstance(ConfigManager.class);
		// System.out is swapped only after the client has started, so startup output stays out of
		// the buffer.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void stopClient()
	{
		// Restored before shutdown, so shutdown output and later tests print to the real stream.
		System.setOut(oldOut);
		RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
	}

	@Test
	public void ctrlHOnTheGameViewSendsHomeInsteadOfReachingTheGame() throws Exception
	{
		logIn();
		assertEquals("Sent to server: ::home", press(KeyEvent.VK_H, CTRL));
		assertTrue(lastEvent.isConsumed());
		// An empty last game key means the consumed press never reached the game.
		assertEquals("", client.getLastGameKey());
	}

	@Test
	public void bindingRules() throws Exception
	{
		// The login screen sends nothing and leaves the key to the game.
		assertEquals("", press(KeyEvent.VK_H, CTRL));
		// Ctrl H is how the client records a key that did reach the game, the opposite of the
		// empty string above.
		assertEquals("Ctrl H", client.getLastGameKey());
		logIn();
		assertEquals("Sent to server: ::tp", press(KeyEvent.VK_T, CTRL));

		// Slot 4 idles until both a key and a command are set; each change applies at once.
		configManager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Key", new Keybind(KeyEvent.VK_G, CTRL));
		assertEquals("", press(KeyEvent.VK_G, CTRL));
		// Surrounding spaces are trimmed, so this counts as a set command and the slot becomes
		// active at once.
		configManager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Command", " ::gear ");
		assertEquals("Sent to server: ::gear", press(KeyEvent.VK_G, CTRL));
		// Only the prefix is left after trimming, which counts as no command, so the slot goes
		// idle again.
		configManager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Command", " :: ");
		assertEquals("", press(KeyEvent.VK_G, CTRL));

		// Slot 2 (Ctrl+B) wins over slot 4 on the same key.
		configManager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Command", "gear");
		configManager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Key", new Keybind(KeyEvent.VK_B, CTRL));
		// Slot 4 now has a valid command and the same key as slot 2, so only the precedence
		// between slots decides what is sent.
		assertEquals("Sent to server: ::openbank", press(KeyEvent.VK_B, CTRL));
	}

	private void logIn() throws Exception
	{
		// A left click at (10,10) on the canvas logs in; it is dispatched on the EDT, then the
		// game thread is awaited before the state is checked.
		SwingUtilities.invokeAndWait(() -> client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
		waitForGameThread();
		assertEquals(GameState.LOGGED_IN, client.getGameState());
	}

	/**
	 * Presses the key on the game view and returns what the game printed meanwhile.
	 */
	private String press(int keyCode, int modifiers) throws Exception
	{
		out.reset();
		lastEvent = new KeyEvent(client, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
			KeyEvent.CHAR_UNDEFINED);
		// invokeAndWait returns once the listeners have run on the EDT; the game-thread wait that
		// follows covers work they hand on to it.
		SwingUtilities.invokeAndWait(() -> client.dispatchEvent(lastEvent));
		waitForGameThread();
		return out.toString().trim();
	}

	private void waitForGameThread() throws Exception
	{
		// An empty task queued behind any pending game-thread work; get blocks until it has run,
		// or throws TimeoutException after five seconds.
		final FutureTask<Void> task = new FutureTask<>(() -> null);
		client.invoke(task);
		task.get(5, TimeUnit.SECONDS);
	}
}
