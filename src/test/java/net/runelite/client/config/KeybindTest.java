/*
 * Tests Keybind matching against AWT key events and its round trip through the settings file as
 * items of the hotkeys config. Events are built by press on a new Panel, so no window has to be
 * shown.
 */
package net.runelite.client.config;

import java.awt.Panel;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.apexhotkeys.ApexHotkeysConfig;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KeybindTest
{
	private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

	@Test
	public void matchesTheKeyCodeAndExactlyTheHeldModifiers()
	{
		final Keybind ctrlH = new Keybind(KeyEvent.VK_H, CTRL);
		assertTrue(ctrlH.matches(press(KeyEvent.VK_H, CTRL)));
		// A held mouse button is not a modifier key.
		assertTrue(ctrlH.matches(press(KeyEvent.VK_H, CTRL | InputEvent.BUTTON1_DOWN_MASK)));
		// With no modifiers held the match fails, so the key code alone is not enough and Ctrl
		// must be down.
		assertFalse(ctrlH.matches(press(KeyEvent.VK_H, 0)));
		// An extra Shift also fails the match, so the held modifier keys must equal the bound ones
		// exactly.
		assertFalse(ctrlH.matches(press(KeyEvent.VK_H, CTRL | InputEvent.SHIFT_DOWN_MASK)));
		assertFalse(ctrlH.matches(press(KeyEvent.VK_G, CTRL)));
		// Typed events carry no key code; an unset key must not match them.
		assertFalse(Keybind.NOT_SET.matches(new KeyEvent(new Panel(), KeyEvent.KEY_TYPED, 0, 0,
			KeyEvent.VK_UNDEFINED, 'h')));
	}

	@Test
	public void keybindsSurviveTheSettingsFile() throws Exception
	{
		final File file = new File(Files.createTempDirectory("keybind").toFile(), "settings.properties");
		final ConfigManager manager = new ConfigManager(file, new EventBus());
		final Keybind ctrlShiftG = new Keybind(KeyEvent.VK_G, CTRL | InputEvent.SHIFT_DOWN_MASK);
		// NOT_SET is written explicitly to check that the unset value itself reads back unchanged
		// from the file.
		manager.setConfiguration(ApexHotkeysConfig.GROUP, "slot1Key", Keybind.NOT_SET);
		manager.setConfiguration(ApexHotkeysConfig.GROUP, "slot4Key", ctrlShiftG);

		final ConfigManager reloaded = new ConfigManager(file, new EventBus());
		reloaded.load();
		final ApexHotkeysConfig config = reloaded.getConfig(ApexHotkeysConfig.class);
		assertEquals(Keybind.NOT_SET, config.slot1Key());
		assertEquals(ctrlShiftG, config.slot4Key());
		assertTrue(config.slot4Key().matches(press(KeyEvent.VK_G, CTRL | InputEvent.SHIFT_DOWN_MASK)));
	}

	/**
	 * Builds a KEY_PRESSED event on a new Panel with the given modifier mask and no key char.
	 */
	private static KeyEvent press(int keyCode, int modifiers)
	{
		return new KeyEvent(new Panel(), KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
	}
}
