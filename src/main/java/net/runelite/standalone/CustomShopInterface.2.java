package net.runelite.standalone;
import java.util.WeakHashMap;

public class CustomShopInterface {
	public static int[][] ITEMS;
	private static final String[] SHOP_OPTIONS = {"Value", "Buy-1", "Buy-5", "Buy-10", "Buy-50", "Buy-X"};
	private static final String[] FORGE_OPTIONS = {"Select", "", "", "", "", ""};
	private static final String[] RECYCLE_OPTIONS = {"Select", "Deconstruct-1", "Deconstruct-5", "Deconstruct-All", "Deconstruct-X", ""};
	private static final String[] GEAR_OPTIONS = {"Open", "Open", "Open", "Open", "Open", "Open"};
	private static final String[] UPGRADE_OPTIONS = {"Select", "", "", "", "", ""};
	private static final String[] ITEMS_OPTIONS = {"Inspect", "Inspect", "Inspect", "Inspect", "Inspect", "Inspect"};
	private static final String[] EXCHANGE_OPTIONS = {"Inspect", "Exchange-1", "Exchange-5", "Exchange-10", "Exchange-25", "Exchange-X"};
	private static final String[] PROGRESS_OPTIONS = {"Inspect", "Inspect", "", "", "", ""};
	private static boolean resizingWorkspace;
	private static final WeakHashMap<Widget, FrameStyle> FRAME_STYLES = new WeakHashMap<>();

	private static final WeakHashMap<Widget, HostStyle> HOST_STYLES = new WeakHashMap<>();
	static void resizeHostIfNeeded(Widget host) {
		if (host == null || host.id != 10551309 && host.id != 10747917) {
			return;
		}
		Widget slot = (Widget) host.getParent();
		if (slot == null || slot.width <= 0 || slot.height <= 0) {
			return;
		}
		InterfaceParent parent = (InterfaceParent) Client.interfaceParents.method6346(host.id);
		boolean embedded = parent != null && parent.group == 100 && ITEMS != null && focusedWorkspaceMode();
		// The host's own style is stored only on first embedding, so repeated calls never
		// overwrite it with the zeroed values set below.
		HostStyle original = HOST_STYLES.get(host);
		if (embedded) {
			if (original == null) {
				HOST_STYLES.put(host, new HostStyle(host));
			}
			host.rawHeight = 0;
			host.rawWidth = 0;
			host.heightAlignment = 1;
			host.widthAlignment = 1;
		} else if (original != null) {
			original.restore(host);
			HOST_STYLES.remove(host);
		} else {
			// Not embedded and never changed, so there is nothing to undo and no relayout is done.
			return;
		}
		// Relayout runs only after fields changed, and always against the slot's current size,
		// which was checked above to be positive.
		TileItem.method1607(host, slot.width, slot.height, false);
		class33.method678(host, slot.width, slot.height);
	}

	/**
	 * Holds the four host fields that embedding overwrites, so restore can put them back.
	 */
	private static final class HostStyle {
		final int width;
		final int height;
		final int widthAlignment;
		final int heightAlignment;
		HostStyle(Widget host) {
			width = host.rawWidth;
			height = host.rawHeight;
			widthAlignment = host.widthAlignment;
			heightAlignment = host.heightAlignment;
		}
		void restore(Widget host) {
			host.rawWidth = width;
			host.rawHeight = height;
			host.widthAlignment = widthAlignment;
			host.heightAlignment = heightAlignment;
		}
	}

	static void resizeIfNeeded(Widget root) {
		if (resizingWorkspace || root.id != rootParentId() || ITEMS == null) {
			return;
		}
		int[] size = workspaceSize(root);
		if (root.rawWidth != size[0] || root.rawHeight != size[1]) {
			// The flag blocks re-entry while open() runs, and the finally clears it even if open()
			// throws, so a failed open cannot leave resizing off for good.
			resizingWorkspace = true;
			try {
				open(Canvas.get(100, 4));
			} finally {
				resizingWorkspace = false;
			}
		}
	}

