/*
 * Stand-in for the game engine's InterfaceParent: in Client.interfaceParents, keyed by the id of
 * the widget that hosts an opened interface group.
 */
package net.runelite.standalone;

public class InterfaceParent extends Node
{
	public int group;

	public InterfaceParent(int group)
	{
		this.group = group;
	}
}
