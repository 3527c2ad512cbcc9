/*
 * Layers an overlay can be drawn on; only one layer exists.
 */
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	ABOVE_WIDGETS
}
