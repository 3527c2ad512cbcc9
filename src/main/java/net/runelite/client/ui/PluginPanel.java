package net.runelite.client.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel that the sidebar shows when its navigation button is chosen.
 */
public class PluginPanel extends JPanel
{
	public static final int PANEL_WIDTH = 225;

	public PluginPanel()
	{
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
	}
}
