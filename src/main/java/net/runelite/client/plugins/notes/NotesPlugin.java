/*
 * Adds a Notes side panel to the client toolbar and keeps it in step with the stored notes. On
 * startup the panel is built and initialised with the config, then wrapped in a navigation button.
 * The notes manager then loads the notes and the panel rebuilds. A session-open event repeats that
 * load-then-rebuild pair, and shutdown removes the handler and the button.
 */
package net.runelite.client.plugins.notes;

import com.google.inject.Provides;

import java.awt.image.BufferedImage;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.SessionOpen;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.util.ImageUtil;

@PluginDescriptor(
	name = "Notes",
	description = "Enable the Notes panel",
	tags = {"panel"},
	loadWhenOutdated = true
)
@Singleton
public class NotesPlugin extends Plugin
{
	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private NotesConfig config;

	@Inject
	private NotesManager notesManager;

	@Inject
	private EventBus eventBus;

	private NotesPanel panel;

	private NavigationButton navButton;

	// Guice provider, so the injected NotesConfig is the proxy that the config manager backs.
	@Provides
	NotesConfig getConfig(ConfigManager configManager)
	{
		return configManager.getConfig(NotesConfig.class);
	}

	@Override
	protected void startUp() throws Exception
	{
		panel = injector.getInstance(NotesPanel.class);
		panel.init(config);
		// Subscribed once the panel exists, so a session opening during startup finds it set.
		eventBus.subscribe(SessionOpen.class, this, this::onSessionOpen);

		final BufferedImage icon = ImageUtil.getResourceStreamFromClass(getClass(), "notes_icon.png");

		navButton = NavigationButton.builder()
			.tooltip("Notes")
			.icon(icon)
			.priority(7)
			.panel(panel)
			.build();

		clientToolbar.addNavigation(navButton);
		// Notes must be loaded before the rebuild so the panel draws current data.
		notesManager.loadNotes();
		panel.rebuild();
	}

	@Override
	protected void shutDown()
	{
		eventBus.unregister(this);
		clientToolbar.removeNavigation(navButton);
	}

	// Repeats the startup load-then-rebuild pair. The panel is non-null here because the
	// subscription is made only after it is assigned.
	private void onSessionOpen(SessionOpen event)
	{
		notesManager.loadNotes();
		panel.rebuild();
	}
}
