/*
 * Starts the client against a temporary profile whose settings turn the hotkeys plugin off. It
 * then checks what the injector hands out, the game state, which plugins run, and what shutdown
 * writes back to settings.properties.
 */
package net.runelite.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.apexhotkeys.ApexHotkeysPlugin;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.obsidiangraphics.ObsidianGraphicsPlugin;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RuneLiteTest
{
	@Test
	public void startHandsOutTheClientAndStartsTheEnabledPlugins() throws Exception
	{
		final File profile = Files.createTempDirectory("profile").toFile();
		final Properties settings = new Properties();
		// A plugin switched off in the profile must stay inactive after start and keep its false
		// value when settings are saved.
		settings.setProperty("runelite.apexhotkeysplugin", "false");
		try (OutputStream out = new FileOutputStream(new File(profile, "settings.properties")))
		{
			settings.store(out, null);
		}
		TestClient.start(profile);

		final Client client = RuneLite.getInjector().getInstance(Client.class);
		// Both client types must resolve to one and the same instance.
		assertSame(client, RuneLite.getInjector().getInstance(net.runelite.standalone.Client.class));
		assertEquals(GameState.LOGIN_SCREEN, client.getGameState());
		final PluginManager pluginManager = RuneLite.getInjector().getInstance(PluginManager.class);
		int seen = 0;
		for (Plugin plugin : pluginManager.getPlugins())
		{
			if (plugin instanceof ApexHotkeysPlugin)
			{
				assertFalse(pluginManager.isPluginActive(plugin));
				seen++;
			}
			else if (plugin instanceof ObsidianGraphicsPlugin || plugin instanceof GpuPlugin)
			{
				assertTrue(pluginManager.isPluginActive(plugin));
				seen++;
			}
		}
		// Exactly three plugins must match, so a plugin that is missing or counted twice fails the
		// test.
		assertEquals(3, seen);
		// The first run's HD preset switched the GPU stand-in on.
		assertTrue(client.isGpu());

		// Shutdown saves the settings, so the graphics plugin's first-run marker must now be
		// stored as true.
		RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
		final Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(profile, "settings.properties")))
		{
			saved.load(in);
		}
		assertEquals("true", saved.getProperty("obsidiangraphics.initialized"));
		assertEquals("false", saved.getProperty("runelite.apexhotkeysplugin"));
	}
}
