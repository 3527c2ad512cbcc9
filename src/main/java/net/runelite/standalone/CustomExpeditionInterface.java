package net.runelite.standalone;

import com.google.gson.Gson;

/**
 * The expedition screen of the Obsidian shop interface (group 100), shown for the exact title
 * "Obsidian Progress - Expeditions".
 *
 * The server sends the expeditions as JSON in the label carrier, child 259:
 * {"selected": 0, "action": "Start Expedition", "expeditions": [{"name": "...", "detail": "..."}]}.
 * The screen takes over the item container 100:4: one button per expedition on the left, and on the
 * right a panel with the guide's portrait, the selected expedition's name and detail, and the
 * action button. Row i stands for item row i, so a click is sent to the server as that row: "Select"
 * (option index 0) on a row, the action (option index 1) on the selected row. The window frame itself is
 * drawn by CustomShopInterface while the title is eligible.
 */
public class CustomExpeditionInterface
{
	private static final int CONTAINER_ID = 100 << 16 | 4;
	private static final int MAX_TEXT_LENGTH = 8192;
	private static final int COLOR_IDLE = 0x303337;
	private static final int COLOR_HOVER = 0x454950;

	private static final class Expedition
	{
		String name;
		String detail;
	}

	private static final class Payload
	{
		int selected;
		String action;
		Expedition[] expeditions;
	}

	private static boolean eligible;
	/**
	 * Null until update has taken a payload since the last reset; the screen is active from then on.
	 */
	private static Payload payload;
	/**
	 * Index of the first container child that open added, and the number of rows shown, so remap
	 * can tell the expedition children apart. -1 before open has laid anything out.
	 */
	private static int firstChild = -1;
	private static int shownRows;

	/**
	 * Called on every shop init: the screen is only for the exact expedition title, and each init
	 * forgets the expeditions of the previous one.
	 */
	static void reset(boolean eligibleTitle)
	{
		eligible = eligibleTitle;
		payload = null;
		firstChild = -1;
		shownRows = 0;
	}

	static boolean eligible()
	{
		return eligible;
	}

	static boolean active()
	{
		return eligible && payload != null;
	}

	/**
	 * Takes the expedition JSON from the label carrier and lays the screen out again. Returns false,
	 * leaving the text to the shop's card labels, when the title is not eligible or the text is not
	 * an expedition object: null, longer than 8192 characters, not JSON, without an "expeditions"
	 * array, or with a row that has no name.
	 */
	static boolean update(String text)
	{
		if (!eligible || text == null || text.length() > MAX_TEXT_LENGTH)
		{
			return false;
		}
		Payload parsed;
		try
		{
			parsed = new Gson().fromJson(text, Payload.class);
		}
		catch (RuntimeException e)
		{
			return false;
		}
		if (parsed == null || parsed.expeditions == null)
		{
			return false;
		}
		for (Expedition expedition : parsed.expeditions)
		{
			if (expedition == null || expedition.name == null)
			{
				return false;
			}
		}
		// An out-of-range selection is clamped; with no rows nothing is selected.
		parsed.selected = parsed.expeditions.length == 0 ? -1
			: Math.max(0, Math.min(parsed.selected, parsed.expeditions.length - 1));
		payload = parsed;
		open();
		return true;
	}

