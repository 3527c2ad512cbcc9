/*
 * Checks CustomObsidianDialogueInterface, which lays cards over the native option dialogue of
 * group 219. It does so when load gets an Obsidian title and a pipe-separated option list. Each
 * test starts from a fresh engine with the four native children loaded through the edits test's
 * helpers, and a plain load leaves the hook inactive. Every card layout shows children 180 to 183,
 * with 182 the title and 183 the footer line. Cards start at 190, their names at 210 and their
 * muted subtitles at 220.
 */
package net.runelite.standalone;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static net.runelite.standalone.CustomInterfaceEditsTest.load;
import static net.runelite.standalone.CustomInterfaceEditsTest.mask;
import static net.runelite.standalone.CustomInterfaceEditsTest.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CustomObsidianDialogueInterfaceTest
{
	private static final String MUTED = "<col=bcb9aa>";

	@Before
	public void loadTheNativeDialogue()
	{
		new CustomInterfaceEditsTest().resetEngine();
		final String[] texts = {"", "Select an Option", "Yes", "No"};
		load(219, 4, i -> texts[i]);
		// A plain dialogue leaves the hook inactive.
		CustomObsidianDialogueInterface.load(null, null);
	}

	@Test
	public void obsidianDialogueShowsCardsAndAPlainOneHidesThem()
	{
		// The first option has a prefix, a name and a subtitle: the text before ": " is dropped,
		// the part before " - " becomes the capitalised name, and the rest becomes the subtitle.
		// The other options get the default subtitles "Select" and "Return".
		CustomObsidianDialogueInterface.load("Obsidian Forge", "Preview: fire sigil - +5% damage|Forge a core|Back");
		assertEquals(Arrays.asList(0, 180, 181, 182, 183, 190, 191, 192, 210, 211, 212, 220, 221, 222), visible(219));
		assertEquals(Arrays.asList("Obsidian Forge", "Materials are taken from your inventory only after you confirm."), texts(182, 183));
		assertEquals(Arrays.asList("Fire sigil", "Forge a core", "Back"), texts(210, 211, 212));
		assertEquals(Arrays.asList(MUTED + "+5% Damage", MUTED + "Select", MUTED + "Return"), texts(220, 221, 222));
		final Widget card = Canvas.get(219, 191);
		assertEquals(Arrays.asList(20, 99, 472, 44), Arrays.asList(card.x, card.y, card.width, card.height));
		for (int child : new int[]{191, 211})
		{
			// Both the card and its name take the "Select" option with mask 2.
			assertArrayEquals(new String[]{"Select"}, Canvas.get(219, child).actions);
			assertEquals(Integer.valueOf(2), mask(219 << 16 | child, -1));
		}

		// A native child the engine updates is hidden again under the cards.
		final Widget native1 = Canvas.get(219, 1);
		native1.isHidden = false;
		// While cards are shown, a text update on a native child hides it again.
		CustomInterfaceEdits.stringUpdated(native1);
		assertTrue(native1.isHidden());

		// The script of a plain dialogue shows the native children again, then the hook runs.
		for (int i = 1; i < 4; i++)
		{
			Canvas.get(219, i).isHidden = false;
		}
		// The plain title and options switch the cards off and leave only the native children;
		// later text updates no longer hide them.
		CustomObsidianDialogueInterface.load("Select an Option", "Yes|No");
		assertEquals(Arrays.asList(0, 1, 2, 3), visible(219));
		CustomInterfaceEdits.stringUpdated(native1);
		assertEquals(Arrays.asList(0, 1, 2, 3), visible(219));
	}

	@Test
	public void optionsSplitOnPipesIntoAtMostFiveCards()
	{
		final String option = "View: " + repeat('c', 50) + " - " + repeat('d', 70);
		// Seven parts are given and only the first five become cards.
		CustomObsidianDialogueInterface.load("Upgrade", "alpha||beta|" + option + "|Next page|E|F");
		// The empty middle option keeps its slot (card 1 hidden); E and F are dropped.
		assertEquals(Arrays.asList(0, 180, 181, 182, 183, 190, 192, 193, 194), visible(219).subList(0, 9));
		// The 50-character name is cut to 43 characters plus "...". The 70-character subtitle is
		// cut to 61 characters plus "...", and "Next page" gets a navigation subtitle.
		assertEquals(Arrays.asList("Alpha", "", "Beta", "C" + repeat('c', 42) + "...", "Next page"), texts(210, 211, 212, 213, 214));
		assertEquals(Arrays.asList(MUTED + "D" + repeat('d', 60) + "...", MUTED + "Page navigation"), texts(223, 224));

		// Cards of a longer earlier dialogue do not stay.
		CustomObsidianDialogueInterface.load("Upgrade", "One|Two");
		// Two options after five leave only cards 190 and 191 with their names and subtitles, 11
		// visible children in all.
		assertEquals(Arrays.asList(190, 191, 210, 211, 220, 221), visible(219).subList(5, 11));
		assertEquals(11, visible(219).size());
	}

	@Test
	public void titlesAreCleanedAndCutAndChooseTheFooter()
	{
		// The colour tags and brackets are stripped and the first letter capitalised. The
		// 72-character result is cut to 51 characters plus "...", and the perk socket title picks
		// its own footer.
		CustomObsidianDialogueInterface.load("<col=ff9040>[perk socket]</col> " + repeat('x', 60), "Yes");
		assertEquals(Arrays.asList("Perk socket " + repeat('x', 39) + "...", "Sockets attach learned perk effects to physical equipment."),
			texts(182, 183));
		// A blank title: the options alone select the layout.
		CustomObsidianDialogueInterface.load(null, "Forge a core");
		assertEquals(Arrays.asList("Obsidian", "Choose an option to continue."), texts(182, 183));
		// Without the interface loaded the hook does nothing.
		UserComparator5.Widget_interfaceComponents[219] = null;
		CustomObsidianDialogueInterface.load("Obsidian", "Yes");
		assertNull(UserComparator5.Widget_interfaceComponents[219]);
	}

	private static List<String> texts(int... children)
	{
		final String[] texts = new String[children.length];
		for (int i = 0; i < children.length; i++)
		{
			texts[i] = Canvas.get(219, children[i]).text;
		}
		return Arrays.asList(texts);
	}

	private static String repeat(char c, int count)
	{
		return new String(new char[count]).replace('\0', c);
	}
}
