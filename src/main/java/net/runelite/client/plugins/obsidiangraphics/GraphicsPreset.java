/*
 * Named graphics presets, each holding a display label, a draw distance, and the anti-aliasing and
 * filtering mode names that ObsidianGraphicsSettings.apply writes into the gpu config group.
 * toString returns the label, so choice lists show that text.
 */
package net.runelite.client.plugins.obsidiangraphics;

public enum GraphicsPreset
{
	HD("Obsidian HD", 60, "MSAA_4", "AF_8"),
	HD_QUALITY("Obsidian HD - High Quality", 75, "MSAA_8", "AF_16"),
	OSRS("OSRS", 50, "MSAA_4", "AF_8"),
	QUALITY("OSRS - High Quality", 75, "MSAA_8", "AF_16"),
	COMPATIBILITY("Classic - Compatibility", 25, "DISABLED", "DISABLED"),
	CUSTOM("Custom", 25, "DISABLED", "DISABLED");

	private final String label;

	/**
	 * Package-private so the settings code can read these fields directly; CUSTOM's values are
	 * never written because apply skips that preset.
	 */
	final int drawDistance;
	final String antiAliasing;
	final String filtering;

	GraphicsPreset(String label, int drawDistance, String antiAliasing, String filtering)
	{
		this.label = label;
		this.drawDistance = drawDistance;
		this.antiAliasing = antiAliasing;
		this.filtering = filtering;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
