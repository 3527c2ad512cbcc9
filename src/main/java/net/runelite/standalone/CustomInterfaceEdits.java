/*
 * Rewrites client interface widgets as they load or have their text updated: it replaces
 * "RuneScape" with the world type's name in loaded text, hides or blanks children in some groups,
 * hands groups 100 and 219 to other classes, and grants click options. For the bank group and
 * group 720 it grows that group's component array in UserComparator5.Widget_interfaceComponents,
 * then creates, positions and styles extra children: an auto-sort button, and a title, a panel and
 * eight buttons with backgrounds. childLoaded and stringUpdated are the entry points and both
 * reach the same installers. The installers create children only when they are absent and restyle
 * existing ones, so they can run again on each event. Click permissions go through unlock, which
 * writes to Client.widgetClickMasks.
 */
package net.runelite.standalone;

public class CustomInterfaceEdits {
	private static final int BANK_INTERFACE = 12;
	private static final int BANK_HEADER_PARENT_CHILD = 2;
	private static final int BANK_TITLE_CHILD = 4;
	private static final int BANK_AUTO_SORT_BACKGROUND_CHILD = 68;
	private static final int BANK_AUTO_SORT_TEXT_CHILD = 69;
	private static final int BANK_AUTO_SORT_X = 382;
	private static final int BANK_AUTO_SORT_Y = 6;
	private static final int BANK_AUTO_SORT_WIDTH = 78;
	private static final int BANK_AUTO_SORT_HEIGHT = 24;
	private static final int BANK_TITLE_WIDTH = 374;
	private static final int OBSIDIAN_QUEST_INTERFACE = 720;
	private static final int OBSIDIAN_TITLE_ID = 188;
	private static final int OBSIDIAN_PANEL_CHILD_ID = 176;
	private static final int OBSIDIAN_BUTTON_BACKGROUND_START = 177;
	private static final int OBSIDIAN_BUTTON_COUNT = 8;
	private static final int OBSIDIAN_QUEST_VISIBLE_HEIGHT = 174;
	/**
	 * Entry i is menu button i. Its background is child 177 + i, and buttonX/buttonY place both.
	 * The order must match OBSIDIAN_BUTTON_DEFAULTS and OBSIDIAN_BUTTON_SHORT_LABELS.
	 */
	private static final int[] OBSIDIAN_BUTTON_CHILDREN = new int[]{200, 207, 211, 209, 210, 212, 213, 214};
	/**
	 * installObsidianQuestMenu hides these children whenever they exist.
	 */
	private static final int[] OBSIDIAN_LEGACY_BUTTON_CHILDREN = new int[]{8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 185, 186, 187, 201, 202, 203, 204, 205, 206, 208};

	private static final String[] OBSIDIAN_BUTTON_DEFAULTS = new String[]{"Home", "Perks", "Journey", "Achievements", "Reward Claims", "Daily Tasks", "Ask the Sage", "Drop Finder"};
	private static final String[] OBSIDIAN_BUTTON_SHORT_LABELS = new String[]{"Home", "Perks", "Journey", "Achieve", "Claims", "Daily Tasks", "Ask Sage", "Drops"};

