/*
 * Starts the full client and checks that writing the graphics preset or the smoothing switch in
 * the obsidiangraphics group rewrites the gpu and plugin settings. It also checks that such a
 * write starts or stops the GPU and animation smoothing plugins to match. After each write an
 * empty invokeAndWait lets work queued on the event dispatch thread run before the assertions.
 */
package net.runelite.client.plugins.obsidiangraphics;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import net.runelite.api.Client;
import net.runelite.client.RuneLite;
import net.runelite.client.TestClient;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.animsmoothing.AnimationSmoothingPlugin;
import net.runelite.client.plugins.gpu.GpuPlugin;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ObsidianGraphicsPluginTest
{
	private static final String GROUP = ObsidianGraphicsSettings.GROUP;

	@Test
	public void presetAndSmoothingChangesSwitchTheGraphicsPlugins() throws Exception
	{
		TestClient.start(Files.createTempDirectory("graphics").toFile());
		final ConfigManager configManager = RuneLite.getInjector().getInstance(ConfigManager.class);
		final PluginManager pluginManager = RuneLite.getInjector().getInstance(PluginManager.class);
		final Client client = RuneLite.getInjector().getInstance(Client.class);
		Plugin gpu = null;
		Plugin smoothing = null;
		// Picks both instances out of the manager's list; each stays null if no plugin of that
		// type is listed.
		for (Plugin plugin : pluginManager.getPlugins())
		{
			gpu = plugin instanceof GpuPlugin ? plugin : gpu;
			smoothing = plugin instanceof AnimationSmoothingPlugin ? plugin : smoothing;
		}
		try
		{
			configManager.setConfiguration(GROUP, "preset", GraphicsPreset.COMPATIBILITY);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("false", configManager.getConfiguration("gpu", "hdLighting"));
			assertEquals("25", configManager.getConfiguration("gpu", "drawDistance"));
			// COMPATIBILITY turns HD lighting off and sets draw distance to 25. It stops the GPU
			// plugin, so the client has no draw callbacks.
			assertFalse(pluginManager.isPluginActive(gpu));
			assertFalse(client.isGpu());
			assertNull(client.getDrawCallbacks());

			configManager.setConfiguration(GROUP, "preset", GraphicsPreset.HD);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("true", configManager.getConfiguration("gpu", "hdLighting"));
			assertTrue(client.isGpu());
			// The manager's own GPU plugin instance is installed again, not a new object.
			assertSame(gpu, client.getDrawCallbacks());

			assertTrue(pluginManager.isPluginActive(smoothing));
			configManager.setConfiguration(GROUP, "smoothAnimations", false);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("false", configManager.getConfiguration("animationSmoothing", "smoothPlayerAnimations"));
			assertFalse(pluginManager.isPluginActive(smoothing));
			// Turning smoothing off leaves the GPU renderer running.
			assertTrue(client.isGpu());

			// Writes to other groups (apply's own among them) and other keys of this group apply nothing.
			configManager.setConfiguration("gpu", "drawDistance", "90");
			configManager.setConfiguration(GROUP, "showRendererStatus", false);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("90", configManager.getConfiguration("gpu", "drawDistance"));
		}
		finally
		{
			// Shutdown runs in finally, so a failure does not leave the client running for the
			// next test.
			RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
		}
	}
}
