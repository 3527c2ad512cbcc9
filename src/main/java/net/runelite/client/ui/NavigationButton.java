package net.runelite.client.ui;

import java.awt.image.BufferedImage;

import lombok.Builder;
import lombok.Value;

/**
 * A sidebar button; choosing it shows its panel.
 */
@Value
@Builder
public class NavigationButton
{
	String tooltip;
	BufferedImage icon;
	int priority;
	PluginPanel panel;
}
