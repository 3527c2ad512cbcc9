/*
 * Turns a graphics preset and the smoothing flag into concrete values in the gpu, runelite and
 * animationSmoothing config groups. initialize forces the compatibility preset when the safeMode
 * system property is set. Otherwise, on first run, it applies the stored preset and marks the
 * group initialized. A stored renderer revision that differs from the current one enables the GPU
 * plugin once for HD presets. The plugin also calls apply whenever the user changes the preset or
 * smoothing.
 */
package net.runelite.client.plugins.obsidiangraphics;

import net.runelite.client.config.ConfigManager;

public final class ObsidianGraphicsSettings
{
	public static final String GROUP = "obsidiangraphics";
	static final String RENDERER_REVISION = "java8-handoff-2026.10.09";

	private ObsidianGraphicsSettings()
	{
	}

	public static void initialize(ConfigManager config)
	{
		// Boolean.getBoolean reads a JVM system property, e.g. -Dobsidian.graphics.safeMode=true.
		// The stored preset is then overwritten, smoothing is turned off, and the remaining steps
		// are skipped.
		if (Boolean.getBoolean("obsidian.graphics.safeMode"))
		{
			config.setConfiguration(GROUP, "preset", GraphicsPreset.COMPATIBILITY.name());
			apply(config, GraphicsPreset.COMPATIBILITY, false);
			return;
		}

		// Smoothing counts as on unless the stored value is exactly false, which matches the
		// config default of true.
		if (!"true".equals(config.getConfiguration(GROUP, "initialized")))
		{
			apply(
				config,
				readPreset(config.getConfiguration(GROUP, "preset")),
				!"false".equals(config.getConfiguration(GROUP, "smoothAnimations"))
			);
			config.setConfiguration(GROUP, "initialized", "true");
		}

		// Runs once per revision value, since storing it makes later calls skip this block.
		if (!RENDERER_REVISION.equals(config.getConfiguration(GROUP, "rendererRevision")))
		{
			final GraphicsPreset preset = readPreset(config.getConfiguration(GROUP, "preset"));
			if (preset == GraphicsPreset.HD || preset == GraphicsPreset.HD_QUALITY)
			{
				config.setConfiguration("runelite", "gpuplugin", "true");
			}
			config.setConfiguration(GROUP, "rendererRevision", RENDERER_REVISION);
		}
	}

	static GraphicsPreset readPreset(String name)
	{
		try
		{
			// A null or unknown name falls back to HD, the config default.
			return name == null ? GraphicsPreset.HD : GraphicsPreset.valueOf(name);
		}
		catch (IllegalArgumentException e)
		{
			return GraphicsPreset.HD;
		}
	}

	public static void apply(ConfigManager config, GraphicsPreset preset, boolean smoothAnimations)
	{
		// CUSTOM leaves every gpu setting and the GPU plugin flag untouched, so only the smoothing
		// keys below are written.
		if (preset != GraphicsPreset.CUSTOM)
		{
			final boolean hd = preset == GraphicsPreset.HD || preset == GraphicsPreset.HD_QUALITY;
			config.setConfiguration("gpu", "drawDistance", String.valueOf(preset.drawDistance));
			config.setConfiguration("gpu", "antiAliasingMode", preset.antiAliasing);
			config.setConfiguration("gpu", "anisotropicFilteringMode", preset.filtering);
			config.setConfiguration("gpu", "smoothBanding", "true");

			config.setConfiguration("gpu", "fogDepth", "15");
			config.setConfiguration("gpu", "fogDensity", "10");
			config.setConfiguration("gpu", "uiScalingMode", "NEAREST");

			config.setConfiguration("gpu", "hdLighting", String.valueOf(hd));
			config.setConfiguration("gpu", "hdShadows", String.valueOf(hd));
			config.setConfiguration("gpu", "hdTerrain", String.valueOf(hd));
			config.setConfiguration("gpu", "hdWater", String.valueOf(hd));
			// Shadow resolution is written for every non-custom preset, even when shadows are off.
			config.setConfiguration("gpu", "shadowResolution", preset == GraphicsPreset.HD_QUALITY ? "4096" : "2048");

			// Every non-custom preset except COMPATIBILITY enables the GPU plugin.
			config.setConfiguration("runelite", "gpuplugin", String.valueOf(preset != GraphicsPreset.COMPATIBILITY));
		}

		config.setConfiguration("runelite", "animationsmoothingplugin", String.valueOf(smoothAnimations));
		config.setConfiguration("animationSmoothing", "smoothPlayerAnimations", String.valueOf(smoothAnimations));
		config.setConfiguration("animationSmoothing", "smoothNpcAnimations", String.valueOf(smoothAnimations));
		config.setConfiguration("animationSmoothing", "smoothObjectAnimations", String.valueOf(smoothAnimations));
		// Widget animation smoothing is always turned off, whatever the flag.
		config.setConfiguration("animationSmoothing", "smoothWidgetAnimations", "false");
	}
}
