/*
 * Keeps the client's GPU and animation smoothing plugins in line with the chosen graphics preset.
 * On startup it subscribes to config changes and adds the status overlay. When the preset or
 * smoothAnimations key of its group changes, it rewrites the dependent settings through
 * ObsidianGraphicsSettings.apply. It then starts or stops each GpuPlugin and
 * AnimationSmoothingPlugin instance, and shutdown undoes the subscription and the overlay.
 */
package net.runelite.client.plugins.obsidiangraphics;

import com.google.inject.Provides;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import net.runelite.client.events.ConfigChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.PluginInstantiationException;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.animsmoothing.AnimationSmoothingPlugin;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.ui.overlay.OverlayManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(
	name = "Obsidian Graphics",
	description = "OSRS graphics presets and compatibility controls",
	tags = {"graphics", "osrs", "quality", "rendering"}
)
public class ObsidianGraphicsPlugin extends Plugin
{
	private static final Logger log = LoggerFactory.getLogger(ObsidianGraphicsPlugin.class);

	@Inject
	private ObsidianGraphicsConfig config;

	@Inject
	private ConfigManager configManager;

	@Inject
	private PluginManager pluginManager;

	@Inject
	private EventBus eventBus;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private ObsidianGraphicsOverlay overlay;

	@Provides
	ObsidianGraphicsConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(ObsidianGraphicsConfig.class);
	}

	@Override
	protected void startUp()
	{
		eventBus.subscribe(ConfigChanged.class, this, this::onConfigChanged);
		overlayManager.add(overlay);
	}

	@Override
	protected void shutDown()
	{
		eventBus.unregister(this);
		overlayManager.remove(overlay);
	}

	private void onConfigChanged(ConfigChanged event)
	{
		// Other keys, such as showRendererStatus, need no reapply because the overlay reads them
		// each frame.
		if (!ObsidianGraphicsSettings.GROUP.equals(event.getGroup())
			|| !("preset".equals(event.getKey()) || "smoothAnimations".equals(event.getKey())))
		{
			return;
		}

		// Deferred to the Swing event thread; apply runs before the loop so that plugins being
		// started or stopped see the new values.
		SwingUtilities.invokeLater(() ->
		{
			ObsidianGraphicsSettings.apply(configManager, config.preset(), config.smoothAnimations());
			for (Plugin plugin : pluginManager.getPlugins())
			{
				if (!(plugin instanceof GpuPlugin) && !(plugin instanceof AnimationSmoothingPlugin))
				{
					continue;
				}

				try
				{
					// When startPlugin returns false, the same plugin is stopped instead.
					if (!pluginManager.startPlugin(plugin))
					{
						pluginManager.stopPlugin(plugin);
					}
				}
				catch (PluginInstantiationException e)
				{
					// Caught per plugin, so one failure does not keep the loop from handling the
					// rest.
					log.warn("Unable to switch graphics plugin", e);
				}
			}
		});
	}
}
