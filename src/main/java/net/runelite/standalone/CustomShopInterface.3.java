package net.runelite.standalone;

import com.google.gson.Gson;

public class CustomShopInterface
{
	private static String TITLE = "Obsidian Market";
	private static String SOURCE_TITLE = "Obsidian Starter Market";
	public static int[][] ITEMS;

	private static String selectedWorkspaceTitle;

	/**
	 * Maps a card child index of the item container back to the index of the
	 * item row it belongs to.
	 */
	public static int remapCardChildIndex(int widgetId, int childIndex)
	{
		if (CustomExpeditionInterface.active())
		{
			return CustomExpeditionInterface.remap(widgetId, childIndex);
		}
		// The expedition interface takes precedence. Otherwise only card mode on widget 6553604
		// (100 << 16 | 4, child 4 of group 100) is remapped; any other index is returned
		// unchanged.
		if (!cardMode() || ITEMS == null || widgetId != 6553604) return childIndex;
		// Children are laid out as ITEMS.length leading entries, then one run of width children
		// per card. With 3 items and width 4, child 7 gives offset 4, which maps to row 1.
		int offset = childIndex - ITEMS.length;
		int width = focusedWorkspaceMode() ? 5 : 4;
		// Indices outside the card runs are returned unchanged.
		if (offset < 0 || offset >= ITEMS.length * width) return childIndex;
		return offset / width;
	}

	/**
	 * c is the next free child index. Each label added uses one index, and the returned value is
	 * the next free index for the caller.
	 */
	private static int addSlotLabels(Widget ctrl, Widget slot, int c,
			int price, int qty)
	{
		// A price of 0 adds no price label.
		if (price != 0)
		{
			Widget pricewidget = Widget.addChild(ctrl.id, 4, c++);
			pricewidget.isIf3 = true;
			pricewidget.type = 4;
			pricewidget.rawX = slot.rawX + 1;
			pricewidget.rawY = slot.rawY + 22;
			pricewidget.rawWidth = 38;
			pricewidget.rawHeight = 12;
			pricewidget.fontId = 494;
			pricewidget.text = "<col=ffff00>" + format(price);
			pricewidget.textShadowed = true;
			pricewidget.textXAlignment = 2;
			pricewidget.textYAlignment = 1;
			pricewidget.color = 0xFFFFFF;
			WorldMapSectionType.method116(pricewidget);
			ViewportMouse.client.revalidateWidget(pricewidget);
		}

		// A quantity of -1 adds no stock label, so no index is used.
		if (qty == -1)
		{
			return c;
		}

		Widget stock = Widget.addChild(ctrl.id, 4, c++);
		stock.isIf3 = true;
		stock.type = 4;
		stock.rawX = slot.rawX - 2;
		// The "Sold" text sits 3 px lower than a quantity label.
		stock.rawY = qty == 0 ? slot.rawY - 8 : slot.rawY - 11;
		stock.rawWidth = 44;
		stock.rawHeight = 12;
		stock.fontId = 494;
		stock.text = qty == 0 ? "<col=b20c0c>Sold" : "<col=438c0b>x" + format(qty);
		stock.textShadowed = true;
		stock.textXAlignment = 2;
		stock.textYAlignment = 1;
		stock.color = 0xFFFFFF;
		WorldMapSectionType.method116(stock);
		ViewportMouse.client.revalidateWidget(stock);
		return c;
	}

