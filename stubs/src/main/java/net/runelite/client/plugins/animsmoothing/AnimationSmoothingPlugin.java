/*
 * Stand-in for the engine's animation interpolation, which is not here: a plugin that exists to
 * be switched on and off.
 */
package net.runelite.client.plugins.animsmoothing;

import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(
	name = "Animation Smoothing",
	description = "Smooths character and object animations"
)
public class AnimationSmoothingPlugin extends Plugin
{
}