	/**
	 * Without the root widget the default 504x326 size is used.
	 */
	private static WorkspaceLayout workspaceLayout() {
		Widget root = Canvas.get(100, 0);
		return new WorkspaceLayout(root == null ? 504 : root.rawWidth, root == null ? 326 : root.rawHeight,
				categoryDisplayNames());
	}

	private static final class WorkspaceLayout {
		final int width;
		final int height;
		final int header;
		final int bodyTop;
		final int bodyBottom;
		final int split;
		final int listX;
		final int listY;
		final int listWidth;
		final int listHeight;
		final int rowHeight;
		final int detailX;
		final int detailWidth;
		final int actionY;
		final int actionHeight;
		final int[] tabX;
		final int[] tabY;
		final int[] tabWidth;
		final boolean large;

		/**
		 * Default 504x326 with one tab row gives header 39, bodyTop 68, bodyBottom 305, split 221,
		 * listY 92, listWidth 194, listHeight 213, detailX 234, detailWidth 257, actionY 275.
		 */
		WorkspaceLayout(int width, int height, String[] categories) {
			this.width = width;
			this.height = height;
			// Both dimensions must reach the threshold; a wide but short root keeps the small
			// metrics.
			large = width >= 680 && height >= 440;
			header = large ? 64 : 39;

			final int tabHeight = large ? 38 : 27;
			tabX = new int[categories.length];
			tabY = new int[categories.length];
			tabWidth = new int[categories.length];
			Font tabFont = ObsidianInterfaceFonts.get(large ? 31002 : 31001);
			int tabLeft = 10;
			int tabRow = header + 1;
			for (int i = 0; i < categories.length; i++) {
				final int chipWidth = tabFont.method5324(categories[i])
						+ (large ? (categories.length > 6 ? 32 : 46) : 29);
				// The small layout with more than six categories always wraps at index (n + 1) /
				// 2. For 7 categories, index 4 starts the second row, so the first row holds four
				// chips.
				final boolean rowBreak = !large && categories.length > 6 && i == (categories.length + 1) / 2;
				// A chip that overflows the right margin wraps, but never the first chip on a row,
				// so an over-wide chip sits alone on its row.
				if ((tabLeft + chipWidth > width - 10 && tabLeft > 10) || rowBreak) {
					tabLeft = 10;
					tabRow += tabHeight;
				}
				tabX[i] = tabLeft;
				tabY[i] = tabRow;
				tabWidth[i] = chipWidth;
				tabLeft += chipWidth;
			}

			bodyTop = tabRow + tabHeight + 1;
			bodyBottom = height - (large ? 29 : 21);
			split = width * 44 / 100;
			listX = large ? 15 : 10;
			listY = bodyTop + (large ? 34 : 24);
			listWidth = split - listX - 17;
			listHeight = bodyBottom - listY;
			rowHeight = large ? 68 : 44;
			detailX = split + (large ? 22 : 13);
			detailWidth = width - detailX - (large ? 23 : 13);
			actionHeight = large ? 38 : 25;
			actionY = bodyBottom - actionHeight - (large ? 9 : 5);
		}
	}

	private static final class FrameStyle {
		final int type;
		final int spriteId;
		final int spriteId2;
		final int itemId;
		final int rawX;
		final int rawY;
		final int rawWidth;
		final int rawHeight;
		final int widthAlignment;
		final int heightAlignment;
		final boolean hidden;

		FrameStyle(Widget widget) {
			type = widget.type;
			spriteId = widget.spriteId;
			spriteId2 = widget.spriteId2;
			itemId = widget.itemId;
			rawX = widget.rawX;
			rawY = widget.rawY;
			rawWidth = widget.rawWidth;
			rawHeight = widget.rawHeight;
			widthAlignment = widget.widthAlignment;
			heightAlignment = widget.heightAlignment;
			hidden = widget.isHidden;
		}