	private static void installRootControls(String sortFooterText)
	{
		Widget[] existing = UserComparator5.Widget_interfaceComponents[100];
		if (existing == null) return;

		// The array is grown to 277 so that every index up to 276 written below is valid. The
		// existing entries are kept.
		Widget[] widgets = existing.length >= 277 ? existing : new Widget[277];
		if (widgets != existing)
		{
			System.arraycopy(existing, 0, widgets, 0, existing.length);
		}
		// Empty slots are filled with hidden children so the revalidation loops never see null.
		for (int index = 0; index < widgets.length; ++index)
		{
			if (widgets[index] == null)
			{
				widgets[index] = hiddenRootChild(index);
			}
		}

		String[] categories = categoryNames();
		String[] displayNames = categoryDisplayNames();
		int[] categoryItems = categoryIconItems();
		// These slots are reset to hidden on every pass. Only the active mode fills them again.
		widgets[259] = hiddenRootChild(259);
		widgets[260] = hiddenRootChild(260);
		installWorkspacePreviewPlaceholders(widgets);
		for (int index = 265; index < 277; ++index)
		{
			widgets[index] = hiddenRootChild(index);
		}

		// Focused mode builds its own layout and returns early, skipping the sidebar and detail
		// setup below.
		if (focusedWorkspaceMode())
		{
			installFocusedWorkspace(widgets, categories, displayNames, categoryItems);
			UserComparator5.Widget_interfaceComponents[100] = widgets;
			// With no workspace selected, the preview and highlight fall back to the detail title.
			updateWorkspacePreview(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle);
			highlightSelectedCard(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle);
			for (int index = 188; index < 277; ++index)
			{
				Widget widget = widgets[index];
				WorldMapSectionType.method116(widget);
				ViewportMouse.client.revalidateWidget(widget);
			}
			return;
		}

		if (cardMode())
		{
			widgets[239] = leftLabel(239, listHeading(),
				102, 39, 220, 14, 0xDEB768);
			widgets[240] = leftLabel(240, "Details",
				338, 39, 152, 14, 0xDEB768);
			widgets[241] = rectangle(241,
				328, 54, 2, 262, 0x76572A, 10);
		}
		else
		{
			widgets[239] = hiddenRootChild(239);
			widgets[240] = hiddenRootChild(240);
			widgets[241] = hiddenRootChild(241);
		}

		int sidebarWidth = 94;
		widgets[188] = label(188, TITLE,
			100, 11, 394, 22, 0xDEB768);
		widgets[188].fontId = 496;
		widgets[189] = rectangle(189, 6, 38, sidebarWidth,
			276, 0x202123, 2);
		widgets[222] = label(222,
			subtitle(), 10, 42, sidebarWidth - 8, 15, 0xDEB768);

		// Sidebar category rows: background button, text and item icon
		for (int i = 0; i < 9; ++i)
		{
			// Rows with no category are hidden, so controls from an earlier layout do not linger.
			if (i >= categories.length)
			{
				widgets[190 + i] = hiddenRootChild(190 + i);
				widgets[210 + i] = hiddenRootChild(210 + i);
				widgets[230 + i] = hiddenRootChild(230 + i);
				continue;
			}

			// The rows are 24 px apart. Row 2 has its text at y 113, its button at 109 and its
			// icon at 106.
			int y = 65 + i * 24;
			boolean selected = isSelectedCategory(categories[i]);
			widgets[190 + i] = rowButton(190 + i,
				9, y - 4, sidebarWidth - 8, 22, selected ? 0x37332B : i % 2 == 0 ? 0x282A2C : 0x202123,
				selected ? 2 : 12);
			widgets[210 + i] = button(210 + i,
				displayNames[i], 34, y, sidebarWidth - 37, 14, selected ? 0xDEB768 : 0xF2E7D0);
			widgets[230 + i] = itemIcon(230 + i,
				categoryItems[i], 11, y - 7, 22, 22);
		}

		widgets[219] = rowButton(219, 9, 288, sidebarWidth - 8, 22, 0x76572A, 4);
		widgets[220] = button(220, searchButtonLabel(),
			codexMode() ? 27 : cardMode() ? 32 : 30, 292, sidebarWidth - 36, 14, 0xF2E7D0);

		if (cardMode())
		{
			boolean showActions = forgeMode() || upgradeChoiceMode()
				|| progressMode() || codexMode() || blessingMode() || perkMode();
			// With actions shown, the panel ends at 54 + 218 = 272, leaving room for the action
			// button at 278..316. Without actions it reaches 54 + 262 = 316.
			int detailRootHeight = showActions ? 218 : 262;
			widgets[223] = rectangle(223, 334, 54, 164, detailRootHeight,
				0x202123, 0);
			widgets[224] = leftLabel(224, detailTitleText(),
				342, 62, 148, 16, 0xDEB768);
			widgets[225] = leftLabel(225, detailBodyText(),
				342, 84, 144, detailRootHeight - 40, 0xBCB9AA);
			if (scrollableDetailMode())
			{
				// Widget 260 becomes the scroll viewport. Body 225 is moved inside it.
				Widget detailScroll = baseRootChild(260, 0,
					342, 84, 146, detailRootHeight - 40);
				detailScroll.isIf3 = false;
				widgets[260] = detailScroll;
				configureProgressDetailScroll(widgets[225], detailScroll);
			}
			if (showActions)
			{
				widgets[226] = rowButton(226,
					334, 278, 164, 38, 0x76572A, 0);
				widgets[227] = button(227,
					primaryActionLabel(), 340, 289, 152, 16, 0xF2E7D0);
			}
			else
			{
				widgets[226] = hiddenRootChild(226);
				widgets[227] = hiddenRootChild(227);
			}
		}
		else
		{
			widgets[223] = hiddenRootChild(223);
			widgets[224] = hiddenRootChild(224);
			widgets[225] = hiddenRootChild(225);
			widgets[226] = hiddenRootChild(226);
			widgets[227] = hiddenRootChild(227);
		}
		// Slot 221 is always hidden.
		widgets[221] = hiddenRootChild(221);

		UserComparator5.Widget_interfaceComponents[100] = widgets;
		// All slots from 188 to 276 are revalidated after the array is stored.
		for (int index = 188; index < 277; ++index)
		{
			Widget widget = widgets[index];
			WorldMapSectionType.method116(widget);
			ViewportMouse.client.revalidateWidget(widget);
		}
	}

