/*
 * Stand-in for the game engine's PacketBufferNode, of which the hooks use the NPC definition
 * lookup. There is no game cache, so a definition is made blank on first use and kept.
 */
package net.runelite.standalone;

import java.util.HashMap;
import java.util.Map;

public class PacketBufferNode
{
	private static final Map<Integer, NPCDefinition> NPCS = new HashMap<>();

	public static synchronized NPCDefinition getNpcDefinition(int id)
	{
		return NPCS.computeIfAbsent(id, NPCDefinition::new);
	}
}
