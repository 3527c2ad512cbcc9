/*
 * Exercises CustomShopInterface across the layouts it picks from the shop title: market grid,
 * donor shop, forge workspace, gear hub, items and progress cards. Each test loads an engine of a
 * given size through ShopEngine. It then calls init with the title, the item id and amount pairs
 * and the remaining stock, then open on container child 4. Calling init again on a loaded shop
 * lays it out again without an open. Server text arrives through ShopEngine.update on children
 * such as 224, 225, 227 and 259, and unload after each test clears the engine.
 */
package net.runelite.standalone;

import java.util.Collections;
import static net.runelite.standalone.ShopEngine.CONTAINER;
import static net.runelite.standalone.ShopEngine.bounds;
import static net.runelite.standalone.ShopEngine.get;
import static net.runelite.standalone.ShopEngine.item;
import static net.runelite.standalone.ShopEngine.load;
import static net.runelite.standalone.ShopEngine.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import org.junit.Test;

public class CustomShopInterfaceTest
{
	private static final String[] SHOP = {"Value", "Buy-1", "Buy-5", "Buy-10", "Buy-50", "Buy-X"};
	private static final String[] SELECT = {"Select", null, null, null, null, null};

	@After
	public void unload()
	{
		ShopEngine.unload();
	}

	private static void open(int width, int height, String title, int[][] items, int... remaining)
	{
		load(width, height);
		init(title, items, remaining);
		CustomShopInterface.open(get(4));
	}

	private static void init(String title, int[][] items, int... remaining)
	{
		CustomShopInterface.init(title, items, remaining);
	}

	/**
	 * Compares the texts of container children first, first + step, first + 2 * step and so on.
	 */
	private static void assertTexts(int first, int step, String... texts)
	{
		for (int i = 0; i < texts.length; i++)
		{
			assertEquals(texts[i], get(4).children[first + i * step].text);
		}
	}

	@Test
	public void marketShowsItemSlotsWithPriceAndStockLabels()
	{
		// Remaining stock is -1 for item 0, 0 for item 1 and 5 for item 2, and item 3 has no entry
		// at all.
		open(765, 503, "Obsidian Starter Market", new int[][]{{4151, 0}, {1381, 1500}, {385, 25}, {995, 2_000_000}}, -1, 0, 5);
		assertEquals("Obsidian Market", get(188).text);
		assertEquals("Obsidian Market", get(1).onLoad[2]);
		assertTrue(get(5).isHidden);
		assertEquals("0,0 504x326", bounds(get(0)));
		assertEquals("Starter Market", get(222).text);
		// "Starter" picks the General category.
		assertEquals(0x37332B, get(190).color);

		// A seven-column grid of slots; a free item has no price label, a row past REMAINING no stock label.
		assertEquals("62,10 36x32", bounds(item(1)));
		assertArrayEquals(SHOP, item(1).actions);
		assertEquals(1150, ShopEngine.mask(CONTAINER, 3));
		// Four slots and five labels. Item 0 costs 0 and has stock -1, so it gets neither label.
		// Item 1 gets 1.5k and Sold for its remaining 0, item 2 gets 25 and x5, and item 3 gets
		// only its price because no stock value is given.
		assertEquals(9, get(4).children.length);
		assertTexts(4, 1, "<col=ffff00>1.5k", "<col=b20c0c>Sold", "<col=ffff00>25", "<col=438c0b>x5", "<col=ffff00>2M");
		// Each stock label sits a few pixels above its slot: child 5 belongs to slot 1, and child
		// 7 to slot 2.
		assertEquals(item(1).rawY - 8, item(5).rawY);
		assertEquals(item(2).rawY - 11, item(7).rawY);
	}

