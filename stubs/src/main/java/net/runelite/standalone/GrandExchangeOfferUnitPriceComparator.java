/*
 * Stand-in for the game engine's GrandExchangeOfferUnitPriceComparator, of which the hooks use
 * the sequence (animation) lookup. There is no game cache, so a sequence is made blank (no
 * frames) on first use and kept: the same id gives the same object.
 */
package net.runelite.standalone;

import java.util.HashMap;
import java.util.Map;

public class GrandExchangeOfferUnitPriceComparator
{
	private static final Map<Integer, SequenceDefinition> SEQUENCES = new HashMap<>();

	public static synchronized SequenceDefinition method1468(int id)
	{
		return SEQUENCES.computeIfAbsent(id, key -> new SequenceDefinition());
	}
}
