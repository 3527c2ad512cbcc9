/*
 * Stand-in for the game engine's UserComparator10, of which the hooks use the enum lookup. There
 * is no game cache, so an enum is made empty on first use and kept.
 */
package net.runelite.standalone;

import java.util.HashMap;
import java.util.Map;

public class UserComparator10
{
	private static final Map<Integer, EnumDefinition> ENUMS = new HashMap<>();

	public static synchronized EnumDefinition getEnum(int id)
	{
		return ENUMS.computeIfAbsent(id, key -> new EnumDefinition());
	}
}