	public static void childLoaded(Widget w) {
		// A widget id packs the group in the high 16 bits and the child in the low 16, so (12 <<
		// 16) | 4 gives group 12, child 4.
		int group = w.id >> 16;
		int child = w.id & 0xffff;
		if (w.text != null) {
			// The replacement applies to every loaded widget with non-null text, whatever its
			// group.
			w.text = w.text.replace("RuneScape", CustomMain.worldType.getName());
		}

		if (group == BANK_INTERFACE) {
			// Runs for any bank child, not only the title. installBankAutoSortButton returns early
			// while the group's array is still null.
			installBankAutoSortButton();
			if (child == BANK_TITLE_CHILD) {
				styleBankTitle(w);
			}

		} else if (group == 24) {
			if (child == 9 || child == 10) {
				w.rawX = 0;
				w.rawY = 0;
				w.height = 0;
				w.width = 0;
				// The widget is zero-sized at the origin as well as hidden.
				w.isHidden = true;
			}
		} else if (group == 275) {
			if (child >= 4 && child <= 133) {
				// Children 4 to 133 inclusive keep their widgets but lose their text.
				w.text = "";
			}
		} else if (group == OBSIDIAN_QUEST_INTERFACE) {
			styleObsidianQuestTab(w, child);
		} else if (group == 100) {
			CustomShopInterface.widgetUpdated(w);
		} else if (group == 219) {
			CustomObsidianDialogueInterface.widgetUpdated(w);
		} else if (group == 387) {
			if (child == 19) {
				w.dataText = "Obsidian Gear";
				w.setAction(0, "Obsidian Gear");
				// The settings {0} give mask 2, granting option 0 at slot -1 only.
				unlock(w.id, -1, -1, 0);
			}
		} else if (group == 596) {
			if (child == 2) {
				// The width grows by 70 on each load of this child, starting from whatever width
				// it already has.
				w.width += 70;
			}

		} else if (group == 541) {
			if (child == 30 || child == 31) {
				w.setAction(1, "Refund Scroll");
				// The settings 0, 1, 1 give mask 2 | 4 | 4 = 6; the repeated 1 sets the same bit
				// again.
				unlock(w.id, -1, -1, 0, 1, 1);
			}
		}
	}

	public static void optionSet(Widget w, int index, String string) {
		int group = w.id >> 16;
		int child = w.id & 0xffff;
	}

	public static void stringUpdated(Widget w) {
		if (w == null) {
			return;
		}

		if (w.id >> 16 == BANK_INTERFACE) {
			installBankAutoSortButton();
			if ((w.id & 0xffff) == BANK_TITLE_CHILD) {
				styleBankTitle(w);
			}

		} else if (w.id >> 16 == 100) {
			CustomShopInterface.widgetUpdated(w);
		} else if (w.id >> 16 == 219) {
			CustomObsidianDialogueInterface.widgetUpdated(w);
		} else if (w.id >> 16 != OBSIDIAN_QUEST_INTERFACE) {
		} else {
			// A text update can overwrite a button's label, so the whole menu is reinstalled first
			// and questButtonLabel re-derives each label from the current text. The updated child
			// is then styled by its id.
			installObsidianQuestMenu();
			int child = w.id & 0xffff;
			if (child == OBSIDIAN_TITLE_ID) {
				styleObsidianQuestTitle(w);
			} else if (child == OBSIDIAN_PANEL_CHILD_ID) {
				styleObsidianQuestPanel(w);
			} else {
				int index = obsidianQuestButtonIndex(child);
				if (index != -1) {
					styleObsidianQuestButton(w, index);
				} else if (isLegacyQuestText(w)) {
					// Any other child whose id is outside the menu set is hidden.
					hideQuestWidget(w);
				}
			}
		}
	}

	/**
	 * Each setting s sets bit s + 1, so {0} gives 2 and {0, 1} gives 6. Slots run from start to
	 * end inclusive: start = end = -1 writes one entry, and start > end writes none.
	 */
	public static void unlock(int id, int start, int end, int... settings) {
		int mask = 0;
		for (int setting : settings) {
			mask |= 2 << setting;
		}

		// click masks are keyed by widget id in the high 32 bits and slot in the low bits
		for (int slot = start; slot <= end; ++slot) {
			// For slot -1 this sum is (id << 32) - 1, since the negative slot borrows from the id
			// bits.
			long key = ((long) id << 32) + slot;
			Node node = (Node) Client.widgetClickMasks.get(key);
			if (node != null) {
				// An existing node for the key is unlinked before the new IntegerNode is put under
				// the same key.
				node.unlink();
			}

			Client.widgetClickMasks.put(new IntegerNode(mask), key);
		}

	}

	public static boolean allowUnload(int group) {
		// Group 94 is never allowed to unload; every other group is.
		return group != 94;
	}

