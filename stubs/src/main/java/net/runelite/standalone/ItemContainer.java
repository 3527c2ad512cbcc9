/*
 * Stand-in for the game engine's ItemContainer: item ids and quantities by slot, kept in
 * itemContainers under the container id (93 is the inventory).
 */
package net.runelite.standalone;

public class ItemContainer extends Node
{
	public static NodeHashTable itemContainers = new NodeHashTable(32);

	public int[] ids = {-1};
	public int[] quantities = {0};
}
