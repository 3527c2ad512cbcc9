/*
 * Stand-in for the game engine's IntegerNode: a table entry holding one int (a click mask).
 */
package net.runelite.standalone;

public class IntegerNode extends Node
{
	public int integer;

	public IntegerNode(int integer)
	{
		this.integer = integer;
	}
}