		void restore(Widget widget) {
			widget.type = type;
			widget.spriteId = spriteId;
			widget.spriteId2 = spriteId2;
			widget.itemId = itemId;
			widget.rawX = rawX;
			widget.rawY = rawY;
			widget.rawWidth = rawWidth;
			widget.rawHeight = rawHeight;
			widget.widthAlignment = widthAlignment;
			widget.heightAlignment = heightAlignment;
			widget.isHidden = hidden;
		}
	}

	private static void styleWorkspaceFrame() {
		Widget frame = Canvas.get(100, 1);
		if (frame == null || frame.children == null) {
			return;
		}
		for (int i = 0; i < frame.children.length; i++) {
			Widget child = frame.children[i];
			if (child == null) {
				continue;
			}
			// Each child's first-seen style is kept and restored on every call, so styling always
			// starts from the untouched state and leaving focused mode reverts it. Weak keys let
			// discarded widgets drop out.
			FrameStyle original = FRAME_STYLES.get(child);
			if (original == null) {
				original = new FrameStyle(child);
				FRAME_STYLES.put(child, original);
			}
			original.restore(child);

			if (!focusedWorkspaceMode()) {
				continue;
			}
			// In focused mode the first child becomes the background sprite, the last stays as
			// restored, and every child between is hidden.
			if (i == 0) {
				child.type = 5;
				child.spriteId = child.spriteId2 = CustomExpeditionInterface.eligible() ? 1593835525 : 1593835521;
				child.itemId = -1;
				child.rawX = 0;
				child.rawY = 0;
				child.rawWidth = 0;
				child.rawHeight = 0;
				child.widthAlignment = 1;
				child.heightAlignment = 1;
				child.isHidden = false;
			} else if (i != frame.children.length - 1) {
				child.isHidden = true;
			}
		}
		refresh(frame);
		GameShell.method1005(UserComparator5.Widget_interfaceComponents[100], frame, false);
	}

	private static void layoutItemContainer(Widget container) {
		container.parentId = rootParentId();
		container.xAlignment = 0;
		container.yAlignment = 0;
		container.widthAlignment = 0;
		container.heightAlignment = 0;
		container.isHidden = false;
		container.scrollX = 0;
		container.scrollY = 0;

		if (focusedWorkspaceMode()) {
			WorkspaceLayout l = workspaceLayout();
			container.rawX = l.listX;
			container.rawY = l.listY;
			container.rawWidth = l.listWidth;
			container.rawHeight = l.listHeight;
			container.width = l.listWidth;
			container.height = l.listHeight;
			int cols = 1;
			// The list is one column, so rows equals ITEMS.length, at least 1. Scroll height never
			// drops below the visible height: 5 items at rowHeight 44 give 224.
			int rows = Math.max(1, (ITEMS.length + cols - 1) / cols);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(l.listHeight, rows * l.rowHeight + 4);
		} else if (cardMode()) {
			container.rawX = 100;
			container.rawY = 54;
			container.rawWidth = 226;
			container.rawHeight = 262;
			container.width = 226;
			container.height = 262;
			int cols = 1;
			int rows = Math.max(1, (ITEMS.length + cols - 1) / cols);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(262, rows * 60 + 12);
		} else {
			container.rawX = 112;
			container.rawY = 38;
			container.rawWidth = 372;
			container.rawHeight = 210;
			container.width = 372;
			container.height = 210;
			// Seven-column grid: 15 items give 3 rows, so 140, which is below 210, so 210 is used.
			int rows = Math.max(1, (ITEMS.length + 6) / 7);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(210, rows * 42 + 14);
		}
	}