	private static void installBankAutoSortButton() {
		// This holds the per-group component array, which is null while the bank group is not
		// loaded, leaving nothing to install into.
		Widget[] children = UserComparator5.Widget_interfaceComponents[BANK_INTERFACE];
		if (children == null) {
			return;
		}

		// 70 is the highest added child (69) plus one. Storing the copy back makes later lookups
		// see the added children, and the existing children keep their indices.
		int requiredLength = 70;
		if (children.length < requiredLength) {
			Widget[] expanded = new Widget[requiredLength];
			System.arraycopy(children, 0, expanded, 0, children.length);
			UserComparator5.Widget_interfaceComponents[BANK_INTERFACE] = expanded;
			children = expanded;
		}

		if (children[BANK_AUTO_SORT_BACKGROUND_CHILD] == null) {
			children[BANK_AUTO_SORT_BACKGROUND_CHILD] = newBankChild(BANK_AUTO_SORT_BACKGROUND_CHILD, 3);
		}

		if (children[BANK_AUTO_SORT_TEXT_CHILD] == null) {
			children[BANK_AUTO_SORT_TEXT_CHILD] = newBankChild(BANK_AUTO_SORT_TEXT_CHILD, 4);
		}

		styleBankAutoSortBackground(children[BANK_AUTO_SORT_BACKGROUND_CHILD]);
		styleBankAutoSortText(children[BANK_AUTO_SORT_TEXT_CHILD]);
		// The title is restyled here too, so it is narrowed even when it loaded before the
		// auto-sort children existed.
		if (children.length > BANK_TITLE_CHILD && children[BANK_TITLE_CHILD] != null) {
			styleBankTitle(children[BANK_TITLE_CHILD]);
		}

	}

	private static Widget newBankChild(int childId, int type) {
		Widget widget = new Widget();
		widget.id = BANK_INTERFACE << 16 | childId;
		// Added bank children hang under bank child 2, and unlike quest children their childIndex
		// equals their child id.
		widget.parentId = BANK_INTERFACE << 16 | BANK_HEADER_PARENT_CHILD;
		widget.childIndex = childId;
		widget.isIf3 = true;
		widget.type = type;
		return widget;
	}

	private static void styleBankTitle(Widget title) {
		// The title is set to width 374. The auto-sort button spans x 382 to 459.
		title.rawWidth = BANK_TITLE_WIDTH;
		title.width = BANK_TITLE_WIDTH;
		// Every styling method in this class that resizes a widget calls method116 and then
		// revalidateWidget after setting its fields.
		WorldMapSectionType.method116(title);
		ViewportMouse.client.revalidateWidget(title);
	}

	private static void styleBankAutoSortBackground(Widget background) {
		background.rawX = BANK_AUTO_SORT_X;
		background.rawY = BANK_AUTO_SORT_Y;
		background.rawWidth = BANK_AUTO_SORT_WIDTH;
		background.rawHeight = BANK_AUTO_SORT_HEIGHT;
		background.width = BANK_AUTO_SORT_WIDTH;
		background.height = BANK_AUTO_SORT_HEIGHT;
		background.type = 3;
		background.fill = true;
		background.color = 4928540;
		// color2 is set equal to color.
		background.color2 = background.color;
		background.transparencyTop = 18;
		background.buttonType = 1;
		background.hasListener = true;
		background.noClickThrough = true;
		background.dataText = "Auto-sort bank";
		background.setAction(0, "Auto-sort bank");
		background.isHidden = false;
		// This grants option 0, "Auto-sort bank", at slot -1 of the background. The text drawn
		// over it carries no actions or listener.
		unlock(background.id, -1, -1, 0);
		WorldMapSectionType.method116(background);
		ViewportMouse.client.revalidateWidget(background);
	}