	/**
	 * Lays the expedition screen out over the shop's layout; runs after the shop's own open, and
	 * does nothing until that has built the item container.
	 */
	static void open()
	{
		Widget root = Canvas.get(100, 0);
		Widget list = Canvas.get(100, 4);
		Widget[] widgets = UserComparator5.Widget_interfaceComponents[100];
		if (!active() || root == null || list == null || list.children == null || widgets == null)
		{
			return;
		}
		// The shop's own controls below the title (189 up) and its slots and cards give way.
		for (int i = 189; i < widgets.length; i++)
		{
			hide(widgets[i]);
		}
		for (Widget child : list.children)
		{
			hide(child);
		}

		// The body starts below the frame's header line at y 43.
		boolean large = root.width >= 680 && root.height >= 440;
		list.rawX = 12;
		list.rawY = 50;
		list.rawWidth = list.width = root.width - 24;
		list.rawHeight = list.height = root.height - 62;
		list.scrollHeight = 0;
		list.scrollY = 0;
		list.isHidden = false;
		refresh(list);

		Expedition[] rows = payload.expeditions;
		int rowHeight = large ? 44 : 30;
		int listWidth = list.width * 2 / 5;
		int child = list.children.length;
		firstChild = child;
		// Rows that do not fit the body are left out.
		shownRows = Math.min(rows.length, list.height / rowHeight);
		for (int i = 0; i < shownRows; i++)
		{
			boolean selected = i == payload.selected;
			Widget button = sprite(list, child++, selected ? ObsidianWorkshopArt.EXPEDITION_SELECTED
				: ObsidianWorkshopArt.EXPEDITION_BUTTON, 0, i * rowHeight, listWidth, rowHeight - 4);
			action(button, 0, "Select", rows[i].name, !selected);
			Widget name = text(list, child++, rows[i].name, 10, i * rowHeight, listWidth - 24, rowHeight - 4,
				selected ? 0xDEB768 : 0xF2E7D0, large ? ObsidianInterfaceFonts.ROW : ObsidianInterfaceFonts.SMALL);
			name.textYAlignment = 1;
			action(name, 0, "Select", rows[i].name, false);
		}

		int panelX = listWidth + 8;
		int panelWidth = list.width - panelX;
		sprite(list, child++, ObsidianWorkshopArt.EXPEDITION_PANEL, panelX, 0, panelWidth, list.height);
		int portraitSize = large ? 96 : 64;
		sprite(list, child++, ObsidianWorkshopArt.EXPEDITION_PORTRAIT, panelX + 8, 8, portraitSize, portraitSize);
		Expedition chosen = payload.selected < 0 ? null : rows[payload.selected];
		int textX = panelX + portraitSize + 16;
		text(list, child++, chosen == null ? "" : chosen.name, textX, 8, panelWidth - portraitSize - 24,
			portraitSize, 0xDEB768, large ? ObsidianInterfaceFonts.DETAIL : ObsidianInterfaceFonts.TITLE).textYAlignment = 1;
		boolean hasAction = chosen != null && payload.action != null && !payload.action.isEmpty();
		int actionHeight = large ? 38 : 25;
		int detailY = portraitSize + 16;
		text(list, child++, chosen == null || chosen.detail == null ? "" : chosen.detail, panelX + 8, detailY,
			panelWidth - 16, list.height - detailY - (hasAction ? actionHeight + 16 : 8), 0xBCB9AA,
			large ? ObsidianInterfaceFonts.BODY : ObsidianInterfaceFonts.SMALL);
		if (hasAction)
		{
			int actionY = list.height - actionHeight - 8;
			Widget button = sprite(list, child++, ObsidianWorkshopArt.EXPEDITION_BUTTON, panelX + 8, actionY,
				panelWidth - 16, actionHeight);
			action(button, 1, payload.action, chosen.name, true);
			Widget label = text(list, child++, payload.action, panelX + 8, actionY, panelWidth - 16, actionHeight,
				0xF2E7D0, large ? ObsidianInterfaceFonts.ROW : ObsidianInterfaceFonts.SMALL);
			label.textXAlignment = 1;
			label.textYAlignment = 1;
			action(label, 1, payload.action, chosen.name, false);
		}
	}

	/**
	 * Maps a clicked child of the item container back to its expedition row: a row's button or name
	 * gives that row, the action button the selected row. Anything else is returned unchanged.
	 */
	static int remap(int widgetId, int childIndex)
	{
		if (widgetId != CONTAINER_ID || firstChild < 0 || childIndex < firstChild)
		{
			return childIndex;
		}
		int offset = childIndex - firstChild;
		if (offset < shownRows * 2)
		{
			return offset / 2;
		}
		// After the rows come panel, portrait, title and detail, then the action button and label.
		int actionOffset = offset - shownRows * 2 - 4;
		return actionOffset == 0 || actionOffset == 1 ? payload.selected : childIndex;
	}

	private static Widget sprite(Widget list, int child, int art, int x, int y, int width, int height)
	{
		Widget widget = child(list, child, 5, x, y, width, height);
		widget.spriteId = widget.spriteId2 = art;
		widget.color = COLOR_IDLE;
		refresh(widget);
		return widget;
	}

	private static Widget text(Widget list, int child, String text, int x, int y, int width, int height, int color,
		int fontId)
	{
		Widget widget = child(list, child, 4, x, y, width, height);
		widget.text = text;
		widget.color = color;
		widget.fontId = fontId;
		widget.textXAlignment = 0;
		widget.textYAlignment = 0;
		// BODY is the large layout's body font, which needs the taller lines.
		widget.textLineHeight = fontId == ObsidianInterfaceFonts.BODY ? 18 : 13;
		widget.textShadowed = false;
		refresh(widget);
		return widget;
	}

	private static Widget child(Widget list, int child, int type, int x, int y, int width, int height)
	{
		Widget widget = Widget.addChild(list.id, type, child);
		widget.isIf3 = true;
		widget.type = type;
		widget.rawX = x;
		widget.rawY = y;
		widget.rawWidth = widget.width = width;
		widget.rawHeight = widget.height = height;
		widget.isHidden = false;
		return widget;
	}

	/**
	 * Makes the widget a click target for option index op. Buttons that hover switch to the
	 * lighter plate the art draws for COLOR_HOVER.
	 */
	private static void action(Widget widget, int op, String action, String name, boolean hover)
	{
		widget.hasListener = true;
		widget.dataText = name;
		widget.setAction(op, action);
		CustomInterfaceEdits.unlock(widget.id, widget.childIndex, widget.childIndex, op);
		if (hover)
		{
			widget.onMouseOver = new Object[] {1015, -2147483645, -2147483643, COLOR_HOVER, 0};
			widget.onMouseLeave = new Object[] {1015, -2147483645, -2147483643, COLOR_IDLE, 0};
		}
	}

	private static void hide(Widget widget)
	{
		if (widget != null)
		{
			widget.isHidden = true;
			refresh(widget);
		}
	}

	private static void refresh(Widget widget)
	{
		WorldMapSectionType.method116(widget);
		ViewportMouse.client.revalidateWidget(widget);
	}
}
