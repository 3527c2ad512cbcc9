/*
 * Tests the settings panel both inside a fully started client and on its own. startClient opens
 * the panel through the toolbar's Configuration button. The helpers find components by label or
 * button text in a depth-first list of the panel's tree, so the positions passed to after count in
 * that order. The client tests edit controls on the EDT, then read the stored values and their
 * effect on the client and the plugin manager. The standalone test checks section order, tooltips
 * and folding driven by the SampleConfig annotations.
 */
package net.runelite.client.ui.config;

import com.google.inject.Guice;
import com.google.inject.Provides;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.runelite.api.GameState;
import net.runelite.client.RuneLite;
import net.runelite.client.TestClient;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.ConfigSection;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.apexhotkeys.ApexHotkeysPlugin;
import net.runelite.client.plugins.obsidiangraphics.GraphicsPreset;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.standalone.Client;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigPanelTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Sections and items are declared out of position order. The expected component order shows
	 * the panel sorts by position: First before Second, A before B, and the unsectioned Loose
	 * ahead of both sections. Second is closed by default.
	 */
	@ConfigGroup("sample")
	public interface SampleConfig extends Config
	{
		@ConfigSection(name = "Second", description = "", position = 2, closedByDefault = true)
		String second = "second";

		@ConfigSection(name = "First", description = "", position = 1)
		String first = "first";

		@ConfigItem(keyName = "c", name = "C", description = "", section = second)
		default String c()
		{
			return "";
		}

		@ConfigItem(keyName = "b", name = "B", description = "", position = 2, section = first)
		default String b()
		{
			return "";
		}

		@ConfigItem(keyName = "a", name = "A", description = "Tip", position = 1, section = first)
		default String a()
		{
			return "";
		}

		@ConfigItem(keyName = "loose", name = "Loose", description = "")
		default String loose()
		{
			return "";
		}
	}

	@PluginDescriptor(name = "Sample")
	public static class SamplePlugin extends Plugin
	{
		/**
		 * Builds its own injector with itself as a Guice module, so provideConfig supplies
		 * SampleConfig from the given manager without a running client.
		 */
		SamplePlugin(ConfigManager configManager)
		{
			injector = Guice.createInjector(this, binder -> binder.bind(ConfigManager.class).toInstance(configManager));
		}

		@Provides
		SampleConfig provideConfig(ConfigManager configManager)
		{
			return configManager.getConfig(SampleConfig.class);
		}
	}

	@Test
	public void panelEditsReachTheSettingsAndThePlugins() throws Exception
	{
		final ConfigPanel panel = startClient();
		final ConfigManager configManager = RuneLite.getInjector().getInstance(ConfigManager.class);
		final Client client = RuneLite.getInjector().getInstance(Client.class);
		try
		{
			// The profile starts with the GPU renderer on, so the preset change below has
			// something to turn off.
			assertTrue(client.isGpu());
			onEdt(() ->
			{
				// Each plugin name in the list is a button that opens its settings, and Back
				// returns to the list.
				click(panel, "Obsidian Graphics");
				after(panel, "Graphics Preset", JComboBox.class, 0).setSelectedItem(GraphicsPreset.COMPATIBILITY);
				// The first checkbox after the label is the Renderer Status box; clicking it
				// stores false.
				after(panel, "Renderer Status", JCheckBox.class, 0).doClick();
				click(panel, "Back");
				click(panel, "Apex Hotkeys");
				// Slot 4's command field starts in a folded section, and clicking the Slot 4
				// header opens it.
				assertFalse(visible(panel, after(panel, "Slot 4", JTextField.class, 0)));
				click(panel, "Slot 4");
				after(panel, "Slot 4", JTextField.class, 0).setText("gear");
				// Skip 1 takes the second text field after the label, the key editor.
				final JTextField key = after(panel, "Slot 4", JTextField.class, 1);
				// Pressing Ctrl alone must leave the field at Not set until a real key arrives
				// with the modifier.
				key.dispatchEvent(new KeyEvent(key, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, '\0'));
				assertEquals("a modifier alone waits for its key", "Not set", key.getText());
				key.dispatchEvent(new KeyEvent(key, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_G, 'g'));
			});
			// An empty EDT task lets anything the edits above queued run before the settings are
			// read.
			onEdt(() ->
			{
			});
			assertEquals("COMPATIBILITY", configManager.getConfiguration("obsidiangraphics", "preset"));
			assertFalse("the preset switched the GPU renderer off", client.isGpu());
			assertEquals("false", configManager.getConfiguration("obsidiangraphics", "showRendererStatus"));
			assertEquals("gear", configManager.getConfiguration("apexhotkeys", "slot4Command"));
			// A keybind is stored as its key code and modifier mask joined by a colon.
			assertEquals(KeyEvent.VK_G + ":" + InputEvent.CTRL_DOWN_MASK, configManager.getConfiguration("apexhotkeys", "slot4Key"));

			client.setGameState(GameState.LOGGED_IN);
			client.dispatchEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_G, 'g'));
			// Polls up to 100 times 50 ms apart, about five seconds in all, and stops as soon as
			// the message ends with ::gear.
			for (int i = 0; i < 100 && !client.getLastServerMessage().endsWith("::gear"); i++)
			{
				Thread.sleep(50);
			}
			assertEquals("Sent to server: ::gear", client.getLastServerMessage());

			// Opened again, the editors show the stored values; Unset clears the key.
			onEdt(() ->
			{
				click(panel, "Back");
				click(panel, "Apex Hotkeys");
				assertEquals("gear", after(panel, "Slot 4", JTextField.class, 0).getText());
				// The key editor shows the stored keybind as Ctrl+G.
				assertEquals("Ctrl+G", after(panel, "Slot 4", JTextField.class, 1).getText());
				// The second button after the label clears the key.
				after(panel, "Slot 4", JButton.class, 1).doClick();
			});
			// An unset keybind is stored as 0:0.
			assertEquals("0:0", configManager.getConfiguration("apexhotkeys", "slot4Key"));
		}
		finally
		{
			stopClient();
		}
	}

	@Test
	public void pluginBoxStartsAndStopsThePlugin() throws Exception
	{
		final ConfigPanel panel = startClient();
		final PluginManager pluginManager = RuneLite.getInjector().getInstance(PluginManager.class);
		final Plugin hotkeys = pluginManager.getPlugins().stream().filter(p -> p instanceof ApexHotkeysPlugin).findFirst().get();
		try
		{
			// The first checkbox after the plugin name is its on/off box: one click stops the
			// plugin and stores it as disabled, and a second starts it again.
			onEdt(() -> after(panel, "Apex Hotkeys", JCheckBox.class, 0).doClick());
			assertFalse(pluginManager.isPluginActive(hotkeys));
			assertFalse(pluginManager.isPluginEnabled(hotkeys));
			onEdt(() -> after(panel, "Apex Hotkeys", JCheckBox.class, 0).doClick());
			assertTrue(pluginManager.isPluginActive(hotkeys));
			assertTrue(pluginManager.isPluginEnabled(hotkeys));
		}
		finally
		{
			stopClient();
		}
	}

	@Test
	public void sectionsAndFoldingFollowTheAnnotations() throws Exception
	{
		final ConfigManager configManager = new ConfigManager(folder.newFile("settings.properties"), new EventBus());
		// The panel is made directly, with null as its first argument and no client running.
		final ConfigPanel panel = new ConfigPanel(null, configManager);
		panel.showConfig(new SamplePlugin(configManager));

		// The scroll bars' arrow buttons have no text.
		assertEquals("[Sample, Back, Loose, First, A, B, Second, C]", components(panel).stream()
			.map(ConfigPanelTest::text).filter(t -> t != null && !t.isEmpty()).collect(Collectors.toList()).toString());
		assertEquals("Tip", find(panel, "A").getToolTipText());
		assertTrue(visible(panel, find(panel, "A")));
		// C sits in the section that is closed by default, so it starts hidden.
		assertFalse(visible(panel, find(panel, "C")));
		click(panel, "Second");
		// Opening Second and closing First swaps which items are visible.
		click(panel, "First");
		assertTrue(visible(panel, find(panel, "C")));
		assertFalse(visible(panel, find(panel, "A")));
	}

	private ConfigPanel startClient() throws Exception
	{
		TestClient.start(folder.getRoot());
		final ClientToolbar toolbar = RuneLite.getInjector().getInstance(ClientToolbar.class);
		// Clicks every toolbar button whose tooltip is Configuration, which puts the panel into
		// the toolbar's tree where the next search finds it.
		onEdt(() -> components(toolbar).stream()
			.filter(c -> c instanceof AbstractButton && "Configuration".equals(((AbstractButton) c).getToolTipText()))
			.forEach(c -> ((AbstractButton) c).doClick()));
		// Runs after invokeAndWait has returned, so the click is done; get throws if no
		// ConfigPanel was added.
		return (ConfigPanel) components(toolbar).stream().filter(c -> c instanceof ConfigPanel).findFirst().get();
	}

	private static void stopClient()
	{
		RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
	}

	private static void onEdt(Runnable task) throws Exception
	{
		SwingUtilities.invokeAndWait(task);
	}

	private static List<Component> components(Container container)
	{
		// Pre-order: each child comes before its own descendants, the order the expected text list
		// and after rely on.
		final List<Component> all = new ArrayList<>();
		for (Component c : container.getComponents())
		{
			all.add(c);
			if (c instanceof Container)
			{
				all.addAll(components((Container) c));
			}
		}
		return all;
	}

	private static javax.swing.JComponent find(Container panel, String text)
	{
		// Returns the first match in that order; get throws NoSuchElementException when no label
		// or button has the text.
		return (javax.swing.JComponent) components(panel).stream().filter(c -> text.equals(text(c))).findFirst().get();
	}

	private static String text(Component c)
	{
		// Only JLabel and AbstractButton give text for these searches; any other component gives
		// null.
		return c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
	}

	private static void click(Container panel, String text)
	{
		((AbstractButton) find(panel, text)).doClick();
	}

	/**
	 * The component of the type, skip places on, that comes after the label or button with the text.
	 */
	private static <T> T after(Container panel, String text, Class<T> type, int skip)
	{
		// The sublist starts at the labelled component itself, so if that component is of the
		// wanted type it is position 0.
		final List<Component> all = components(panel);
		return all.subList(all.indexOf(find(panel, text)), all.size()).stream()
			.filter(type::isInstance).map(type::cast).skip(skip).findFirst().get();
	}

	private static boolean visible(Container panel, Component c)
	{
		// Walks from c up to the panel and returns false at the first invisible component, so a
		// field in a folded section counts as hidden. c must lie inside panel, because the loop
		// stops only on reaching it.
		for (; c != panel; c = c.getParent())
		{
			if (!c.isVisible())
			{
				return false;
			}
		}
		return true;
	}
}
