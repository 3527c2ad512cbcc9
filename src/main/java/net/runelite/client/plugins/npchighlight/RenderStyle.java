/*
 * Lists the ways an NPC highlight can be drawn, including OFF.
 */
package net.runelite.client.plugins.npchighlight;

public enum RenderStyle
{
	OFF,
	TILE,
	HULL,
	SOUTH_WEST_TILE,
	THIN_OUTLINE,
	OUTLINE,
	THIN_GLOW,
	GLOW,
	TRUE_LOCATIONS,
}