	private static Widget rectangle(int packedId, int x, int y, int width, int height,
		int color, int transparency)
	{
		Widget widget = baseRootChild(packedId, 3, x, y, width, height);
		widget.fill = true;
		widget.color = color;
		widget.color2 = color;
		widget.transparencyTop = transparency;
		return widget;
	}

	/**
	 * Any out-of-bounds or unparsable input gives an empty array, never null. One bad label
	 * rejects the whole list.
	 */
	private static String[] parseProgressCardLabels(String labelsJson)
	{
		// Size limits: 4096 JSON characters, 40 labels, 80 characters per label. Markup brackets
		// and line breaks are refused.
		if (labelsJson == null || labelsJson.length() > 4096)
		{
			return new String[0];
		}
		try
		{
			String[] labels = new Gson().fromJson(labelsJson, String[].class);
			// A JSON literal null parses to null here.
			if (labels == null || labels.length > 40)
			{
				return new String[0];
			}
			for (String label : labels)
			{
				if (label == null || label.length() > 80 || label.contains("<")
					|| label.contains(">") || label.contains("\n") || label.contains("\r"))
				{
					return new String[0];
				}
			}
			return labels;
		}
		catch (RuntimeException e)
		{
			return new String[0];
		}
	}

	private static void updateProgressCardLabels()
	{
		Widget ctrl = Canvas.get(100, 4);
		if (!cardLabelMode() || ITEMS == null || ctrl == null || ctrl.children == null) return;

		for (int i = 0; i < ITEMS.length; ++i)
		{
			// Cards use 5 children in focused mode and 4 otherwise. The title text sits in slot 2
			// or slot 1.
			int width = focusedWorkspaceMode() ? 5 : 4;
			int textOffset = focusedWorkspaceMode() ? 2 : 1;
			int base = ITEMS.length + i * width;
			// A card whose last child is out of range stops the loop. Every later card starts even
			// higher.
			if (base + width - 1 >= ctrl.children.length) break;
			String label = cardName(i, ITEMS[i][0]);
			for (int slot = 0; slot < width; ++slot)
			{
				Widget child = ctrl.children[base + slot];
				if (child == null) continue;
				child.dataText = label;
				if (slot == textOffset)
				{
					child.text = focusedWorkspaceMode()
						? fitText(label, child.method3972(), child.rawWidth) : shorten(label, 24);
				}
				// Slot 4 exists only in focused mode.
				if (firstStepsMode() && focusedWorkspaceMode() && slot == 4)
				{
					child.text = fitText("<col=a7aaa7>"
						+ sentenceCase(progressCardSummary(i)), child.method3972(), child.rawWidth);
				}
				refresh(child);
			}
		}
	}

