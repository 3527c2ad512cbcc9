/*
 * Stand-in for the game engine's UserComparator5, which holds the table of loaded widgets: one
 * array per interface group, indexed by child, null for a group that is not loaded.
 */
package net.runelite.standalone;

public class UserComparator5
{
	public static Widget[][] Widget_interfaceComponents = new Widget[1024][];
}