	private static void styleBankAutoSortText(Widget text) {
		text.rawX = BANK_AUTO_SORT_X;
		text.rawY = BANK_AUTO_SORT_Y;
		text.rawWidth = BANK_AUTO_SORT_WIDTH;
		text.rawHeight = BANK_AUTO_SORT_HEIGHT;
		text.width = BANK_AUTO_SORT_WIDTH;
		text.height = BANK_AUTO_SORT_HEIGHT;
		text.type = 4;
		text.fontId = 494;
		text.text = "Auto-sort";
		text.textXAlignment = 1;
		text.textYAlignment = 1;
		text.textShadowed = true;
		text.color = 16177547;
		text.buttonType = 0;
		text.hasListener = false;
		text.dataText = "";
		text.actions = null;
		text.noClickThrough = false;
		text.isHidden = false;
		WorldMapSectionType.method116(text);
		ViewportMouse.client.revalidateWidget(text);
	}

	private static void styleObsidianQuestTab(Widget w, int child) {
		// The menu is installed before the loaded child is styled, so the array is large enough
		// and the shared children exist.
		installObsidianQuestMenu();
		if (child == 0) {
			// Child 0 is the container. Its scroll height equals its visible height of 174, and
			// its scroll width is 0.
			w.scrollHeight = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			w.scrollWidth = 0;
			w.rawHeight = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			w.height = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			w.isHidden = false;
		} else if (child == OBSIDIAN_TITLE_ID) {
			styleObsidianQuestTitle(w);
		} else {
			int index = obsidianQuestButtonIndex(child);
			if (index != -1) {
				styleObsidianQuestButton(w, index);
			} else if (isLegacyQuestText(w)) {
				hideQuestWidget(w);
			}
		}
	}

	private static void styleObsidianQuestTitle(Widget title) {
		title.rawX = 8;
		title.rawY = 5;
		title.rawWidth = 174;
		title.rawHeight = 20;
		title.width = 174;
		title.height = 20;
		title.fontId = 496;
		title.textXAlignment = 1;
		title.textYAlignment = 1;
		title.textShadowed = true;
		title.color = 16758847;
		title.isHidden = false;
	}

	private static void styleObsidianQuestButton(Widget button, int index) {
		// The label must be derived from the current text before button.text is overwritten below.
		String label = questButtonLabel(button.text, index);
		button.rawX = buttonX(index);
		button.rawY = buttonY(index);
		button.rawWidth = buttonWidth(index);
		button.rawHeight = buttonHeight(index);
		button.width = buttonWidth(index);
		button.height = buttonHeight(index);
		button.type = 4;
		button.fontId = 494;
		button.text = label;
		button.textXAlignment = 1;
		button.textYAlignment = 1;
		button.textShadowed = true;
		button.color = 16309680;
		button.buttonType = 0;
		button.hasListener = false;
		button.dataText = "";
		button.actions = null;
		button.noClickThrough = false;
		button.isHidden = false;
		// Setting children to null drops any nested children that the button widget had.
		button.children = null;
		WorldMapSectionType.method116(button);
		ViewportMouse.client.revalidateWidget(button);
	}

