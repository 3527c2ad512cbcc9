package net.runelite.client.plugins.notes;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.config.ConfigManager;

/**
 * Holds the player's notes: read from the settings, saved there as the panel changes them.
 */
@Singleton
public class NotesManager
{
	@Inject
	private ConfigManager configManager;

	@Inject
	private NotesConfig config;

	private String notes = "";

	public void loadNotes()
	{
		notes = config.notesData();
	}

	public String getNotes()
	{
		return notes;
	}

	public void saveNotes(String text)
	{
		notes = text;
		configManager.setConfiguration(NotesConfig.GROUP, NotesConfig.NOTES_KEY, text);
	}
}
