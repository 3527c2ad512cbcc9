/*
 * Stand-in for the game engine's PlayerAppearance: the worn equipment by slot, an item stored as
 * its id + 512.
 */
package net.runelite.standalone;

public class PlayerAppearance
{
	public int[] equipment = new int[12];
}
