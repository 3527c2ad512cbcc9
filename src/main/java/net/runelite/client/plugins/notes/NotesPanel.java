package net.runelite.client.plugins.notes;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.runelite.client.ui.PluginPanel;

/**
 * A text area for the player's notes; every edit is saved as it is typed.
 */
public class NotesPanel extends PluginPanel
{
	@Inject
	private NotesManager notesManager;

	private final JTextArea notesEditor = new JTextArea();

	// Set while rebuild replaces the text, so its own remove and insert are not saved.
	private boolean rebuilding;

	void init(NotesConfig config)
	{
		setLayout(new BorderLayout());
		notesEditor.setLineWrap(true);
		notesEditor.setWrapStyleWord(true);
		notesEditor.setText(config.notesData());
		notesEditor.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				save();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				save();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		add(new JScrollPane(notesEditor), BorderLayout.CENTER);
	}

	void rebuild()
	{
		rebuilding = true;
		notesEditor.setText(notesManager.getNotes());
		rebuilding = false;
	}

	private void save()
	{
		if (!rebuilding)
		{
			notesManager.saveNotes(notesEditor.getText());
		}
	}
}