	@Test
	public void donorTitleShowsDonorCategoriesAndCredits()
	{
		open(765, 503, "Obsidian Donor Rewards: Melee", new int[][]{{4151, 30}}, -1);
		assertEquals("Obsidian Donor Shop", get(188).text);
		assertEquals("Donor Credits", get(222).text);
		// The six donor categories fill tabs 210 to 215.
		for (int i = 0; i < 6; i++)
		{
			assertEquals(new String[]{"Melee", "Ranged", "Magic", "Accessories", "Utility", "Cosmetics"}[i], get(210 + i).text);
		}
		assertTrue(get(196).isHidden);
		assertEquals(0x37332B, get(190).color);
		assertEquals(0x202123, get(191).color);
	}

	@Test
	public void forgeWorkspaceSelectsFromTheDetailTitleAndListsMaterials()
	{
		// Two cards, so 2 + 2 * 5 = 12 container children; each card's name is its third child (4
		// and 9).
		open(765, 503, "Obsidian Forge - Sigils", new int[][]{{30051, 0}, {30064, 0}}, -1, -1);
		// Focused: the parent less 8 px a side, the frame's first child the workshop plate, the rest hidden.
		assertEquals("0,0 749x487", bounds(get(0)));
		assertTrue(get(3).isHidden);
		assertEquals(ObsidianWorkshopArt.FRAME, get(1).children[0].spriteId);
		assertTrue(get(1).children[1].isHidden);
		assertEquals("57,13 522x30", bounds(get(188)));
		for (int i = 0; i < 5; i++)
		{
			assertEquals(new String[]{"Materials", "Perk Tomes", "Sockets", "Recycle Tomes", "Equipped Tomes"}[i], get(210 + i).text);
		}
		assertTrue(get(195).isHidden);
		// The Sigils tab is underlined.
		assertFalse(get(268).isHidden);
		assertTrue(get(269).isHidden);
		assertEquals("Forge Selected Recipe", get(227).text);

		// Two slots, then five children per card.
		assertEquals(12, get(4).children.length);
		assertArrayEquals(SELECT, item(2).actions);
		assertTexts(4, 5, "<col=f2e7d0>Lesser Sigil", "<col=f2e7d0>Ancient Tome");
		assertEquals(ObsidianWorkshopArt.ROW, item(2).spriteId);

		// The "Bind " prefix is dropped from the detail title, and the matching card is marked
		// selected.
		assertEquals("Lesser Sigil", update(224, "Bind Lesser Sigil").text);
		assertEquals(ObsidianWorkshopArt.SELECTED_ROW, item(2).spriteId);
		assertEquals(ObsidianWorkshopArt.ROW, item(7).spriteId);
		assertEquals(30051, get(255).itemId);
		assertEquals("Required Materials", get(257).text);
		assertEquals(30030, get(246).itemId);
		assertEquals("0 / 10", get(261).text);
		assertEquals(0xD56A5C, get(261).color);
		assertTrue(get(243).isHidden);
		// Two stacks of the material, 4 and 6, add up to the 10 needed, and the other item is not
		// counted. The container is unlinked in finally so later tests see no inventory.
		final ItemContainer inventory = new ItemContainer();
		inventory.ids = new int[]{30030, 995, 30030};
		inventory.quantities = new int[]{4, 1, 6};
		ItemContainer.itemContainers.put(inventory, 93);
		try
		{
			update(224, "Lesser Sigil");
			assertEquals("10 / 10", get(261).text);
			assertEquals(0x8EBBB7, get(261).color);
		}
		finally
		{
			inventory.unlink();
		}
		// The server's detail title of a recipe may differ from its card name.
		update(224, "Forge Ancient Perk Tome");
		assertEquals(ObsidianWorkshopArt.SELECTED_ROW, item(7).spriteId);
		// The effect text keeps the lines after "Effect:" and drops the Materials section, keeping
		// the tip after it.
		assertEquals("+5%<br><br>Tip", update(225, "Effect:<br>+5%<br><br>Materials:<br>10 x Minor<br><br>Tip").text);
	}

