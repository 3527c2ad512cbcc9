/*
 * Config interface for the notes settings group; its one item, stored under notesData, holds the
 * notes text and defaults to empty.
 */
package net.runelite.client.plugins.notes;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup(NotesConfig.GROUP)
public interface NotesConfig extends Config
{
	String GROUP = "notes";
	String NOTES_KEY = "notesData";

	@ConfigItem(
		keyName = NOTES_KEY,
		name = "Notes",
		description = "The text of the Notes panel"
	)
	default String notesData()
	{
		return "";
	}
}
