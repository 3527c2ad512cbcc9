/*
 * Stand-in for the game engine's EnumDefinition: a key to int value table.
 */
package net.runelite.standalone;

public class EnumDefinition
{
	public int outputCount;
	public int[] keys = new int[0];
	public int[] intVals = new int[0];
}
