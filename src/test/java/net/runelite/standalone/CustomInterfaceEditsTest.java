/*
 * Checks the CustomInterfaceEdits hooks on interface groups built by hand: child load, text
 * update, click masks and unload. resetEngine gives each test an empty widget table, click-mask
 * table and parent table. load fills a group as the engine would and then runs childLoaded on
 * every child. The tests then call stringUpdated as the engine would after changing a child's
 * text. The static load, visible and mask helpers are also used by the dialogue tests.
 */
package net.runelite.standalone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import net.runelite.ContentConstants;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CustomInterfaceEditsTest
{
	@Before
	public void resetEngine()
	{
		// A Client is built only while ViewportMouse.client is still null. The three tables are
		// replaced on every run, so no test sees another's groups or masks.
		if (ViewportMouse.client == null)
		{
			new Client();
		}
		UserComparator5.Widget_interfaceComponents = new Widget[1024][];
		Client.widgetClickMasks = new NodeHashTable(512);
		Client.interfaceParents = new NodeHashTable(8);
	}

	@Test
	public void bankGetsTheAutoSortButtonBesideANarrowerTitle()
	{
		final Widget[] loaded = load(12, 10, i -> i == 4 ? "The Bank of RuneScape" : "");
		final Widget title = Canvas.get(12, 4);
		final Widget button = Canvas.get(12, 68);
		final Widget label = Canvas.get(12, 69);
		// Ten loaded children grow to 70: the button and its label are added as children 68 and
		// 69, and the loaded children keep their objects.
		assertEquals(70, UserComparator5.Widget_interfaceComponents[12].length);
		assertSame(loaded[9], Canvas.get(12, 9));
		assertEquals("The Bank of " + ContentConstants.SERVER_NAME, title.text);
		assertEquals(374, title.width);

		// Type 3, placed at x 382, just past the 374 px title, and parented to child 2.
		assertEquals(Arrays.asList(3, 382, 6, 78, 24), Arrays.asList(button.type, button.x, button.y, button.width, button.height));
		assertArrayEquals(new String[]{"Auto-sort bank"}, button.actions);
		// Slot -1 holds the widget's own mask. Only the button takes clicks; the label over it has
		// no actions and no mask.
		assertEquals(Integer.valueOf(2), mask(button.id, -1));
		assertSame(Canvas.get(12, 2), button.getParent());
		assertEquals("Auto-sort", label.text);
		assertEquals(Arrays.asList(382, 6, 78, 24), Arrays.asList(label.x, label.y, label.width, label.height));
		assertNull(label.actions);
		assertNull(mask(label.id, -1));
		assertFalse(button.isHidden() || label.isHidden());

		// A later text update restyles the title and keeps the same button.
		title.rawWidth = title.width = 488;
		CustomInterfaceEdits.stringUpdated(title);
		assertEquals(374, title.width);
		assertSame(button, Canvas.get(12, 68));
	}

	@Test
	public void questTabBecomesTheObsidianMenu()
	{
		final String[] legacy = {"Quest Points: 12", "Free Quests", "Members' Quests"};
		// Only 21 children are loaded, yet children up to 214 exist after the load hooks. Children
		// 8 to 10 carry the legacy quest-tab lines.
		load(720, 21, i -> i >= 8 && i < 11 ? legacy[i - 8] : "");
		final Widget perks = Canvas.get(720, 207);
		// The perks text arrives with colour tags and brackets; stringUpdated turns it into the
		// short "Perks 3" label.
		perks.text = "<col=ff0000>[Perks: 3]</col>";
		CustomInterfaceEdits.stringUpdated(perks);

		assertEquals(Arrays.asList("Home", "Perks 3", "Journey", "Achieve", "Claims", "Daily Tasks", "Ask Sage", "Drops"),
			texts(720, 200, 207, 211, 209, 210, 212, 213, 214));
		// Only the root, the background cells 176 to 184, children 188, 200 and 207, and the
		// buttons 209 to 214 stay visible.
		final List<Integer> visible = new ArrayList<>(Arrays.asList(0, 176, 177, 178, 179, 180, 181, 182, 183, 184, 188, 200, 207));
		visible.addAll(Arrays.asList(209, 210, 211, 212, 213, 214));
		assertEquals(visible, visible(720));
		// The legacy lines are blanked and the root shrinks to 174 px high.
		assertEquals("", Canvas.get(720, 8).text);
		assertEquals(174, Canvas.get(720, 0).height);

		// Button 3 and its background share the cell in the second column, second row.
		final Widget background = Canvas.get(720, 180);
		final Widget achieve = Canvas.get(720, 209);
		assertEquals(Arrays.asList(96, 66, 84, 28), Arrays.asList(background.x, background.y, background.width, background.height));
		assertEquals(Arrays.asList(96, 66, 84, 28), Arrays.asList(achieve.x, achieve.y, achieve.width, achieve.height));
		// The "Open" action and mask 2 sit on the background cell. The button label drawn over it
		// takes no clicks.
		assertArrayEquals(new String[]{"Open"}, background.actions);
		assertEquals(Integer.valueOf(2), mask(background.id, -1));
		assertNull(achieve.actions);
	}

	@Test
	public void otherGroupsGetTheirTextOptionAndLayoutEdits()
	{
		load(24, 11, i -> "");
		load(275, 6, i -> "Line " + i);
		load(387, 20, i -> "");
		load(541, 32, i -> "");
		load(596, 3, i -> "");

		// Group 24 hides children 9 and 10 and sets 10's width to 0, while 8 stays shown. Group
		// 275 keeps the text of child 3 and blanks children 4 and 5.
		assertTrue(Canvas.get(24, 9).isHidden() && Canvas.get(24, 10).isHidden());
		assertEquals(0, Canvas.get(24, 10).width);
		assertFalse(Canvas.get(24, 8).isHidden());
		assertEquals(Arrays.asList("Line 3", "", ""), texts(275, 3, 4, 5));
		final Widget gear = Canvas.get(387, 19);
		assertEquals("Obsidian Gear", gear.dataText);
		assertArrayEquals(new String[]{"Obsidian Gear"}, gear.actions);
		assertEquals(Integer.valueOf(2), mask(gear.id, -1));
		for (int child = 30; child <= 31; child++)
		{
			// Both children get "Refund Scroll" as the second option with mask 6. Child 29 just
			// before them gets no mask.
			assertArrayEquals(new String[]{null, "Refund Scroll"}, Canvas.get(541, child).actions);
			assertEquals(Integer.valueOf(6), mask(541 << 16 | child, -1));
		}
		assertNull(mask(541 << 16 | 29, -1));
		assertEquals(260, Canvas.get(596, 2).width);
		// allowUnload refuses group 94 and allows group 12.
		assertFalse(CustomInterfaceEdits.allowUnload(94));
		assertTrue(CustomInterfaceEdits.allowUnload(12));
	}

	@Test
	public void questLabelsAreCleanedAndShortened()
	{
		load(720, 1, i -> "");
		assertEquals("Perks 5", label(207, "PERKS: 5"));
		assertEquals("Journey 4/10", label(211, "Journey: 4/10"));
		assertEquals("Achieve 7", label(209, "Achieve: 7"));
		assertEquals("Claims 2", label(210, "Claims:2"));
		// The other buttons keep their fixed label; no text gives the default.
		assertEquals("Home", label(200, "Teleport home"));
		assertEquals("Perks", label(207, null));
	}

	@Test
	public void clickMasksSetOneBitPerSettingAndReplaceTheOldMask()
	{
		final int id = 12 << 16 | 5;
		// Slots 0 to 2 get settings 0, 1 and 1. The expected 6 is bits 1 and 2, so each setting
		// sets bit setting + 1 and the repeated 1 adds nothing.
		CustomInterfaceEdits.unlock(id, 0, 2, 0, 1, 1);
		assertEquals(Arrays.asList(null, 6, 6, 6, null), Arrays.asList(mask(id, -1), mask(id, 0), mask(id, 1), mask(id, 2), mask(id, 3)));
		// Setting 3 gives bit 4 (16) and replaces slot 1's mask instead of adding to it, so three
		// nodes remain.
		CustomInterfaceEdits.unlock(id, 1, 1, 3);
		assertEquals(Integer.valueOf(16), mask(id, 1));
		assertEquals(3, Client.widgetClickMasks.nodes().size());
		// No settings still store a mask, 0, for slot -1, which makes four nodes. The empty range
		// from 5 down to 4 then adds none.
		CustomInterfaceEdits.unlock(id, -1, -1);
		assertEquals(Integer.valueOf(0), mask(id, -1));
		CustomInterfaceEdits.unlock(id, 5, 4, 0);
		assertEquals(4, Client.widgetClickMasks.nodes().size());
	}

	/**
	 * Loads a group as the engine does: child 0 the root, the rest in it, then the load hook for each.
	 */
	static Widget[] load(int group, int count, IntFunction<String> text)
	{
		// Child 0 is the root (type 0, no parent). Every other child is type 4, 190x20 and
		// parented to the root's id group << 16. All children exist before any load hook runs.
		final Widget[] children = UserComparator5.Widget_interfaceComponents[group] = new Widget[count];
		for (int i = 0; i < count; i++)
		{
			final Widget w = children[i] = new Widget();
			w.id = group << 16 | i;
			w.parentId = i == 0 ? -1 : group << 16;
			w.childIndex = i;
			w.type = i == 0 ? 0 : 4;
			w.rawWidth = w.width = 190;
			w.rawHeight = w.height = 20;
			w.text = text.apply(i);
		}
		for (Widget child : children)
		{
			CustomInterfaceEdits.childLoaded(child);
		}
		return children;
	}

	/**
	 * Indices of the group's children that are present and not hidden, in order.
	 */
	static List<Integer> visible(int group)
	{
		final List<Integer> visible = new ArrayList<>();
		final Widget[] children = UserComparator5.Widget_interfaceComponents[group];
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] != null && !children[i].isHidden())
			{
				visible.add(i);
			}
		}
		return visible;
	}

	private static List<String> texts(int group, int... children)
	{
		final List<String> texts = new ArrayList<>();
		for (int child : children)
		{
			texts.add(Canvas.get(group, child).text);
		}
		return texts;
	}

	private static String label(int child, String text)
	{
		final Widget button = Canvas.get(720, child);
		button.text = text;
		CustomInterfaceEdits.stringUpdated(button);
		return button.text;
	}

	/**
	 * Masks are keyed by the widget id in the upper 32 bits plus the slot, so slot -1 is the key
	 * just below id << 32. Returns null when no mask is stored.
	 */
	static Integer mask(int id, int slot)
	{
		final Node node = Client.widgetClickMasks.get(((long) id << 32) + slot);
		return node == null ? null : ((IntegerNode) node).integer;
	}
}
