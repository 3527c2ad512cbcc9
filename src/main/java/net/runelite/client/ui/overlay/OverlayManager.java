/*
 * Keeps overlays in a list without duplicates and, on each render call, draws them one below
 * another down the left edge. Each overlay gets its own copy of the graphics context, shifted to
 * its slot.
 */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Holds the overlays and draws them over the game view, stacked down from the top left corner.
 */
@Singleton
public class OverlayManager
{
	private static final int MARGIN = 4;

	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

	public void add(Overlay overlay)
	{
		if (!overlays.contains(overlay))
		{
			overlays.add(overlay);
		}
	}

	public void remove(Overlay overlay)
	{
		overlays.remove(overlay);
	}

	public void render(Graphics2D graphics)
	{
		int y = MARGIN;
		for (Overlay overlay : overlays)
		{
			// A copy per overlay, so the translation never carries over to the next overlay.
			final Graphics2D g = (Graphics2D) graphics.create();
			g.translate(MARGIN, y);
			final Dimension size = overlay.render(g);
			g.dispose();
			// A null size takes no room. For example, heights 20 and 30 start at y 4 and 28, and
			// the next overlay starts at 62.
			if (size != null)
			{
				y += size.height + MARGIN;
			}
		}
	}
}
