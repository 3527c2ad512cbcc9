/*
 * Restarts the full client several times on one temporary profile folder to check that the Notes
 * sidebar panel keeps its text across restarts, an emptied text included. It also checks that a
 * login reloads the stored notes into the panel only while the plugin runs. The panel is reached
 * as a user reaches it, by clicking its toolbar button and searching the component tree for the
 * text area. All Swing work goes through invokeAndWait on the event dispatch thread.
 */
package net.runelite.client.plugins.notes;

import com.google.inject.Injector;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.runelite.api.GameState;
import net.runelite.client.RuneLite;
import net.runelite.client.TestClient;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.standalone.Client;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NotesPluginTest
{
	/**
	 * Every start inside one test uses this same folder as its profile, which is what carries the
	 * notes from one run to the next; JUnit deletes it after each test.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void typedNotesSurviveARestartAndAnEmptiedPanelStaysEmpty() throws Exception
	{
		Injector injector = start();
		try
		{
			final JTextArea editor = openNotes(injector);
			assertEquals("", editor.getText());
			SwingUtilities.invokeAndWait(() ->
			{
				// replaceSelection inserts at the caret as typing does, so the two calls build one
				// text of two lines.
				editor.replaceSelection("first line");
				editor.replaceSelection("\nsecond line");
			});
		}
		finally
		{
			// Shutdown runs in finally, so a failed assertion still stops the client before the
			// next start.
			injector.getInstance(RuneLite.class).shutdown();
		}

		injector = start();
		try
		{
			final JTextArea editor = openNotes(injector);
			assertEquals("first line\nsecond line", editor.getText());
			// Emptying the text must persist too; the third start checks the panel does not come
			// back with the earlier notes.
			SwingUtilities.invokeAndWait(() -> editor.setText(""));
		}
		finally
		{
			injector.getInstance(RuneLite.class).shutdown();
		}

		injector = start();
		try
		{
			assertEquals("", openNotes(injector).getText());
		}
		finally
		{
			injector.getInstance(RuneLite.class).shutdown();
		}
	}

	@Test
	public void aSessionReloadsTheNotesUntilThePluginIsSwitchedOff() throws Exception
	{
		final Injector injector = start();
		try
		{
			final JTextArea editor = openNotes(injector);
			final ConfigManager configManager = injector.getInstance(ConfigManager.class);
			final Client client = injector.getInstance(Client.class);
			// The note is written straight into the settings, not typed, so the panel can only
			// show it if the login reloads it from the store.
			configManager.setConfiguration(NotesConfig.GROUP, NotesConfig.NOTES_KEY, "from the session");
			// Moving the client to LOGGED_IN triggers the reload, and the check right after
			// expects it to have happened already.
			client.setGameState(GameState.LOGGED_IN);
			assertEquals("from the session", editor.getText());

			final PluginManager pluginManager = injector.getInstance(PluginManager.class);
			final Plugin notes = pluginManager.getPlugins().stream()
				.filter(p -> p instanceof NotesPlugin).findFirst().get();
			// stopPlugin runs on the EDT, and its checked exception is rethrown unchecked so it
			// can leave the lambda; afterwards the Notes button must be gone from the toolbar.
			SwingUtilities.invokeAndWait(() ->
			{
				try
				{
					pluginManager.stopPlugin(notes);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			assertNull(notesButton(injector.getInstance(ClientToolbar.class)));
			configManager.setConfiguration(NotesConfig.GROUP, NotesConfig.NOTES_KEY, "later");
			// Passing through the login screen and back gives a fresh login, which the stopped
			// plugin must ignore, so the editor keeps the earlier text.
			client.setGameState(GameState.LOGIN_SCREEN);
			client.setGameState(GameState.LOGGED_IN);
			assertEquals("from the session", editor.getText());
		}
		finally
		{
			injector.getInstance(RuneLite.class).shutdown();
		}
	}

	private Injector start() throws Exception
	{
		return TestClient.start(folder.getRoot());
	}

	// Chooses the sidebar's Notes button and returns the text area of the panel it shows.
	private static JTextArea openNotes(Injector injector) throws Exception
	{
		final ClientToolbar toolbar = injector.getInstance(ClientToolbar.class);
		// The text area is passed out of the EDT lambda through an AtomicReference, since a lambda
		// cannot assign a local variable.
		final AtomicReference<JTextArea> editor = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() ->
		{
			// The click shows the panel first, so its text area is in the toolbar's tree when find
			// searches it.
			notesButton(toolbar).doClick();
			editor.set(find(toolbar, JTextArea.class));
		});
		return editor.get();
	}

	private static AbstractButton notesButton(Container toolbar)
	{
		return find(toolbar, AbstractButton.class, "Notes");
	}

	private static <T extends Component> T find(Container parent, Class<T> type)
	{
		return find(parent, type, null);
	}

	/**
	 * Depth-first search that checks each child before descending into it and returns the first
	 * component of the type. With a tooltip given, a component counts only if its tooltip equals
	 * that text. Returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type, String tooltip)
	{
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c) && (tooltip == null || tooltip.equals(((javax.swing.JComponent) c).getToolTipText())))
			{
				return type.cast(c);
			}
			final T found = c instanceof Container ? find((Container) c, type, tooltip) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
