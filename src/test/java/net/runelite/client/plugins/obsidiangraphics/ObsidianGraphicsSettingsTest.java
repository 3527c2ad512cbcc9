/*
 * Tests ObsidianGraphicsSettings.initialize and apply on a fresh ConfigManager for each test, with
 * no client running. initialize is called more than once in a row. This checks what runs only on
 * the first start, what runs again when the stored renderer revision is not RENDERER_REVISION, and
 * what safe mode forces on every start. apply is checked with the custom preset.
 */
package net.runelite.client.plugins.obsidiangraphics;

import java.io.File;
import java.nio.file.Files;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import static net.runelite.client.plugins.obsidiangraphics.ObsidianGraphicsSettings.GROUP;
import static org.junit.Assert.assertEquals;

public class ObsidianGraphicsSettingsTest
{
	private ConfigManager config;

	@Before
	public void newProfile() throws Exception
	{
		config = new ConfigManager(new File(Files.createTempDirectory("graphics").toFile(), "settings.properties"),
			new EventBus());
	}

	@Test
	public void firstRunAppliesTheStoredPresetOnce()
	{
		// Values are stored as plain strings, as they read from the file, before the first
		// initialize.
		config.setConfiguration(GROUP, "preset", "OSRS");
		config.setConfiguration(GROUP, "smoothAnimations", "false");
		ObsidianGraphicsSettings.initialize(config);
		// OSRS gives draw distance 50, no HD lighting and the GPU plugin on; smoothing is off
		// because of the stored false.
		assertEquals("50", config.getConfiguration("gpu", "drawDistance"));
		assertEquals("false", config.getConfiguration("gpu", "hdLighting"));
		assertEquals("true", config.getConfiguration("runelite", "gpuplugin"));
		assertEquals("false", config.getConfiguration("runelite", "animationsmoothingplugin"));

		config.setConfiguration("gpu", "drawDistance", "90");
		// A second initialize leaves the user's 90 in place, so the preset is applied only on the
		// first run.
		ObsidianGraphicsSettings.initialize(config);
		assertEquals("90", config.getConfiguration("gpu", "drawDistance"));
	}

	@Test
	public void newRendererRevisionTurnsTheGpuPluginOnOnceForHdPresets()
	{
		// Marked as initialized so the first-run step is skipped and only the revision differs.
		config.setConfiguration(GROUP, "initialized", "true");
		config.setConfiguration(GROUP, "rendererRevision", "older");
		config.setConfiguration("runelite", "gpuplugin", "false");
		ObsidianGraphicsSettings.initialize(config);
		assertEquals("true", config.getConfiguration("runelite", "gpuplugin"));

		config.setConfiguration("runelite", "gpuplugin", "false");
		// The stored revision is now current, so the user's switch-off of the GPU plugin is kept.
		ObsidianGraphicsSettings.initialize(config);
		assertEquals("false", config.getConfiguration("runelite", "gpuplugin"));

		config.setConfiguration(GROUP, "rendererRevision", "older");
		// Under OSRS an old revision leaves the GPU plugin off, yet the stored revision is still
		// brought up to date.
		config.setConfiguration(GROUP, "preset", "OSRS");
		ObsidianGraphicsSettings.initialize(config);
		assertEquals("false", config.getConfiguration("runelite", "gpuplugin"));
		assertEquals(ObsidianGraphicsSettings.RENDERER_REVISION, config.getConfiguration(GROUP, "rendererRevision"));
	}

	@Test
	public void safeModeForcesCompatibilityWithoutSmoothingOnEveryStart()
	{
		// setProperty returns the previous value, which finally restores or clears so the property
		// does not leak into other tests.
		final String old = System.setProperty("obsidian.graphics.safeMode", "true");
		try
		{
			// Two passes, each setting the preset back to HD, show that safe mode wins on every
			// call, not just the first.
			for (int start = 0; start < 2; start++)
			{
				config.setConfiguration(GROUP, "preset", "HD");
				ObsidianGraphicsSettings.initialize(config);
				assertEquals("COMPATIBILITY", config.getConfiguration(GROUP, "preset"));
				assertEquals("false", config.getConfiguration("gpu", "hdLighting"));
				assertEquals("false", config.getConfiguration("runelite", "gpuplugin"));
				assertEquals("false", config.getConfiguration("runelite", "animationsmoothingplugin"));
			}
		}
		finally
		{
			if (old == null)
			{
				System.clearProperty("obsidian.graphics.safeMode");
			}
			else
			{
				System.setProperty("obsidian.graphics.safeMode", old);
			}
		}
	}

	@Test
	public void customPresetWritesOnlySmoothing()
	{
		config.setConfiguration("gpu", "drawDistance", "90");
		config.setConfiguration("runelite", "gpuplugin", "false");
		// CUSTOM leaves draw distance and the GPU plugin flag untouched; only the false smoothing
		// value reaches the animationSmoothing group.
		ObsidianGraphicsSettings.apply(config, GraphicsPreset.CUSTOM, false);
		assertEquals("90", config.getConfiguration("gpu", "drawDistance"));
		assertEquals("false", config.getConfiguration("runelite", "gpuplugin"));
		assertEquals("false", config.getConfiguration("animationSmoothing", "smoothNpcAnimations"));
	}
}
