/*
 * Stand-in for the game engine's NodeHashTable: nodes keyed by a long, in buckets of circular
 * lists. A key may be put more than once; get returns the first node put under it.
 */
package net.runelite.standalone;

import java.util.ArrayList;
import java.util.List;

public class NodeHashTable
{
	private final Node[] buckets;

	/**
	 * @param size the number of buckets, a power of two
	 */
	public NodeHashTable(int size)
	{
		buckets = new Node[size];
		for (int i = 0; i < size; i++)
		{
			final Node head = new Node();
			head.previous = head;
			head.next = head;
			buckets[i] = head;
		}
	}

	public Node get(long key)
	{
		final Node head = buckets[(int) (key & (buckets.length - 1))];
		for (Node node = head.next; node != head; node = node.next)
		{
			if (node.key == key)
			{
				return node;
			}
		}
		return null;
	}

	public Node method6346(long key)
	{
		return get(key);
	}

	/**
	 * Adds the node under the key, first taking it out of any table it is in.
	 */
	public void put(Node node, long key)
	{
		node.unlink();
		final Node head = buckets[(int) (key & (buckets.length - 1))];
		node.previous = head.previous;
		node.next = head;
		node.previous.next = node;
		head.previous = node;
		node.key = key;
	}

	/**
	 * Every node in the table, bucket by bucket.
	 */
	public List<Node> nodes()
	{
		final List<Node> nodes = new ArrayList<>();
		for (Node head : buckets)
		{
			for (Node node = head.next; node != head; node = node.next)
			{
				nodes.add(node);
			}
		}
		return nodes;
	}
}
