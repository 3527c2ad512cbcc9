/*
 * Stand-in for the game engine's GameShell, of which the hooks use the call that lays out the
 * children of a widget.
 */
package net.runelite.standalone;

public class GameShell
{
	/**
	 * Sizes and places every widget of the group whose parent is the given widget, and the
	 * parent's own child array (the children made by addChild), against the parent's scroll size
	 * (else its size), and their children in turn. A null group lays out the child array alone.
	 */
	public static void method1005(Widget[] group, Widget parent, boolean resized)
	{
		final int width = parent.scrollWidth != 0 ? parent.scrollWidth : parent.width;
		final int height = parent.scrollHeight != 0 ? parent.scrollHeight : parent.height;
		if (group != null)
		{
			for (Widget child : group)
			{
				if (child != null && child != parent && child.parentId == parent.id)
				{
					layout(group, child, width, height, resized);
				}
			}
		}
		if (parent.children != null)
		{
			for (Widget child : parent.children)
			{
				if (child != null && child != parent)
				{
					layout(null, child, width, height, resized);
				}
			}
		}
	}

	private static void layout(Widget[] group, Widget child, int width, int height, boolean resized)
	{
		TileItem.method1607(child, width, height, resized);
		class33.method678(child, width, height);
		method1005(group, child, resized);
	}
}
