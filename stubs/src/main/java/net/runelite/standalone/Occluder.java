/*
 * Stand-in for the game engine's Occluder, of which the hooks use the item definition lookup.
 * There is no game cache, so a definition is made blank on first use and kept.
 */
package net.runelite.standalone;

import java.util.HashMap;
import java.util.Map;

public class Occluder
{
	private static final Map<Integer, ItemDefinition> ITEMS = new HashMap<>();

	public static synchronized ItemDefinition getItemDefinition(int id)
	{
		return ITEMS.computeIfAbsent(id, ItemDefinition::new);
	}
}