	private static void installObsidianQuestMenu() {
		Widget[] children = UserComparator5.Widget_interfaceComponents[OBSIDIAN_QUEST_INTERFACE];
		if (children == null) {
			return;
		}

		int maxChild = 0;
		for (int child : OBSIDIAN_BUTTON_CHILDREN) {
			maxChild = Math.max(maxChild, child);
		}

		// With 214 as the largest button child, this is max(215, max(185, 189)) = 215, which
		// covers every index used below, including the legacy list.
		int requiredLength = Math.max(maxChild + 1, Math.max(185, OBSIDIAN_TITLE_ID + 1));
		if (children.length < requiredLength) {
			Widget[] expanded = new Widget[requiredLength];
			System.arraycopy(children, 0, expanded, 0, children.length);
			UserComparator5.Widget_interfaceComponents[OBSIDIAN_QUEST_INTERFACE] = expanded;
			children = expanded;
		}

		if (children[0] != null) {
			children[0].scrollHeight = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			children[0].scrollWidth = 0;
			children[0].rawHeight = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			children[0].height = OBSIDIAN_QUEST_VISIBLE_HEIGHT;
			children[0].isHidden = false;
			WorldMapSectionType.method116(children[0]);
			ViewportMouse.client.revalidateWidget(children[0]);
		}

		if (children[OBSIDIAN_TITLE_ID] == null) {
			children[OBSIDIAN_TITLE_ID] = newQuestChild(OBSIDIAN_TITLE_ID, 4);
		}
		styleObsidianQuestTitle(children[OBSIDIAN_TITLE_ID]);

		if (children[OBSIDIAN_PANEL_CHILD_ID] == null) {
			children[OBSIDIAN_PANEL_CHILD_ID] = newQuestChild(OBSIDIAN_PANEL_CHILD_ID, 3);
		}
		styleObsidianQuestPanel(children[OBSIDIAN_PANEL_CHILD_ID]);

		for (int i = 0; i < OBSIDIAN_BUTTON_COUNT; i++) {
			// Backgrounds take children 177 to 184; button 7 gets background 184.
			int panelChildId = OBSIDIAN_BUTTON_BACKGROUND_START + i;
			if (children[panelChildId] == null) {
				children[panelChildId] = newQuestChild(panelChildId, 3);
			}
			styleObsidianQuestButtonBackground(children[panelChildId], i);

			int buttonChildId = OBSIDIAN_BUTTON_CHILDREN[i];
			if (children[buttonChildId] == null) {
				children[buttonChildId] = newQuestChild(buttonChildId, 4);
			}
			styleObsidianQuestButton(children[buttonChildId], i);
		}

		for (int child : OBSIDIAN_LEGACY_BUTTON_CHILDREN) {
			if (child < children.length && children[child] != null && isLegacyQuestText(children[child])) {
				hideQuestWidget(children[child]);
			}
		}
	}

	private static Widget newQuestChild(int childId, int type) {
		Widget widget = new Widget();
		widget.id = OBSIDIAN_QUEST_INTERFACE << 16 | childId;
		// Quest children hang directly under child 0 of group 720, with childIndex -1.
		widget.parentId = OBSIDIAN_QUEST_INTERFACE << 16;
		widget.childIndex = -1;
		widget.isIf3 = true;
		widget.type = type;
		return widget;
	}

	private static void styleObsidianQuestPanel(Widget panel) {
		panel.rawX = 2;
		panel.rawY = 2;
		panel.rawWidth = 186;
		panel.rawHeight = 170;
		panel.width = 186;
		panel.height = 170;
		panel.type = 3;
		panel.fill = true;
		panel.color = 1511693;
		panel.color2 = panel.color;
		panel.transparencyTop = 18;
		panel.isHidden = false;
		WorldMapSectionType.method116(panel);
		ViewportMouse.client.revalidateWidget(panel);
	}

	private static void styleObsidianQuestButtonBackground(Widget background, int index) {
		background.rawX = buttonX(index);
		background.rawY = buttonY(index);
		background.rawWidth = buttonWidth(index);
		background.rawHeight = buttonHeight(index);
		background.width = buttonWidth(index);
		background.height = buttonHeight(index);
		background.type = 3;
		background.fill = true;
		if (index == 0) {
			background.color = 4140312;
		} else if (index == 1) {
			background.color = 3293471;
		} else {
			background.color = 4666651;
		}
		background.color2 = background.color;
		// The third button (index 2) uses 16 here, and all the others use 28.
		background.transparencyTop = index == 2 ? 16 : 28;
		background.buttonType = 1;
		background.hasListener = true;
		background.dataText = "Open";
		background.setAction(0, "Open");
		background.isHidden = false;
		// This grants option 0, "Open", at slot -1 of the background; the label on top has no
		// listener.
		unlock(background.id, -1, -1, 0);
		WorldMapSectionType.method116(background);
		ViewportMouse.client.revalidateWidget(background);
	}

