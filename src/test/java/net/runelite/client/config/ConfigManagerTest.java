/*
 * Checks that a config proxy from ConfigManager returns each item's interface default until a
 * value is set. It then checks that set values of each type here (string, boolean, int, enum and
 * keybind) are written to the settings file and read back by a second manager over the same file.
 * It also checks that each write that changes a value posts one ConfigChanged event on the bus.
 */
package net.runelite.client.config;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigManagerTest
{
	public enum Mode
	{
		ONE, TWO
	}

	/**
	 * One item per value type the test round-trips; the default bodies are what the proxy returns
	 * while nothing is stored for the key.
	 */
	@ConfigGroup("sample")
	public interface SampleConfig extends Config
	{
		@ConfigItem(keyName = "text", name = "Text", description = "")
		default String text()
		{
			return "default";
		}

		@ConfigItem(keyName = "flag", name = "Flag", description = "")
		default boolean flag()
		{
			return true;
		}

		@ConfigItem(keyName = "count", name = "Count", description = "")
		default int count()
		{
			return 3;
		}

		@ConfigItem(keyName = "mode", name = "Mode", description = "")
		default Mode mode()
		{
			return Mode.ONE;
		}

		@ConfigItem(keyName = "key", name = "Key", description = "")
		default Keybind key()
		{
			return Keybind.NOT_SET;
		}
	}

	@Test
	public void storedValuesWinOverDefaultsAndSurviveTheFile() throws Exception
	{
		final File file = new File(Files.createTempDirectory("settings").toFile(), "settings.properties");
		final EventBus eventBus = new EventBus();
		final List<ConfigChanged> events = new ArrayList<>();
		// Events are collected in posting order, so index 3 below is the fourth write, the mode
		// change.
		eventBus.subscribe(ConfigChanged.class, this, events::add);
		final ConfigManager manager = new ConfigManager(file, eventBus);
		final SampleConfig config = manager.getConfig(SampleConfig.class);

		assertEquals("default", config.text());
		assertTrue(config.flag());
		assertEquals(3, config.count());
		assertEquals(Mode.ONE, config.mode());
		assertEquals(Keybind.NOT_SET, config.key());

		manager.setConfiguration("sample", "text", "typed");
		manager.setConfiguration("sample", "flag", false);
		manager.setConfiguration("sample", "count", 7);
		manager.setConfiguration("sample", "mode", Mode.TWO);
		manager.setConfiguration("sample", "key", new Keybind(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
		// Repeats the first write with the same value; the expected count of five rather than six
		// means an unchanged value posts no event.
		manager.setConfiguration("sample", "text", "typed");
		assertEquals(5, events.size());
		// The enum is carried in the event as its constant name, the string TWO, not as the enum
		// object.
		assertEquals(new ConfigChanged("sample", "mode", "TWO"), events.get(3));

		// A new manager with its own bus can only see these values through the file, so the writes
		// above must already be on disk without any explicit save on the first manager.
		final ConfigManager reloaded = new ConfigManager(file, new EventBus());
		reloaded.load();
		final SampleConfig read = reloaded.getConfig(SampleConfig.class);
		assertEquals("typed", read.text());
		assertFalse(read.flag());
		assertEquals(7, read.count());
		assertEquals(Mode.TWO, read.mode());
		assertEquals(new Keybind(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK), read.key());

		// A stored value that no longer names a constant falls back to the default.
		reloaded.setConfiguration("sample", "mode", "GONE");
		// read is the proxy from reloaded, so it sees this later write without calling getConfig
		// again.
		assertEquals(Mode.ONE, read.mode());
	}
}
