/*
 * Checks the expedition screen that takes the place of the shop's slots and cards. The screen
 * appears when JSON arrives on child 259 under the exact "Obsidian Progress - Expeditions" title.
 * Each test loads the engine through ShopEngine, sets the shop up with init and opens it on
 * container child 4. The @After unload clears that shared engine state. The new children are read
 * by index after the shop's own, and clicks on them are mapped back to row numbers with
 * remapCardChildIndex.
 */
package net.runelite.standalone;

import static net.runelite.standalone.ShopEngine.CONTAINER;
import static net.runelite.standalone.ShopEngine.bounds;
import static net.runelite.standalone.ShopEngine.get;
import static net.runelite.standalone.ShopEngine.item;
import static net.runelite.standalone.ShopEngine.load;
import static net.runelite.standalone.ShopEngine.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import org.junit.Test;

public class CustomExpeditionInterfaceTest
{
	private static final String TITLE = "Obsidian Progress - Expeditions";
	/**
	 * Three items give three slots and three cards of five children, so the shop holds 18
	 * container children (0 to 17) and the screen's children start at 18.
	 */
	private static final int[][] ROWS = {{30051, 0}, {30064, 0}, {30053, 0}};

	@After
	public void unload()
	{
		ShopEngine.unload();
	}

	@Test
	public void expeditionTitleShowsTheExpeditionsSentInChild259()
	{
		load(765, 503);
		CustomShopInterface.init(TITLE, ROWS, new int[]{1, 1, 1});
		CustomShopInterface.open(get(4));
		assertEquals("Expeditions", get(188).text);
		assertEquals(ObsidianWorkshopArt.EXPEDITION_FRAME, get(1).children[0].spriteId);
		assertFalse(item(3).isHidden);

		update(259, "{\"selected\":1,\"action\":\"Start Expedition\",\"expeditions\":[{\"name\":\"Ember Caves\","
			+ "\"detail\":\"Lava\"},{\"name\":\"Frost Peak\",\"detail\":\"Cold\"},{\"name\":\"Obsidian Depths\"}]}");
		// The shop's slots and cards (3 + 3 x 5 children) and its controls give way to the screen.
		assertTrue(item(17).isHidden);
		assertTrue(get(190).isHidden);
		assertEquals("12,50 725x425", bounds(get(4)));
		// Each row is a button and a name at 18 + 2 * row. Only row 1, the selection sent in the
		// JSON, gets the selected sprite.
		for (int row = 0; row < 3; row++)
		{
			assertEquals(row == 1 ? ObsidianWorkshopArt.EXPEDITION_SELECTED : ObsidianWorkshopArt.EXPEDITION_BUTTON,
				item(18 + row * 2).spriteId);
			assertEquals("Select", item(18 + row * 2).actions[0]);
			assertEquals(new String[]{"Ember Caves", "Frost Peak", "Obsidian Depths"}[row], item(19 + row * 2).text);
		}
		// After the rows (18 to 23) come the panel (24), portrait (25), selected title (26),
		// detail (27), action button (28) and its label (29), 30 children in all.
		assertEquals(ObsidianWorkshopArt.EXPEDITION_PANEL, item(24).spriteId);
		assertEquals(ObsidianWorkshopArt.EXPEDITION_PORTRAIT, item(25).spriteId);
		assertEquals("306,8 96x96", bounds(item(25)));
		assertEquals("Frost Peak", item(26).text);
		assertEquals("Cold", item(27).text);
		assertEquals("Start Expedition", item(28).actions[1]);
		assertEquals(4, ShopEngine.mask(CONTAINER, 28));

		// The engine opening the shop again gets the same screen.
		CustomShopInterface.open(get(4));
		assertEquals(30, get(4).children.length);
		assertTrue(item(3).isHidden);
		assertEquals("Start Expedition", item(29).text);
	}

	@Test
	public void updateTakesExpeditionObjectsForTheExactTitleAndRemapGivesRows()
	{
		load(600, 400);
		// The lowercase title still normalises to the Expeditions heading, but update needs the
		// exact title and refuses it.
		CustomShopInterface.init(TITLE.toLowerCase(), ROWS, new int[3]);
		assertFalse(CustomExpeditionInterface.update("{\"expeditions\":[]}"));
		CustomShopInterface.init(TITLE, ROWS, new int[3]);
		// 17 characters of JSON, 8200 spaces and a closing brace: refused for its length although
		// the spaces leave the JSON well formed.
		final String tooLong = "{\"expeditions\":[]" + new String(new char[8200]).replace('\0', ' ') + "}";
		// A null, an overlong string, non-JSON, an object with no expedition list, and an entry
		// without a name are all refused, and none of them makes the screen active.
		for (String refused : new String[]{null, tooLong, "not json", "{}", "{\"expeditions\":[{\"detail\":\"x\"}]}"})
		{
			assertFalse(refused, CustomExpeditionInterface.update(refused));
		}
		assertFalse(CustomExpeditionInterface.active());

		// Ten rows, eight of which fit the 504x326 window's list; the selection is clamped to the last.
		final StringBuilder rows = new StringBuilder("{\"selected\":12,\"action\":\"Go\",\"expeditions\":[{\"name\":\"E0\"}");
		for (int i = 1; i < 10; i++)
		{
			rows.append(",{\"name\":\"E").append(i).append("\"}");
		}
		assertTrue(CustomExpeditionInterface.update(rows + "]}"));
		// Selection 12 is clamped to row 9. The eight shown rows fill 18 to 33, so the panel is
		// 34, the portrait 35 and the title 36.
		assertEquals("E9", item(36).text);
		// After the shop's 18 children: two per shown row, panel, portrait, title, detail, action button and label.
		final int[][] clicks = {{17, 17}, {18, 0}, {19, 0}, {33, 7}, {34, 34}, {37, 37}, {38, 9}, {39, 9}};
		for (int[] click : clicks)
		{
			assertEquals(click[1], CustomShopInterface.remapCardChildIndex(CONTAINER, click[0]));
		}
		// Only the shop container is remapped; any other widget id gets the child index back
		// unchanged.
		assertEquals(20, CustomShopInterface.remapCardChildIndex(CONTAINER + 1, 20));

		// Selection -3 clamps to row 0. The new screen's children follow the previous screen's 40,
		// so its only row button is child 40.
		assertTrue(CustomExpeditionInterface.update("{\"selected\":-3,\"expeditions\":[{\"name\":\"A\"}]}"));
		assertEquals(ObsidianWorkshopArt.EXPEDITION_SELECTED, item(40).spriteId);
		// No action: nothing after the detail.
		assertEquals(46, get(4).children.length);
	}
}