	private static String questButtonLabel(String original, int index) {
		String label = original;
		// Null or blank text falls back to the default label, so a fresh button at index 4 starts
		// from "Reward Claims".
		if (label == null || label.trim().isEmpty()) {
			label = OBSIDIAN_BUTTON_DEFAULTS[index];
		}

		// Tags are stripped before the prefix checks. For example, "<col=ff0000>Perks: 3</col>"
		// becomes "Perks: 3", which is then returned as "Perks 3".
		label = label.replaceAll("<[^>]+>", "").replace("[", "").replace("]", "").trim();
		if (label.isEmpty()) {
			label = OBSIDIAN_BUTTON_DEFAULTS[index];
		}

		if (index >= 0 && index < OBSIDIAN_BUTTON_SHORT_LABELS.length) {
			// The prefix checks ignore case. For example, index 2 with "Journey: 5/10" returns
			// "Journey 5/10".
			if (index == 1 && label.toLowerCase().startsWith("perks:")) {
				return "Perks " + label.substring(label.indexOf(':') + 1).trim();
			}
			if (index == 2 && label.toLowerCase().startsWith("journey:")) {
				return "Journey " + label.substring(label.indexOf(':') + 1).trim();
			}
			if (index == 3 && label.toLowerCase().startsWith("achieve:")) {
				return "Achieve " + label.substring(label.indexOf(':') + 1).trim();
			}
			if (index == 4 && label.toLowerCase().startsWith("claims:")) {
				return "Claims " + label.substring(label.indexOf(':') + 1).trim();
			}
			// A label shortened by an earlier styling ("Perks 3") is kept when the button is restyled.
			if (index >= 1 && index <= 4 && label.startsWith(OBSIDIAN_BUTTON_SHORT_LABELS[index] + " ")) {
				return label;
			}
			// Indices 0 and 5 to 7 always end here, as do unprefixed labels. For example, "Drop
			// Finder" at index 7 becomes "Drops", and plain "Perks" at index 1 stays "Perks".
			return OBSIDIAN_BUTTON_SHORT_LABELS[index];
		}

		// This is reached only for an index outside 0 to 7, and returns the cleaned label
		// unchanged.
		return label;
	}

	private static void hideQuestWidget(Widget widget) {
		// The widget is emptied, zero-sized and made non-clickable rather than removed, so its
		// slot in the array stays filled.
		widget.text = "";
		widget.isHidden = true;
		widget.rawX = 0;
		widget.rawY = 0;
		widget.rawWidth = 0;
		widget.rawHeight = 0;
		widget.width = 0;
		widget.height = 0;
		widget.buttonType = 0;
		widget.hasListener = false;
	}

	private static boolean isLegacyQuestText(Widget widget) {
		// The result depends only on the child id; the widget's text is not examined. It is true
		// for every child except 0, the title, the panel, the eight buttons and backgrounds 177 to
		// 184.
		int child = widget.id & 0xffff;
		if (child == OBSIDIAN_TITLE_ID) {
			return false;
		} else if (obsidianQuestButtonIndex(child) != -1) {
			return false;
		} else if (child == OBSIDIAN_PANEL_CHILD_ID) {
			return false;
		} else if (child >= OBSIDIAN_BUTTON_BACKGROUND_START && child < OBSIDIAN_BUTTON_BACKGROUND_START + OBSIDIAN_BUTTON_COUNT) {
			return false;
		} else {
			return child != 0;
		}
	}

	private static int obsidianQuestButtonIndex(int child) {
		// This is a linear search; for example, child 211 returns 2, and an unknown child returns
		// -1.
		for (int i = 0; i < OBSIDIAN_BUTTON_CHILDREN.length; ++i) {
			if (OBSIDIAN_BUTTON_CHILDREN[i] == child) {
				return i;
			}
		}

		return -1;
	}

	private static int buttonX(int index) {
		// Buttons form two columns 88 apart, leaving a 4 px gap beside the 84 px width. Index 5
		// gives x = 8 + 1 * 88 = 96.
		return 8 + index % 2 * 88;
	}

	private static int buttonY(int index) {
		// Rows are 34 apart, leaving a 6 px gap under the 28 px height. Index 7 gives y = 32 + 3 *
		// 34 = 134, so its bottom at 162 stays inside the panel's bottom at 172.
		return 32 + index / 2 * 34;
	}

	private static int buttonWidth(int index) {
		return 84;
	}

	private static int buttonHeight(int index) {
		return 28;
	}
}