	private static void rebuildItemChildren(Widget container) {
		// Children are cleared before one widget per ITEMS entry is added, with ITEMS index i as
		// the child index.
		container.children = new Widget[0];
		String[] options = currentItemOptions();
		for (int i = 0; i < ITEMS.length; i++) {
			Widget item = Widget.addChild(container.id, 5, i);
			item.isHidden = false;
			item.hasListener = true;
			layoutItemSlot(item, i);

			int itemId = ITEMS[i][0];
			// A negative id gets no item and no name text.
			if (itemId >= 0) {
				Widget.setItem(item, itemId, 1, 0);
				ItemDefinition def = Occluder.getItemDefinition(itemId);
				item.dataText = def != null && def.name != null ? def.name : "Item";
			}

			for (int op = 0; op < options.length; op++) {
				String opText = options[op];
				// Empty option strings become null, so that slot shows no action; every option
				// array has six entries.
				item.setAction(op, opText != null && !opText.isEmpty() ? opText : null);
			}
		}
	}

	private static String[] currentItemOptions() {
		// Order matters: items mode wins over every other mode, and codex and progress share the
		// same options.
		return itemsMode() ? (exchangeMode() ? EXCHANGE_OPTIONS : ITEMS_OPTIONS)
				: recycleMode() ? RECYCLE_OPTIONS
				: forgeMode() ? FORGE_OPTIONS
				: upgradeChoiceMode() ? UPGRADE_OPTIONS
				: codexMode() ? PROGRESS_OPTIONS
				: progressMode() ? PROGRESS_OPTIONS
				: gearMode() ? GEAR_OPTIONS : SHOP_OPTIONS;
	}

	private static void layoutItemSlot(Widget item, int index) {
		if (focusedWorkspaceMode()) {
			WorkspaceLayout l = workspaceLayout();
			int col = index % 1;
			int row = index / 1;
			item.rawX = 2 + col * (l.listWidth + 0);
			item.rawY = 2 + row * l.rowHeight;
			// In focused mode the item widget is only a 1x1 anchor; the card builders read its
			// rawX and rawY to place the full card.
			item.rawWidth = 1;
			item.rawHeight = 1;
			item.width = 1;
			item.height = 1;
		} else if (cardMode()) {
			int col = index % 1;
			int row = index / 1;
			item.rawX = 8 + col * 218;
			item.rawY = 8 + row * 60;
			item.rawWidth = 40;
			item.rawHeight = 40;
			item.width = 40;
			item.height = 40;
		} else {
			int col = index % 7;
			int row = index / 7;
			item.rawX = 10 + col * 52;
			item.rawY = 10 + row * 42;
			item.rawWidth = 36;
			item.rawHeight = 32;
			item.width = 36;
			item.height = 32;
		}
	}