	@Test
	public void gearHubOpensItsSystemsAndPerksTakeTheServersButton()
	{
		final int[][] items = {{30060, 1}, {30063, 1}, {30336, 1}, {30051, 1}};
		open(765, 503, "Obsidian Gear", items, 1, 1, 1, 1);
		assertEquals("Obsidian Gear", get(188).text);
		assertEquals("Gear Systems", get(239).text);
		assertArrayEquals(new String[]{"Open", "Open", "Open", "Open", "Open", "Open"}, item(0).actions);
		// Four cards of five after four slots put the names at 6, 11, 16 and 21.
		assertTexts(6, 5, "<col=f2e7d0>Item Sockets", "<col=f2e7d0>Account Perks", "<col=f2e7d0>Blessings",
			"<col=f2e7d0>Obsidian Forge");
		assertTrue(get(227).isHidden);
		assertEquals("Back", get(220).text);

		// init alone lays the shop out again as the perks page. Its button shows a muted prompt
		// with no action until the server sends its own text.
		init("Obsidian Gear - Perks", items, 1, 1, 1, 1);
		assertEquals("Select a Perk", get(227).text);
		assertNull(get(227).actions[0]);
		assertEquals(0xBCB9AA, get(227).color);
		// The server's text becomes the option on both 227 and 226, and the button loses its muted
		// colour.
		update(227, "Activate Perk");
		assertEquals("Activate Perk", get(227).actions[0]);
		assertEquals("Activate Perk", get(226).actions[0]);
		assertEquals(0x151619, get(227).color);
	}

	@Test
	public void itemsShowCardsWithOwnedAmountsAndMarkTheSelection()
	{
		open(765, 503, "Obsidian Items", new int[][]{{30051, 1500}, {30064, 0}}, 1, 1);
		assertEquals("Obsidian Items", get(188).text);
		assertEquals("100,54 226x262", bounds(get(4)));
		assertFalse(get(223).isHidden);
		assertTrue(get(226).isHidden);
		assertArrayEquals(new String[]{"Inspect", "Inspect", "Inspect", "Inspect", "Inspect", "Inspect"}, item(0).actions);
		// Two slots, then panel, name, summary and status per card.
		assertTexts(3, 1, "<col=f2e7d0>Item 30051", "<col=bcb9aa>Forge and socket material", "<col=79c57a>Owned: 1.5k");
		assertEquals("<col=79c57a>Owned: 0", item(9).text);
		// The detail title selects card 1, whose panel (6) takes the selected colour while card
		// 0's panel (2) does not.
		update(224, "Item 30064");
		assertEquals(0x37332B, item(6).color);
		assertEquals(0x282A2C, item(2).color);
	}

	@Test
	public void progressCardsTakeTheLabelsSentAsJson()
	{
		open(765, 503, "Obsidian Progress - Achievements", new int[][]{{30051, 0}, {30059, 0}}, 1, 0);
		assertEquals("Obsidian Progress", get(188).text);
		assertArrayEquals(new String[]{"Inspect", "Inspect", null, null, null, null}, item(0).actions);
		assertEquals("<col=f2e7d0>First Sigil", item(4).text);
		// The labels change card 0's name at once. Card 1's label is kept as its panel's dataText
		// and shows in its name once the shop is opened again.
		update(259, "[\"Slay 10 goblins\",\"Obsidian Veteran\"]");
		assertEquals("Slay 10 goblins", item(4).text);
		assertEquals("Obsidian Veteran", item(7).dataText);
		// The server's button text shows from the next open; the labels stay.
		update(227, "<col=ffffff>[Claim All]</col>");
		CustomShopInterface.open(get(4));
		assertEquals("Claim All", get(227).text);
		assertEquals("<col=f2e7d0>Obsidian Veteran", item(9).text);
	}