	private static int progressDetailHeight(String body, Font font)
	{
		return detailContentHeight(body, font, 136, 160);
	}

	/**
	 * The result is never below minimum. Line height is 18 in the large focused layout and 13
	 * otherwise, plus 8 px of padding.
	 */
	private static int detailContentHeight(String body, Font font, int width, int minimum)
	{
		String text = body == null ? "" : body;
		int lines = 0;
		if (font != null)
		{
			lines = font.method5327(text, width);
		}
		else
		{
			// Without a font, estimate about 6 pixels per character
			for (String line : text.split("<br>", -1))
			{
				lines += Math.max(1, (line.length() + Math.max(1, width / 6) - 1)
					/ Math.max(1, width / 6));
			}
		}
		return Math.max(minimum, lines * (focusedWorkspaceMode() && workspaceLayout().large ? 18 : 13) + 8);
	}

	static void configureProgressDetailScroll(Widget body, Widget viewport)
	{
		body.parentId = viewport.id;
		body.rawX = 0;
		body.rawY = 0;
		// The body is 10 px narrower than the viewport, but never narrower than 80.
		int width = Math.max(80, viewport.rawWidth - 10);
		body.rawWidth = width;
		body.width = width;
		// This must match the line height used by detailContentHeight, or the scroll height will
		// be wrong.
		body.textLineHeight = focusedWorkspaceMode() && workspaceLayout().large ? 18 : 13;
		body.textYAlignment = 0;
		int contentHeight = detailContentHeight(body.text, body.method3972(), width,
			Math.max(1, viewport.rawHeight));
		body.rawHeight = contentHeight;
		body.height = contentHeight;
		viewport.scrollHeight = contentHeight;
		// Each reconfiguration scrolls back to the top.
		viewport.scrollY = 0;
	}

	private static void updateProgressDetailScroll(Widget body, Widget viewport)
	{
		// A missing or hidden viewport is left as it is.
		if (viewport == null || viewport.isHidden) return;
		configureProgressDetailScroll(body, viewport);
		refresh(body);
		refresh(viewport);
	}

	private static Widget rowButton(int packedId, int x, int y, int width, int height,
		int color, int transparency)
	{
		Widget widget = rectangle(packedId, x, y, width, height, color, transparency);
		addHoverState(widget, color, transparency, 0x33363A);
		widget.buttonType = 1;
		widget.hasListener = true;
		widget.dataText = "Open";
		widget.setAction(0, "Open");
		CustomInterfaceEdits.unlock(widget.id, -1, -1, 0);
		return widget;
	}

	/**
	 * On hover the color switches to hoverColor with transparency 0. On leave the idle color and
	 * transparency return.
	 */
	private static void addHoverState(Widget widget, int idleColor, int idleTransparency,
		int hoverColor)
	{
		widget.onMouseOver = new Object[]{
			1015, -2147483645, -2147483643,
			hoverColor, 0
		};
		widget.onMouseLeave = new Object[]{
			1015, -2147483645, -2147483643,
			idleColor, idleTransparency
		};
	}

	private static Widget button(int packedId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = label(packedId, text, x, y, width, height, color);
		widget.buttonType = 1;
		widget.hasListener = true;
		widget.dataText = "Open";
		widget.setAction(0, "Open");
		CustomInterfaceEdits.unlock(widget.id, -1, -1, 0);
		return widget;
	}

	private static Widget itemIcon(int packedId, int item, int x, int y, int width,
		int height)
	{
		Widget widget = baseRootChild(packedId, 5, x, y, width, height);
		Widget.setItem(widget, item, 1, 0);
		widget.spriteShadow = 0x333333;
		widget.outline = 1;
		return widget;
	}

	private static Widget label(int packedId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = baseRootChild(packedId, 4, x, y, width, height);
		widget.fontId = 494;
		widget.text = text;
		widget.textShadowed = true;
		widget.textXAlignment = 1;
		widget.textYAlignment = 1;
		widget.color = color;
		return widget;
	}

	private static Widget leftLabel(int packedId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = label(packedId, text, x, y, width, height, color);
		widget.textXAlignment = 0;
		widget.textYAlignment = 0;
		widget.textLineHeight = 13;
		return widget;
	}