	/**
	 * Returns the next free child index; callers must pass it into the next call to avoid reusing
	 * indexes.
	 */
	private static int addCardSlotLabels(Widget container, Widget slot, int child, int index, int balance, int tokens) {
		int itemId = forgeItemId(index, slot);
		boolean workspace = focusedWorkspaceMode();
		if (workspace) {
			return addFoundryCard(container, slot, child, index, itemId, balance, tokens);
		}
		int textInset = workspace ? 52 : 46;
		int width = workspace ? 180 : 218;
		int rowHeight = workspace ? 64 : 60;
		int textX = slot.rawX + textInset;
		int textWidth = width - textInset - 6;
		Widget panel = Widget.addChild(container.id, 3, child++);
		panel.isIf3 = true;
		panel.type = 3;
		panel.fill = true;
		// A selected card gets its own fill; others alternate shades by index parity.
		int fill = isSelectedCard(index, itemId) ? 0x37332B : index % 2 == 0 ? 0x282A2C : 0x202123;
		panel.color = fill;
		panel.color2 = fill;
		panel.transparencyTop = isSelectedCard(index, itemId) ? 2 : 12;
		panel.rawX = slot.rawX + 39;
		panel.rawY = slot.rawY - 3;
		panel.rawWidth = width - 43;
		panel.rawHeight = rowHeight - 4;
		addHoverState(panel, fill, panel.transparencyTop, 0x33363A);
		configureCardActionProxy(panel, index, itemId);
		WorldMapSectionType.method116(panel);
		ViewportMouse.client.revalidateWidget(panel);

		Widget name = Widget.addChild(container.id, 4, child++);
		name.isIf3 = true;
		name.type = 4;
		name.rawX = textX;
		name.rawY = slot.rawY + 1;
		name.rawWidth = textWidth;
		name.rawHeight = 12;
		name.fontId = 494;
		name.text = "<col=f2e7d0>" + shorten(cardName(index, itemId), workspace ? 27 : 24);
		name.textShadowed = true;
		name.textXAlignment = 0;
		name.textYAlignment = 1;
		name.color = 0xFFFFFF;
		configureCardActionProxy(name, index, itemId);
		WorldMapSectionType.method116(name);
		ViewportMouse.client.revalidateWidget(name);

		Widget summary = Widget.addChild(container.id, 4, child++);
		summary.isIf3 = true;
		summary.type = 4;
		summary.rawX = textX;
		summary.rawY = slot.rawY + 19;
		summary.rawWidth = textWidth;
		summary.rawHeight = 12;
		summary.fontId = 494;
		summary.text = "<col=bcb9aa>" + shorten(sentenceCase(cardSummary(index, itemId)), workspace ? 29 : 26);
		summary.textShadowed = true;
		summary.textXAlignment = 0;
		summary.textYAlignment = 1;
		summary.color = 0xFFFFFF;
		configureCardActionProxy(summary, index, itemId);
		WorldMapSectionType.method116(summary);
		ViewportMouse.client.revalidateWidget(summary);

		Widget status = Widget.addChild(container.id, 4, child++);
		status.isIf3 = true;
		status.type = 4;
		status.rawX = textX;
		status.rawY = slot.rawY + 37;
		status.rawWidth = textWidth;
		status.rawHeight = 12;
		status.fontId = 494;
		String statusText = sentenceCase(cardStatus(index, itemId, balance, tokens));
		status.text = "<col=" + statusColor(statusText, tokens) + ">" + shorten(statusText, workspace ? 29 : 26);
		status.textShadowed = true;
		status.textXAlignment = 0;
		status.textYAlignment = 1;
		status.color = 0xFFFFFF;
		configureCardActionProxy(status, index, itemId);
		WorldMapSectionType.method116(status);
		ViewportMouse.client.revalidateWidget(status);
		return child;
	}

	private static int addFoundryCard(Widget container, Widget slot, int child, int index, int itemId, int balance, int tokens) {
		WorkspaceLayout l = workspaceLayout();
		int x = slot.rawX;
		int y = slot.rawY;
		boolean selected = isSelectedCard(index, itemId);
		int fill = selected ? 0x37332B : 0x202123;

		Widget panel = Widget.addChild(container.id, 5, child++);
		panel.isIf3 = true;
		panel.type = 5;
		panel.spriteId = panel.spriteId2 = selected ? 1593835523 : 1593835522;
		panel.color = fill;
		panel.color2 = fill;
		panel.transparencyTop = 0;
		panel.rawX = x;
		panel.rawY = y;
		panel.rawWidth = l.listWidth - 4;
		panel.rawHeight = l.rowHeight - 1;
		addHoverState(panel, fill, panel.transparencyTop, 0x33363A);
		configureCardActionProxy(panel, index, itemId);
		refresh(panel);

		Widget icon = Widget.addChild(container.id, 5, child++);
		icon.isIf3 = true;
		icon.type = 5;
		int iconSize = l.large ? 44 : 28;
		icon.rawX = x + (l.large ? 9 : 6);
		icon.rawY = y + (l.rowHeight - iconSize) / 2;
		icon.width = iconSize;
		icon.rawWidth = iconSize;
		icon.height = iconSize;
		icon.rawHeight = iconSize;
		Widget.setItem(icon, itemId, 1, 0);
		icon.spriteShadow = 0x333333;
		icon.outline = 1;
		configureCardActionProxy(icon, index, itemId);
		refresh(icon);

		Widget name = Widget.addChild(container.id, 4, child++);
		int textX = x + iconSize + (l.large ? 19 : 12);
		int textWidth = l.listWidth - (textX - x) - (l.large ? 55 : 10);
		configureFoundryLabel(name, textX, y + (l.large ? 13 : 5), textWidth, l.large ? 19 : 14,
				"<col=f2e7d0>" + foundryCardTitle(cardName(index, itemId)), index, itemId);
		name.fontId = l.large ? 31003 : 31001;
		name.text = fitText(name.text, name.method3972(), textWidth);
		String statusText = sentenceCase(cardStatus(index, itemId, balance, tokens));
		Widget status = Widget.addChild(container.id, 4, child++);
		// The small layout has room only for a 6 px single-character marker, coloured by status.
		configureFoundryLabel(status, x + l.listWidth - (l.large ? 57 : 9), y + (l.large ? 25 : 17),
				l.large ? 50 : 6, 12,
				"<col=" + statusColor(statusText, tokens) + ">" + (l.large ? compactWorkspaceStatus(statusText) : "o"),
				index, itemId);
		status.fontId = 31001;
		status.textXAlignment = 2;

		Widget summary = Widget.addChild(container.id, 4, child++);
		configureFoundryLabel(summary, textX, y + (l.large ? 36 : 23), textWidth, 13,
				"<col=a7aaa7>" + sentenceCase(cardSummary(index, itemId)), index, itemId);
		summary.fontId = 31001;
		summary.text = fitText(summary.text, summary.method3972(), textWidth);
		refresh(name);
		refresh(status);
		refresh(summary);
		return child;
	}

