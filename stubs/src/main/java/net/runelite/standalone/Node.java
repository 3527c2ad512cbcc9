/*
 * Stand-in for the game engine's Node: an entry of a NodeHashTable, kept in its bucket's
 * circular list so that it can unlink itself.
 */
package net.runelite.standalone;

public class Node
{
	public long key;
	Node previous;
	Node next;

	/**
	 * Takes this node out of the table that holds it; a node in no table is left as it is.
	 */
	public void unlink()
	{
		if (next != null)
		{
			next.previous = previous;
			previous.next = next;
			next = null;
			previous = null;
		}
	}
}
