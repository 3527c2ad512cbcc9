/*
 * Builds a small Guice injector around a real EventBus, a ConfigManager on a temporary file and a
 * standalone Client. The PluginManager it yields is used to check that the stored on/off setting
 * gates startPlugin, and that starting and stopping the GPU plugin installs and removes it as the
 * client's draw callbacks. It also checks that a plugin's @Subscribe methods get bus events only
 * while it runs.
 */
package net.runelite.client.plugins;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.nio.file.Files;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.standalone.Client;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PluginManagerTest
{
	@PluginDescriptor(name = "Probe")
	public static class ProbePlugin extends Plugin
	{
		int events;

		@Subscribe
		public void onConfigChanged(ConfigChanged event)
		{
			events++;
		}
	}

	@Test
	public void onOffSettingDecidesWhetherAPluginStarts() throws Exception
	{
		final EventBus eventBus = new EventBus();
		final ConfigManager configManager = new ConfigManager(
			new File(Files.createTempDirectory("plugins").toFile(), "settings.properties"), eventBus);
		final Client client = new Client();
		final Injector injector = Guice.createInjector(binder ->
		{
			binder.bind(EventBus.class).toInstance(eventBus);
			binder.bind(ConfigManager.class).toInstance(configManager);
			binder.bind(Client.class).toInstance(client);
			// The one client object is bound under both the standalone and the API Client types,
			// so code asking for either gets the same instance.
			binder.bind(net.runelite.api.Client.class).toInstance(client);
		});
		final PluginManager pluginManager = injector.getInstance(PluginManager.class);
		final Plugin gpu = pluginManager.instantiate(GpuPlugin.class);

		// Off by default: startPlugin refuses it.
		assertFalse(pluginManager.startPlugin(gpu));
		assertFalse(pluginManager.isPluginActive(gpu));
		assertFalse(client.isGpu());

		pluginManager.setPluginEnabled(gpu, true);
		// setPluginEnabled stores the flag as the string true under group runelite, key gpuplugin,
		// and startPlugin now accepts the plugin.
		assertEquals("true", configManager.getConfiguration("runelite", "gpuplugin"));
		assertTrue(pluginManager.startPlugin(gpu));
		assertTrue(client.isGpu());
		assertSame(gpu, client.getDrawCallbacks());

		assertTrue(pluginManager.stopPlugin(gpu));
		// Stopping a plugin that is already stopped returns false instead of throwing.
		assertFalse(pluginManager.stopPlugin(gpu));
		assertFalse(client.isGpu());
		assertNull(client.getDrawCallbacks());

		// A started plugin's @Subscribe methods get events; a stopped one's do not.
		final ProbePlugin probe = (ProbePlugin) pluginManager.instantiate(ProbePlugin.class);
		assertTrue(pluginManager.startPlugin(probe));
		eventBus.post(new ConfigChanged("probe", "key", "1"));
		pluginManager.stopPlugin(probe);
		eventBus.post(new ConfigChanged("probe", "key", "2"));
		// Only the first post, made while the probe was running, is counted.
		assertEquals(1, probe.events);
	}
}