	/**
	 * A hidden, zero-size, empty text widget that only occupies the slot.
	 */
	private static Widget hiddenRootChild(int relativeId)
	{
		Widget widget = baseRootChild(relativeId, 4, 0, 0, 0, 0);
		widget.isHidden = true;
		widget.text = "";
		return widget;
	}

	private static Widget baseRootChild(int relativeId, int type, int x, int y,
		int width, int height)
	{
		Widget widget = new Widget();
		// 0x640000 is 100 << 16 = 6553600, the same value as rootParentId(). Relative id 188
		// becomes 0x6400BC.
		widget.id = 0x640000 | relativeId;
		widget.parentId = rootParentId();
		widget.childIndex = -1;
		widget.type = type;
		widget.isIf3 = true;
		widget.rawX = x;
		widget.rawY = y;
		widget.rawWidth = width;
		widget.rawHeight = height;
		widget.width = width;
		widget.height = height;
		return widget;
	}

	private static int rootParentId()
	{
		return 6553600;
	}

	private static void refresh(Widget widget)
	{
		if (widget == null) return;
		WorldMapSectionType.method116(widget);
		// The root itself is sized against its parent's scroll size when that is nonzero,
		// otherwise against the parent's plain size.
		if (widget.parentId == -1 && widget.id == rootParentId())
		{
			Widget parent = (Widget) widget.getParent();
			if (parent != null)
			{
				int width = parent.scrollWidth != 0 ? parent.scrollWidth : parent.width;
				int height = parent.scrollHeight != 0 ? parent.scrollHeight : parent.height;
				TileItem.method1607(widget, width, height, false);
				class33.method678(widget, width, height);
			}
			GameShell.method1005(UserComparator5.Widget_interfaceComponents[100], widget, false);
			return;
		}
		ViewportMouse.client.revalidateWidget(widget);
	}

	/**
	 * Mode checks return early, so their names never reach the generic substring rules. Names not
	 * listed there fall through to those rules.
	 */
	private static boolean isSelectedCategory(String category)
	{
		String source = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		String name = category.toLowerCase();
		if (codexMode())
		{
			if ("ask sage".equals(name)) return source.contains("ask sage");
			if ("item finder".equals(name)) return source.contains("item finder");
			if ("server guides".equals(name)) return source.contains("server guides");
			if ("my account".equals(name)) return source.contains("my account");
			if ("what's new".equals(name)) return source.contains("what's new");
			if ("history".equals(name)) return source.contains("history");
		}
		if (itemsMode())
		{
			if ("sigils".equals(name)) return source.contains("sigils");
			if ("cores".equals(name)) return source.contains("cores");
			if ("catalysts".equals(name)) return source.contains("catalysts");
			if ("essence".equals(name)) return source.contains("essence");
			if ("tomes".equals(name)) return source.contains("tomes");
			if ("exchange".equals(name)) return source.contains("exchange");
		}
		if (forgeMode())
		{
			if ("equipped tomes".equals(name)) return equippedTomesMode();
			if ("sigils".equals(name)) return source.contains("sigils");
			// Forge "tomes" excludes recycle tomes and equipped tomes, which have their own rows.
			if ("tomes".equals(name)) return source.contains("tomes")
				&& !source.contains("recycle tomes") && !equippedTomesMode();
			if ("sockets".equals(name)) return source.contains("sockets");
			if ("recycle tomes".equals(name)) return source.contains("recycle tomes");
		}
		if (gearMode())
		{
			if ("overview".equals(name)) return source.contains("overview");
			if ("sockets".equals(name)) return source.contains("sockets")
				|| source.contains("socket ");
			if ("perks".equals(name)) return source.contains("perks");
			if ("blessings".equals(name)) return source.contains("blessings");
			if ("forge".equals(name)) return source.contains("forge");
		}
		if (progressMode())
		{
			if ("journey".equals(name)) return source.contains("journey")
				|| firstStepsMode();
			if ("roadmap".equals(name)) return source.contains("roadmap");
			if ("next steps".equals(name)) return source.contains("next steps");
			if ("achievements".equals(name)) return source.contains("achievements");
			if ("collection".equals(name)) return source.contains("collection");
			if ("updates".equals(name)) return source.contains("updates");
			if ("claims".equals(name)) return source.contains("claims");
			if ("mastery".equals(name)) return source.contains("mastery")
				|| source.contains("boss milestones") || source.endsWith(" - bosses");
			if ("contracts".equals(name)) return source.contains("contracts")
				|| source.contains("daily tasks");
		}
		if ("magic".equals(name) && source.contains("rune & staff")) return true;
		if ("magic".equals(name) && source.contains("mage")) return true;
		if ("consumables".equals(name) && source.contains("consumable")) return true;
		if ("consumables".equals(name) && source.contains("suppl")) return true;
		if ("general".equals(name) && source.contains("starter")) return true;
		if ("untradeables".equals(name) && source.contains("untradeable")) return true;
		if ("barrows".equals(name) && source.contains("barrows")) return true;
		if ("slayer".equals(name) && source.contains("slayer")) return true;
		if ("skilling".equals(name) && (source.contains("tools") || source.contains("skilling")))
			return true;
		if ("cosmetics".equals(name) && source.contains("cosmetic")) return true;
		if ("resources".equals(name) && (source.contains("general")
			|| source.contains("resource"))) return true;
		// "general" also matches "market". The default source title therefore selects it, as does
		// "starter" above.
		return source.contains(name) || ("general".equals(name) && source.contains("market"));
	}

