/*
 * Stand-in for the game engine's WorldMapSectionType, of which the hooks use the call that marks
 * a widget for redrawing.
 */
package net.runelite.standalone;

public class WorldMapSectionType
{
	public static void method116(Widget widget)
	{
		if (widget != null)
		{
			widget.invalidated = true;
		}
	}
}
