/*
 * Draws a status badge in the top-left corner, above widgets, while logged in. The badge tells
 * whether HD lighting is configured and whether the GPU renderer is actually drawing. It reads the
 * gpu group's hdLighting value and checks that the client's draw callbacks are a GpuPlugin. status
 * then maps these to one of four labels, and the text colour flags the fallback case.
 */
package net.runelite.client.plugins.obsidiangraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

public final class ObsidianGraphicsOverlay extends Overlay
{
	private final Client client;
	private final ConfigManager configManager;

	private final ObsidianGraphicsConfig graphicsConfig;

	@Inject
	ObsidianGraphicsOverlay(Client client, ConfigManager configManager, ObsidianGraphicsConfig graphicsConfig)
	{
		this.client = client;
		this.configManager = configManager;
		this.graphicsConfig = graphicsConfig;
		setPosition(OverlayPosition.TOP_LEFT);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	/**
	 * The GPU counts as active only when both GPU mode and GpuPlugin callbacks hold. For example,
	 * hdLighting true with gpu false gives the fallback label, and all three false gives Standard
	 * Graphics.
	 */
	static String status(boolean hdLighting, boolean gpu, boolean gpuDrawCallbacks)
	{
		if (hdLighting)
		{
			return gpu && gpuDrawCallbacks ? "HD Active" : "HD Not Active - Standard Fallback";
		}

		return gpu && gpuDrawCallbacks ? "Classic GPU" : "Standard Graphics";
	}

	/**
	 * True when that widget exists, is visible and has a parent; render then hides the badge.
	 */
	static boolean obscuresOpenPanel(Client client)
	{
		// widget group 100, child 0
		final Widget panel = client.getWidget(100, 0);
		return panel != null && !panel.isHidden() && panel.getParent() != null;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		if (!graphicsConfig.showRendererStatus()
			|| client.getGameState() != GameState.LOGGED_IN
			|| obscuresOpenPanel(client))
		{
			return null;
		}

		// Any stored value other than the exact string true, including null, counts as off.
		final boolean hdLighting = "true".equals(configManager.getConfiguration("gpu", "hdLighting"));
		final boolean gpuActive = client.isGpu() && client.getDrawCallbacks() instanceof GpuPlugin;
		final String label = status(hdLighting, client.isGpu(), client.getDrawCallbacks() instanceof GpuPlugin);
		// Width is the text width plus 8 px padding on each side; the height is fixed at 24, and
		// the text baseline sits at 17.
		final int width = graphics.getFontMetrics().stringWidth(label) + 16;
		graphics.setColor(new Color(15, 19, 22, 215));
		graphics.fillRect(0, 0, width, 24);
		// Amber when HD is wanted but the GPU renderer is not active, green otherwise.
		graphics.setColor(hdLighting && !gpuActive ? new Color(255, 185, 90) : new Color(155, 224, 181));
		graphics.drawString(label, 8, 17);
		return new Dimension(width, 24);
	}
}
