/*
 * Places an overlay can take; top left is the only one.
 */
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
	TOP_LEFT
}
