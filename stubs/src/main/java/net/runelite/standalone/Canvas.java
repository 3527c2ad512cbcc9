/*
 * Stand-in for the game engine's Canvas, of which the hooks use the widget lookup.
 */
package net.runelite.standalone;

public class Canvas
{
	/**
	 * The loaded widget of a group and child, or null.
	 */
	public static Widget get(int group, int child)
	{
		final Widget[][] groups = UserComparator5.Widget_interfaceComponents;
		if (group < 0 || group >= groups.length || groups[group] == null || child < 0 || child >= groups[group].length)
		{
			return null;
		}
		return groups[group][child];
	}
}