	private static void configureFoundryLabel(Widget label, int x, int y, int width, int height,
			String text, int index, int itemId) {
		label.isIf3 = true;
		label.type = 4;
		label.rawX = x;
		label.rawY = y;
		label.rawWidth = width;
		label.rawHeight = height;
		label.width = width;
		label.height = height;
		label.fontId = 31001;
		label.text = text;
		label.textShadowed = false;
		label.textXAlignment = 0;
		label.textYAlignment = 0;
		label.textLineHeight = 13;
		label.color = 0xFFFFFF;
		configureCardActionProxy(label, index, itemId);
		refresh(label);
	}

	private static String foundryCardTitle(String name) {
		return cleanText(name);
	}

	/**
	 * With no font, or when the text already fits, it comes back unchanged. Otherwise characters
	 * are dropped until text plus "..." fits, keeping at least one, so a very narrow width can
	 * still be exceeded.
	 */
	private static String fitText(String text, Font font, int width) {
		if (font == null || font.method5324(text) <= width) {
			return text;
		}
		String trimmed = cleanText(text);
		while (trimmed.length() > 1 && font.method5324(trimmed + "...") > width) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed + "...";
	}

	private static String compactWorkspaceStatus(String status) {
		String lower = status.toLowerCase();
		// Checks run in this order, so a status with both "need " and "ready" reads "Missing". The
		// trailing space keeps words like "needed" from matching.
		if (lower.contains("need ") || lower.contains("locked") || lower.contains("unavailable")) {
			return "Missing";
		}
		if (lower.contains("claimed")) {
			return "Claimed";
		}
		if (lower.contains("ready")) {
			return "Ready";
		}
		if (lower.contains("owned")) {
			return "Owned";
		}
		if (lower.contains("choose")) {
			return "Select";
		}
		// Anything unrecognised is cut to 48 px, inside the 50 px status label of the large
		// layout.
		return fitText(status, ObsidianInterfaceFonts.get(31001), 48);
	}

	private static void configureCardActionProxy(Widget widget, int index, int itemId) {
		widget.hasListener = true;
		widget.dataText = cardName(index, itemId);
		String[] options = currentItemOptions();
		for (int i = 0; i < options.length; i++) {
			String opText = options[i];
			widget.setAction(i, opText != null && !opText.isEmpty() ? opText : null);
		}
		// Indexes 0 to 5 cover the six action slots set above.
		CustomInterfaceEdits.unlock(widget.id, widget.childIndex, widget.childIndex, 0, 1, 2, 3, 4, 5);
	}

}
