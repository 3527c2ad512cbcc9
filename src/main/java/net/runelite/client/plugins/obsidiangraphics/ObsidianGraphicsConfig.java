/*
 * Declares the three user settings of the obsidiangraphics group: the preset (HD by default),
 * animation smoothing (on by default) and the renderer status badge (on by default). The plugin
 * reapplies dependent settings when either of the first two changes. The overlay reads the third
 * on every frame.
 */
package net.runelite.client.plugins.obsidiangraphics;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup(ObsidianGraphicsSettings.GROUP)
public interface ObsidianGraphicsConfig extends Config
{
	@ConfigItem(
		keyName = "preset",
		name = "Graphics Preset",
		description = "HD adds lighting, shadows, terrain detail and water. OSRS preserves classic rendering.",
		position = 0
	)
	default GraphicsPreset preset()
	{
		return GraphicsPreset.HD;
	}

	@ConfigItem(
		keyName = "smoothAnimations",
		name = "Smooth Animations",
		description = "Interpolate character and object animations without changing attack or game timing.",
		position = 1
	)
	default boolean smoothAnimations()
	{
		return true;
	}

	@ConfigItem(
		keyName = "showRendererStatus",
		name = "Renderer Status",
		description = "Show whether HD is actually active or has fallen back to standard graphics.",
		position = 2
	)
	default boolean showRendererStatus()
	{
		return true;
	}
}
