/*
 * Boots the client: main builds the event bus, the settings manager for the profile's settings
 * file and the game client, binds them in a Guice injector, and has it build this singleton and
 * call start. start loads settings, finds plugins and hooks key handling, then starts plugins and
 * opens the window on the Swing thread; closing the window saves through shutdown and exits.
 */
package net.runelite.client;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

import net.runelite.client.account.SessionManager;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.input.KeyManager;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.obsidiangraphics.ObsidianGraphicsSettings;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.ClientUI;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.config.ConfigPanel;
import net.runelite.client.util.ImageUtil;
import net.runelite.standalone.Client;

/**
 * Starts the client: settings from the profile folder, the plugins, and the window around the
 * game view.
 */
@Singleton
public class RuneLite
{
	/**
	 * Null until main has built the injector that getInjector returns.
	 */
	private static Injector injector;

	@Inject
	private ConfigManager configManager;

	@Inject
	private PluginManager pluginManager;

	@Inject
	private KeyManager keyManager;

	@Inject
	private SessionManager sessionManager;

	@Inject
	private ClientUI clientUI;

	@Inject
	private Client client;

	/**
	 * Returns once the window is up.
	 */
	public static void main(String[] args) throws Exception
	{
		// The obsidian.profileDir system property picks the profile folder, else .obsidian under
		// the user's home.
		final File profileDir = new File(System.getProperty("obsidian.profileDir",
			new File(System.getProperty("user.home"), ".obsidian").getPath()));
		final EventBus eventBus = new EventBus();
		final ConfigManager configManager = new ConfigManager(new File(profileDir, "settings.properties"), eventBus);
		final Client client = new Client();
		injector = Guice.createInjector(binder ->
		{
			binder.bind(EventBus.class).toInstance(eventBus);
			binder.bind(ConfigManager.class).toInstance(configManager);
			binder.bind(Client.class).toInstance(client);
			// One game client object is bound under both types, so either injection point gets the
			// same instance.
			binder.bind(net.runelite.api.Client.class).toInstance(client);
		});
		injector.getInstance(RuneLite.class).start();
	}

	public static Injector getInjector()
	{
		return injector;
	}

	private void start() throws Exception
	{
		// Loaded first so the plugins' on/off checks in startPlugins read stored values, not
		// defaults.
		configManager.load();
		ObsidianGraphicsSettings.initialize(configManager);
		pluginManager.loadCorePlugins();
		client.addKeyListener(keyManager);
		sessionManager.start();
		// invokeAndWait holds main until the window is open; an error inside comes back as an
		// exception from main.
		SwingUtilities.invokeAndWait(() ->
		{
			pluginManager.startPlugins();
			injector.getInstance(ClientToolbar.class).addNavigation(NavigationButton.builder()
				.tooltip("Configuration")
				.icon(ImageUtil.getResourceStreamFromClass(ConfigPanel.class, "config_icon.png"))
				.panel(injector.getInstance(ConfigPanel.class))
				.build());
			clientUI.open(() ->
			{
				shutdown();
				System.exit(0);
			});
		});
	}

	/**
	 * Stops the plugins, keeps the settings and closes the window.
	 */
	public void shutdown()
	{
		final Runnable stop = () ->
		{
			pluginManager.stopPlugins();
			configManager.save();
			clientUI.close();
		};
		// The window's close handler already runs on the Swing thread, where invokeAndWait would
		// throw, so the steps run directly.
		if (SwingUtilities.isEventDispatchThread())
		{
			stop.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(stop);
		}
		catch (Exception e)
		{
			// An interrupt or a failing step is rethrown unchecked with its cause.
			throw new IllegalStateException("Unable to shut down the client", e);
		}
	}
}