	@Test
	public void optionItemAndContainerHooksAsTheEngineCallsThem()
	{
		open(765, 503, "Obsidian Market", new int[][]{{13190, 10}, {4151, 0}}, -1, -1);
		CustomShopInterface.updateOptions(get(4));
		assertArrayEquals(SHOP, get(4).actions);
		final Widget bank = new Widget();
		bank.id = 12 << 16;
		// Group 12's widget is not the shop and keeps null actions.
		CustomShopInterface.updateOptions(bank);
		assertNull(bank.actions);

		final Widget plain = item(1);
		CustomShopInterface.updateItem(plain, Occluder.getItemDefinition(4151));
		assertEquals(0, plain.transparencyTop);
		final Widget slot = item(0);
		final ItemDefinition placeholder = Occluder.getItemDefinition(13190);
		placeholder.placeholder = 1;
		placeholder.placeholderTemplate = 14401;
		try
		{
			// The placeholder dims the slot passed in to 120 and lays the shop out again. The
			// rebuilt slot 0 is a new widget at 180, and the plain slot stays at 0.
			CustomShopInterface.updateItem(slot, placeholder);
			assertEquals(120, slot.transparencyTop);
			// The shop is laid out again, the placeholder slot dimmed.
			assertNotSame(slot, item(0));
			assertEquals(180, item(0).transparencyTop);
			assertEquals(0, item(1).transparencyTop);
		}
		finally
		{
			// The cached definition is reset in finally so later tests see a plain item.
			placeholder.placeholder = placeholder.placeholderTemplate = -1;
		}

		// The mapped items become enum 9100 with keys 0, 1 and the item ids as values.
		CustomShopInterface.updateMappedContainer(9100, new TileItem[]{new TileItem(995), new TileItem(4151)});
		final EnumDefinition mapped = UserComparator10.getEnum(9100);
		assertEquals(2, mapped.outputCount);
		assertArrayEquals(new int[]{0, 1}, mapped.keys);
		assertArrayEquals(new int[]{995, 4151}, mapped.intVals);

		// Empty options clear their slot.
		init("Obsidian Forge", new int[][]{{30051, 0}}, -1);
		CustomShopInterface.updateOptions(get(4));
		assertArrayEquals(SELECT, get(4).actions);
	}

	@Test
	public void workspaceIs504x326UntilTheParentReaches700x470AndAtMost840x566()
	{
		// Just under the 700x470 threshold, so the small 504x326 workspace is used.
		open(700, 469, "Obsidian Forge", new int[][]{{30051, 0}}, -1);
		final Widget root = get(0);
		assertEquals("0,0 504x326", bounds(root));
		assertEquals("10,92 194x213", bounds(get(4)));
		assertEquals(221, get(241).rawX);
		assertEquals("234,275 257x25", bounds(get(226)));
		assertEquals(31004, get(188).fontId);

		// The engine enlarges the game view and revalidates the root.
		for (Widget view : new Widget[]{Canvas.get(161, 0), Canvas.get(161, 13)})
		{
			view.width = 1000;
			view.height = 700;
		}
		// With the game view at 1000x700 the root grows only to the 840x566 cap, and positions and
		// fonts are scaled up.
		CustomShopInterface.resizeIfNeeded(root);
		assertEquals("0,0 840x566", bounds(root));
		assertEquals("15,138 337x399", bounds(get(4)));
		assertEquals(369, get(241).rawX);
		assertEquals("391,490 426x38", bounds(get(226)));
		assertEquals(31005, get(188).fontId);
		// Already the right size, or not the root: not laid out again.
		get(4).scrollY = 7;
		CustomShopInterface.resizeIfNeeded(root);
		CustomShopInterface.resizeIfNeeded(get(4));
		assertEquals(7, get(4).scrollY);
	}

