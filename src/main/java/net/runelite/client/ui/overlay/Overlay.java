package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import lombok.Getter;
import lombok.Setter;

/**
 * Something drawn over the game view each frame.
 */
@Getter
@Setter
public abstract class Overlay
{
	private OverlayPosition position = OverlayPosition.TOP_LEFT;
	private OverlayLayer layer = OverlayLayer.ABOVE_WIDGETS;

	/**
	 * Draws at the origin and returns the size used, or null when nothing was drawn.
	 */
	public abstract Dimension render(Graphics2D graphics);
}