	private static String subtitle()
	{
		String source = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		if (codexMode())
		{
			// Order matters: the first matching substring wins. When nothing matches, "Ask Sage"
			// is returned.
			if (source.contains("item finder")) return "Item Finder";
			if (source.contains("server guides")) return "Server Guides";
			if (source.contains("my account")) return "My Account";
			if (source.contains("what's new")) return "What's New";
			if (source.contains("history")) return "History";
			return "Ask Sage";
		}
		if (donorMode()) return "Donor Credits";
		if (itemsMode())
		{
			if (source.contains("exchange")) return "Exchange";
			if (source.contains("cores")) return "Cores";
			if (source.contains("catalysts")) return "Catalysts";
			if (source.contains("essence")) return "Essence";
			if (source.contains("tomes")) return "Perk Tomes";
			return "Sigils";
		}
		if (forgeMode())
		{
			if (equippedTomesMode()) return "Equipped Tomes";
			// "recycle tomes" must be tested before the plain "tomes".
			if (source.contains("recycle tomes")) return "Recycle Tomes";
			if (source.contains("tomes")) return "Perk Tomes";
			return source.contains("sockets") ? "Sockets" : "Sigils";
		}
		if (gearMode())
		{
			if (source.contains("sockets")) return "Item Sockets";
			if (source.contains("perks")) return "Account Perks";
			if (source.contains("blessings")) return "Blessings";
			if (source.contains("forge")) return "Forge Tools";
			return "Gear Hub";
		}
		if (progressMode())
		{
			// This assumes the expansion title begins with "Obsidian Progress - ". That prefix is
			// cut off, so "Obsidian Progress - X" gives "X".
			if (expansionMode()) return SOURCE_TITLE.substring("Obsidian Progress - ".length());
			if (firstStepsMode()) return "First Steps";
			if (source.contains("journey")) return "Starter Journey";
			if (source.contains("roadmap")) return "Roadmap";
			if (source.contains("next steps")) return "Next Steps";
			if (source.contains("collection")) return "Collection";
			if (source.contains("updates")) return "Updates";
			if (source.contains("claims")) return "Reward Claims";
			return "Achievements";
		}
		if (source.contains("melee")) return "Melee Gear";
		if (source.contains("ranged")) return "Ranged Gear";
		if (source.contains("rune") || source.contains("staff") || source.contains("magic"))
		{
			return "Magic Gear";
		}
		if (source.contains("consumable")) return "Food and Potions";
		if (source.contains("slayer")) return "Slayer Gear";
		if (source.contains("cosmetic")) return "Cosmetics";
		if (source.contains("tools")) return "Skilling";
		if (source.contains("general") || source.contains("resource")) return "Resources";
		return "Starter Market";
	}

}