	@Test
	public void cardChildrenMapBackToTheirRow()
	{
		final int[][] items = {{30051, 0}, {30064, 0}};
		open(765, 503, "Obsidian Forge", items, -1, -1);
		// Two slots, then five children per card in the workspace.
		final int[][] forge = {{1, 1}, {6, 0}, {7, 1}, {11, 1}, {12, 12}};
		for (int[] click : forge)
		{
			assertEquals(click[1], CustomShopInterface.remapCardChildIndex(CONTAINER, click[0]));
		}
		assertEquals(7, CustomShopInterface.remapCardChildIndex(CONTAINER + 1, 7));
		// Four per card elsewhere.
		init("Obsidian Items", items, 1, 1);
		// Four children per card: 2 to 5 are card 0 and 6 to 9 card 1, and 10 passes through.
		assertEquals(0, CustomShopInterface.remapCardChildIndex(CONTAINER, 5));
		assertEquals(1, CustomShopInterface.remapCardChildIndex(CONTAINER, 6));
		assertEquals(10, CustomShopInterface.remapCardChildIndex(CONTAINER, 10));
		// The market has no cards.
		init("Obsidian Market", items, 1, 1);
		assertEquals(5, CustomShopInterface.remapCardChildIndex(CONTAINER, 5));
	}

	@Test
	public void workspaceScrollbarDrawsAndScrollsWithinRange()
	{
		open(700, 469, "Obsidian Forge", new int[][]{{30051, 0}}, -1);
		final Widget list = get(4);
		list.height = 200;
		list.scrollHeight = 800;
		list.scrollY = 300;
		// A 16x200 pixel target standing in for the list's scrollbar column.
		final int[] pixels = new int[16 * 200];
		Rasterizer2D.method6409(pixels, 16, 200);
		assertTrue(CustomShopInterface.drawWorkspaceScrollbar(list, 0, 0));
		// 16 px arrows at each end; the 42 px grip sits 63 px down the 168 px track.
		assertEquals(0xBCB9AA, pixels[5 * 16 + 7]);
		assertEquals(0x34373A, pixels[78 * 16 + 5]);
		assertEquals(0x87816E, pixels[79 * 16 + 4]);
		assertEquals(0x87816E, pixels[120 * 16 + 4]);
		assertEquals(0x34373A, pixels[121 * 16 + 5]);
		// scrollY is clamped to the maximum 600, so the grip sits at the bottom, offset 126: rows
		// 142 to 183.
		list.scrollY = 5000;
		CustomShopInterface.drawWorkspaceScrollbar(list, 0, 0);
		assertEquals(0x34373A, pixels[141 * 16 + 5]);
		assertEquals(0x87816E, pixels[183 * 16 + 4]);

		list.scrollY = 0;
		try
		{
			MouseHandler.MouseHandler_currentButton = 1;
			// A track click centres the grip on the mouse.
			assertTrue(CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, 5, 95));
			assertEquals(276, list.scrollY);
			// The top arrow steps 13 px up; from 5 it clamps at 0, and the bottom arrow clamps at
			// 600.
			CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, 5, 5);
			assertEquals(263, list.scrollY);
			list.scrollY = 5;
			CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, 5, 5);
			assertEquals(0, list.scrollY);
			list.scrollY = 595;
			CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, 5, 195);
			assertEquals(600, list.scrollY);
			// The wheel works over the list too, 26 px a notch on the small layout.
			MouseHandler.MouseHandler_currentButton = 0;
			Client.mouseWheelRotation = -2;
			// Two wheel notches up over the list at 26 px each take 600 to 548.
			CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, -150, 100);
			assertEquals(548, list.scrollY);

			init("Obsidian Market", new int[][]{{4151, 0}}, -1);
			// The market has no workspace, so neither hook handles the list.
			assertFalse(CustomShopInterface.scrollWorkspace(list, 0, 0, 200, 800, -150, 100));
			assertFalse(CustomShopInterface.drawWorkspaceScrollbar(list, 0, 0));
		}
		finally
		{
			MouseHandler.MouseHandler_currentButton = 0;
			Client.mouseWheelRotation = 0;
			// Mouse and wheel state is static and is reset so it cannot leak into other tests.
			Client.field911 = false;
		}
	}

	@Test
	public void titlesNormaliseInOrder()
	{
		load(765, 503);
		// Each pair is a title and the heading it gives. A name that only starts like a known
		// layout, an Expeditions title followed by more words, or donor rewards with no category
		// falls back to a general heading.
		final String[][] titles = {{null, "Obsidian Market"}, {" ", "Obsidian Market"},
			{"Obsidian Forge Tournament", "Obsidian Market"}, {"OBSIDIAN FORGE - Sigils", "Obsidian Forge"},
			{"Obsidian Gear - Upgrade Choices", "Obsidian Upgrade Altar"}, {"Obsidian Gear - Perks", "Obsidian Gear"},
			{"Obsidian Items - Exchange", "Obsidian Items"}, {"Obsidian Progress - Weekly Challenges", "Weekly Challenges"},
			{"Obsidian Progress - Find a Group", "Find a Group"}, {"obsidian progress - expeditions", "Expeditions"},
			{"Obsidian Progress - Expeditions Log", "Obsidian Progress"}, {"Obsidian Codex - History", "Obsidian Codex"},
			{"Obsidian Donor Rewards: Ranged", "Obsidian Donor Shop"}, {"Obsidian Donor Rewards", "Obsidian Market"},
			{"General Store", "General Store"}};
		for (String[] title : titles)
		{
			init(title[0], new int[0][], new int[0]);
			assertEquals(title[0], title[1], get(188).text);
		}
	}

	@Test
	public void cardLabelsAreAJsonArrayOfAtMost40PlainLabelsOf80Characters()
	{
		open(765, 503, "Obsidian Progress - Achievements", new int[][]{{30051, 0}}, 0);
		final String eighty = repeat('a', 80);
		final String forty = "[" + String.join(",", Collections.nCopies(40, "\"" + eighty + "\"")) + "]";
		// Forty labels of 80 characters are the most accepted. A 41st label, an 81-character
		// label, markup, a line break, a null entry or anything that is not a string array leaves
		// the default "First Sigil".
		assertLabel(eighty, forty);
		assertLabel("First Sigil", forty.replace("]", ",\"b\"]"));
		// 1 + 4 + 4090 + 1 = 4096 characters are accepted; one more space refuses the JSON.
		assertLabel("ok", "[\"ok\"" + repeat(' ', 4090) + "]");
		assertLabel("First Sigil", "[\"ok\"" + repeat(' ', 4091) + "]");
		for (String refused : new String[]{"[\"" + eighty + "b\"]", "[\"<col=ff0000>b\"]", "[\"a>b\"]", "[\"a\\nb\"]",
			"[\"a\\rb\"]", "[null]", "null", "{\"a\":1}", "not json"})
		{
			assertLabel("First Sigil", refused);
		}
	}

	private static void assertLabel(String label, String json)
	{
		update(259, json);
		assertEquals(json, label, item(1).dataText);
	}

	private static String repeat(char c, int count)
	{
		return new String(new char[count]).replace('\0', c);
	}

	@Test
	public void amountsAbbreviateWithADecimalOnlyWhenItIsNotZero()
	{
		// Values keep one decimal only when it is not zero, and the decimal is cut rather than
		// rounded: 1,250,000 gives 1.2M. Long.MIN_VALUE still formats as whole millions.
		final long[] amounts = {999, 1000, 1500, 2000, 15_000, 1_250_000, -1500, Long.MIN_VALUE};
		final String[] shown = {"999", "1k", "1.5k", "2k", "15k", "1.2M", "-1.5k", "-9223372036854M"};
		for (int i = 0; i < amounts.length; i++)
		{
			assertEquals(shown[i], CustomShopInterface.format(amounts[i]));
		}
	}
}
