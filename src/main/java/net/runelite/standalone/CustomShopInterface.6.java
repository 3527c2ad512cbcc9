package net.runelite.standalone;

public class CustomShopInterface
{
	/**
	 * Each row describes one card, with the item id in column 0.
	 */
	public static int[][] ITEMS;
	/**
	 * Lower-cased and matched by substring to choose which name, summary and target tables apply.
	 */
	private static String SOURCE_TITLE = "Obsidian Starter Market";
	/**
	 * While empty, card names come from the title-based tables instead.
	 */
	private static String[] PROGRESS_CARD_LABELS = new String[0];

	private static String cardStatus(int index, int itemId, int state, int available)
	{
		// Order matters. The first mode that matches decides the status, so equipped tomes win
		// over every later mode.
		if (equippedTomesMode())
		{
			// State 2 shows Equipped. Outside the tome picker anything else shows Empty. Inside
			// it, available 0 shows Conflict.
			return state == 2 ? "Equipped" : !tomePickerMode() ? "Empty" : available == 0 ? "Conflict" : "Ready";
		}
		if (codexMode())
		{
			// Available is passed as the codex state, which is read as 0 to 3.
			return codexCardStatus(available);
		}
		if (progressMode())
		{
			// The progress status takes its arguments in a different order: this method's state is
			// passed as the progress count and available is passed as the card state.
			return progressCardStatus(index, state, available);
		}
		if (itemsMode())
		{
			return itemCardStatus(index, itemId, state, available);
		}
		if (recycleMode())
		{
			return state > 0 ? "Owned: " + state + " - select to review" : "No tome in backpack";
		}
		if (!gearMode())
		{
			return available == 0 ? "Need materials - select" : "Ready - select";
		}
		String section = gearSection();
		if ("upgrade-picker".equals(section))
		{
			return available == 0 ? "Maxed" : "Choose item";
		}
		if ("upgrade-choices".equals(section))
		{
			return available == 0 ? "Need items" : "Apply";
		}
		if ("socket-picker".equals(section))
		{
			return "Open sockets";
		}
		if ("socket-presets".equals(section))
		{
			// Index 0 always opens the item, whatever its availability.
			return index == 0 ? "Open item" : available == 0 ? "Unavailable" : "Save / Load";
		}
		if ("socket-item".equals(section))
		{
			return gearSocketItemCardStatus(index, available);
		}
		if ("socket-add".equals(section))
		{
			return available == 0 ? "Unavailable" : "Socket";
		}
		if ("socket-remove".equals(section))
		{
			return available == 0 ? "Unavailable" : "Remove";
		}
		if ("perks".equals(section))
		{
			if (state >= 2)
			{
				return "Equipped";
			}
			if (state == 1)
			{
				return "Unlocked";
			}
			return available == 0 ? "Locked - requires tome" : "Tome available";
		}
		if ("blessings".equals(section))
		{
			if (state >= 2)
			{
				return "Active";
			}
			return available == 0 ? "Locked - " + blessingRank(index) : "Available - select to review";
		}
		// Sections not named above end up here, including the default hub. Available 0 always
		// shows Locked.
		return available == 0 ? "Locked" : gearCardStatus(index);
	}

	// Donor rank required for each blessing
	private static String blessingRank(int index)
	{
		switch (index)
		{
			case 0:
				return "Sapphire";
			case 1:
				return "Ruby";
			case 2:
				return "Diamond";
			case 3:
				return "Dragonstone";
			case 4:
				return "Onyx";
			case 5:
				return "Zenyte";
			default:
				return "donor rank";
		}
	}

	private static boolean isSelectedCard(int index, int itemId)
	{
		Widget selection = Canvas.get(100, 224);
		// A missing selection widget or text means no card counts as selected.
		if (selection != null && selection.text != null)
		{
			return matchesWorkspaceSelection(selection.text, index, itemId);
		}
		return false;
	}

	private static void highlightSelectedCard(String selection)
	{
		Widget list = Canvas.get(100, 4);
		// Recolouring runs only when the list, its children and ITEMS are all present and the view
		// is in card mode.
		if (list != null && list.children != null && ITEMS != null && cardMode())
		{
			int count = ITEMS.length;
			int stride = focusedWorkspaceMode() ? 5 : 4;
			for (int row = 0; row < ITEMS.length; row++)
			{
				// card backgrounds come after the first ITEMS.length children, one every stride children
				int childIndex = count + row * stride;
				if (childIndex >= 0 && childIndex < list.children.length)
				{
					Widget card = list.children[childIndex];
					// Only widgets of type 3 or 5 are recoloured. Any other child at that position
					// is left alone.
					if (card != null && (card.type == 3 || card.type == 5))
					{
						// Column 0 of each ITEMS row is the item id, so every row needs at least
						// one entry.
						boolean selected = matchesWorkspaceSelection(selection, row, ITEMS[row][0]);
						// In the unfocused layout, unselected rows alternate colour by row parity.
						// In the focused layout every unselected card shares one colour.
						int color = selected ? 3617579
								: focusedWorkspaceMode() ? 2105635 : row % 2 == 0 ? 2632236 : 2105635;
						card.color = color;
						card.color2 = color;
						// The focused layout is always opaque. Otherwise a selected card uses
						// transparency 2, and other cards use 12.
						card.transparencyTop = focusedWorkspaceMode() ? 0 : selected ? 2 : 12;
						if (focusedWorkspaceMode())
						{
							card.spriteId = card.spriteId2 = selected ? 1593835523 : 1593835522;
						}
						// The hover state is built from the colour and transparency just applied,
						// so it must come after them.
						addHoverState(card, color, card.transparencyTop, 3356218);
						refresh(card);
					}
				}
			}
			return;
		}
	}

	private static String codexCardName(int index)
	{
		// Labels win. Without them, results are numbered from 1, so index 0 shows "Result 1".
		if (index >= 0 && index < PROGRESS_CARD_LABELS.length)
		{
			return PROGRESS_CARD_LABELS[index];
		}
		return "Result " + (index + 1);
	}

	private static String codexCardSummary()
	{
		// A null title is treated as empty, which falls through to the generic summary.
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		// The first substring match wins, so the order of these checks decides titles that contain
		// several keywords.
		if (title.contains("item finder"))
		{
			return "item, source, use, and path";
		}
		if (title.contains("server guides"))
		{
			return "verified Obsidian guide";
		}
		if (title.contains("my account"))
		{
			return "calculated for this account";
		}
		if (title.contains("what's new"))
		{
			return "server update";
		}
		if (title.contains("history"))
		{
			return "previously viewed topic";
		}
		return "server-backed answer";
	}

	private static String codexCardStatus(int state)
	{
		// Any state other than 1 to 3, including negative values, reads as no match.
		if (state == 3)
		{
			return "New since last visit";
		}
		if (state == 2)
		{
			return "Viewed";
		}
		if (state == 1)
		{
			return "Verified server data";
		}
		return "No verified match";
	}

	private static String progressCardName(int index)
	{
		// Labels, when present, override every title-based name below.
		if (index >= 0 && index < PROGRESS_CARD_LABELS.length)
		{
			return PROGRESS_CARD_LABELS[index];
		}
		// The title is matched by substring and the first match wins. A title containing "boss
		// milestones" never reaches the mastery or bosses checks.
		String title = SOURCE_TITLE.toLowerCase();
		if (title.contains("boss milestones"))
		{
			// The index is clamped to 0..2, so index 5 gives "250 Kills" and a negative index
			// gives "10 Kills".
			return (new String[]{"10 Kills", "50 Kills", "250 Kills"})[Math.max(0, Math.min(index, 2))];
		}
		if (title.endsWith(" - bosses"))
		{
			return "Boss " + (index + 1);
		}
		if (title.contains("mastery"))
		{
			if (index == 30)
			{
				return "Boss Milestones";
			}
			// five tiers per category
			String[] categories = {"General PvM", "Slayer", "Bossing", "Raiding", "Skilling", "Clues"};
			// Example: index 7 gives category 7/5 = 1 (Slayer) and tier 7%5+1 = 3. Only indexes 0
			// to 29 map, and 30 is handled above.
			return index >= 0 && index < categories.length * 5 ? categories[index / 5] + " - Tier " + (index % 5 + 1) : "Mastery";
		}
		if (title.contains("contracts"))
		{
			String[] names = {"Slayer Duty", "Boss Proof", "Raid Charter", "Skilling Cache", "Clue Seeker", "Forge Order"};
			return index >= 0 && index < names.length ? names[index] : "Contract";
		}
		if (title.contains("daily tasks"))
		{
			return "Daily Task " + (index + 1);
		}
		if (title.contains("journey"))
		{
			String[] names = {"Find Your Footing", "Stock Your Pack", "First Hunt", "Skilled Hands", "Slayer Initiate",
					"Sigil Seeker", "Forge Apprentice", "Build Your Loadout"};
			return index >= 0 && index < names.length ? names[index] : "Starter Task";
		}
		if (title.contains("roadmap"))
		{
			String[] names = {"Early Game", "Midgame", "Late Game", "Endgame"};
			return index >= 0 && index < names.length ? names[index] : "Milestone";
		}
		if (title.contains("next steps"))
		{
			String[] names = {"Next Upgrade", "Next Boss", "Next Skill", "Next Task", "Next Unlock"};
			return index >= 0 && index < names.length ? names[index] : "Recommendation";
		}
		if (title.contains("collection"))
		{
			String[] names = {"Log Keeper", "Relic Archivist", "Archive Curator"};
			return index >= 0 && index < names.length ? names[index] : "Collection Reward";
		}
		if (title.contains("updates"))
		{
			String[] names = {"Grand Exchange Home", "Physical Obsidian Items", "Forge and Loadouts", "Drop Protection",
					"Donor Foundation", "Starter Journey"};
			return index >= 0 && index < names.length ? names[index] : "Update";
		}
		if (title.contains("claims"))
		{
			switch (index)
			{
				case 0:
					return "Claim History";
				case 1:
					return "Validate Queue";
				case 2:
					return "Deliver All Ready";
				default:
					// Claim rows start at index 3, so index 3 shows "Reward Claim 1".
					return "Reward Claim " + (index - 2);
			}
		}
		String[] names = {"First Sigil", "First Core", "First Catalyst", "First Perk Essence", "First Ancient Tome",
				"First Ancient Sigil", "First Forge", "First Perk", "Three Active Perks", "Blessing Attuned",
				"Core Keeper"};
		return index >= 0 && index < names.length ? names[index] : "Achievement";
	}

	private static String progressCardSummary(int index)
	{
		String title = SOURCE_TITLE.toLowerCase();
		// Expansion and first-steps modes are checked before any title, so they take priority over
		// every title table.
		if (expansionMode())
		{
			return "Select to review";
		}
		if (firstStepsMode())
		{
			String name = progressCardName(index);
			// A feedback title, or the "Give Feedback" card, always reads as optional feedback.
			if (!title.contains("feedback") && !"Give Feedback".equals(name))
			{
				if ("Combat Adventure".equals(name))
				{
					return "10 monster kills";
				}
				if ("Gathering Adventure".equals(name))
				{
					return "25 gathering actions";
				}
				return "your current objective";
			}
			return "optional feedback";
		}
		if (title.contains("boss milestones"))
		{
			return "one-time boss reward";
		}
		if (title.endsWith(" - bosses"))
		{
			return "select for milestones";
		}
		if (title.contains("mastery"))
		{
			if (index == 30)
			{
				return "rewards for individual bosses";
			}
			String[] goals = {"monster kills", "Slayer tasks", "boss kills", "raid completions", "skilling credits",
					"completed clues"};
			// Each goal covers five mastery tiers, using the same index/5 grouping as
			// progressCardName.
			return index >= 0 && index < goals.length * 5 ? goals[index / 5] + " - review goal" : "Review goal and reward";
		}
		if (title.contains("contracts"))
		{
			return "review goal and physical reward";
		}
		if (title.contains("daily tasks"))
		{
			return "select for goal and reward";
		}
		if (title.contains("journey"))
		{
			String[] goals = {"visit home", "buy any shop item", "defeat 10 monsters", "finish 25 skill actions",
					"complete a Slayer task", "obtain a physical sigil", "complete one recipe", "learn one perk tome"};
			return index >= 0 && index < goals.length ? goals[index] : "starter progress";
		}
		if (title.contains("roadmap"))
		{
			return "complete any 3 of 4 paths";
		}
		if (title.contains("next steps"))
		{
			String[] goals = {"equipment progression", "combat target", "skill target", "activity target",
					"account unlock"};
			return index >= 0 && index < goals.length ? goals[index] : "account guidance";
		}
		if (title.contains("collection"))
		{
			String[] goals = {"10 unique discoveries", "25 unique discoveries", "50 unique discoveries"};
			return index >= 0 && index < goals.length ? goals[index] : "collection progress";
		}
		if (title.contains("updates"))
		{
			String[] goals = {"organized Gielinor home", "real tradeable resources", "equipment progression panels",
					"gradual bad-luck protection", "ranks and secure claims", "tasks and recommendations"};
			return index >= 0 && index < goals.length ? goals[index] : "system update";
		}
		if (title.contains("claims"))
		{
			if (index == 0)
			{
				return "review delivered rewards";
			}
			if (index == 1)
			{
				return "check duplicates and state";
			}
			if (index == 2)
			{
				return "deliver every ready claim";
			}
			return "inspect physical rewards";
		}
		String[] goals = {"obtain any sigil", "obtain any core", "obtain a catalyst", "obtain perk essence",
				"obtain an ancient tome", "obtain an ancient sigil", "complete one recipe", "learn one perk",
				"activate three perks", "equip one blessing", "hold ten cores"};
		return index >= 0 && index < goals.length ? goals[index] : "Obsidian milestone";
	}

	private static String progressCardStatus(int index, int progress, int state)
	{
		String title = SOURCE_TITLE.toLowerCase();
		if (title.contains("weekly challenges"))
		{
			// Indexes 0 to 8 report completion, 9 to 11 report a claimable reward, and 12 or
			// higher report a title.
			if (index < 9)
			{
				return state == 2 ? "Complete" : "In progress";
			}
			if (index < 12)
			{
				return state == 2 ? "Claimed" : state == 1 ? "Reward ready" : "Locked";
			}
			return state == 2 ? "Earned" : state == 1 ? "Title ready" : "Locked";
		}
		if (title.contains("find a group"))
		{
			return state == 2 ? "Listed" : "Open";
		}
		if (expansionMode())
		{
			return state == 0 ? "Not yet earned" : "Available";
		}
		if (firstStepsMode())
		{
			return "View";
		}
		if (title.endsWith(" - bosses"))
		{
			return state == 1 ? "Milestone ready" : "Kills: " + progress;
		}
		if (title.contains("mastery") && index == 30)
		{
			return "View boss rewards";
		}
		// Mastery, contracts and boss milestones skip this block and use the generic claim text at
		// the end.
		if (!title.contains("mastery") && !title.contains("contracts") && !title.contains("boss milestones"))
		{
			if (title.contains("daily tasks"))
			{
				return state == 2 ? "Complete" : progress > 0 ? "Progress: " + progress : "Not started";
			}
			if (title.contains("roadmap"))
			{
				return state == 2 ? "Stage complete" : "Paths: " + progress + "/3";
			}
			if (title.contains("next steps"))
			{
				return state == 3 ? "Recommended for you" : "View recommendation";
			}
			if (title.contains("updates"))
			{
				return state == 2 ? "Seen" : "New - review";
			}
			if (title.contains("claims"))
			{
				if (index < 3)
				{
					return state == 0 ? "Unavailable" : "Open";
				}
				if (state == 2)
				{
					return "Delivered";
				}
				return state == 1 ? "Ready to deliver" : "Delivery unavailable";
			}
			if (state == 2)
			{
				return "Claimed";
			}
			if (state == 1)
			{
				return "Ready - press Claim";
			}
			// goal amount per card
			int[] targets;
			if (title.contains("journey"))
			{
				targets = new int[]{1, 1, 10, 25, 1, 1, 1, 1};
			}
			else if (title.contains("collection"))
			{
				targets = new int[]{10, 25, 50};
			}
			else
			{
				targets = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 10};
			}
			// Indexes outside the table fall back to a target of 1.
			int target = index >= 0 && index < targets.length ? targets[index] : 1;
			return "Progress: " + progress + "/" + target;
		}
		return state == 2 ? "Claimed" : state == 1 ? "Ready to claim" : "Progress: " + progress;
	}

	private static String itemCardName(int index, int itemId)
	{
		// In exchange mode the card is chosen by position. Otherwise the name depends only on the
		// item id.
		if (exchangeMode())
		{
			switch (index)
			{
				case 0:
					return "Break Lesser Sigil";
				case 1:
					return "Break Greater Sigil";
				case 2:
					return "Break Ancient Sigil";
				case 3:
					return "Break Attuned Core";
				case 4:
					return "Break Ascendant Core";
				case 5:
					return "Split Primordial";
				case 6:
					return "Recover Essence";
				default:
					return "Exchange";
			}
		}
		return itemName(itemId);
	}

	private static String itemCardSummary(int index, int itemId)
	{
		// Indexes 0 to 6 must stay in the same order as the exchange names in itemCardName.
		if (exchangeMode())
		{
			switch (index)
			{
				case 0:
					return "Convert Lesser to Minor";
				case 1:
					return "Convert Greater to Lesser";
				case 2:
					return "Convert Ancient to Greater";
				case 3:
					return "Convert Attuned to Dormant";
				case 4:
					return "Convert Ascendant to Attuned";
				case 5:
					return "Split into Catalysts";
				case 6:
					return "Recover Perk Essence";
				default:
					return "One-way safety exchange";
			}
		}
		// Any id not listed gets the generic physical item text.
		switch (itemId)
		{
			case 30029:
				return "monster drop";
			case 30030:
			case 30051:
			case 30053:
			case 30055:
				return "forge and socket material";
			case 30031:
				return "learns Sigil Savant";
			case 30057:
			case 30058:
			case 30059:
				return "gear progression core";
			case 30060:
			case 30062:
				return "advanced upgrade item";
			case 30061:
				return "learns Core Resonance";
			case 30063:
				return "binds perk tomes";
			case 30064:
				return "blank perk tome";
			case 30065:
				return "learns Loot Attunement";
			case 30066:
				return "learns Slayer Focus";
			case 30067:
				return "learns Boss Instinct";
			case 30068:
				return "learns Skilling Focus";
			case 30069:
				return "learns Clue Focus";
			case 30070:
				return "learns Wayfinder";
			case 30071:
				return "learns Forge Efficiency";
			case 30072:
				return "learns Catalyst Saver";
			case 30073:
				return "learns Catalyst Hunter";
			case 30075:
				return "learns Essence Channeler";
			case 30079:
				return "learns Raid Discipline";
			case 30082:
				return "learns Dry Streak Ward";
			case 30320:
				return "learns Mining Wisdom";
			case 30321:
				return "learns Woodcutting Wisdom";
			case 30322:
				return "learns Fishing Wisdom";
			case 30323:
				return "learns Slayer Wisdom";
			case 30324:
				return "learns Smithing Wisdom";
			case 30325:
				return "learns Crafting Wisdom";
			case 30326:
				return "learns Field Porter";
			case 30327:
				return "learns Melee Tempo";
			case 30328:
				return "learns Ranged Tempo";
			case 30329:
				return "learns Arcane Tempo";
			case 30330:
				return "learns Berserker Focus";
			case 30331:
				return "learns Marksman Focus";
			case 30332:
				return "learns Arcanist Focus";
			case 30333:
				return "learns Guardian Resolve";
			case 30334:
				return "learns Vampiric Rhythm";
			case 30335:
				return "learns Prayerful Rhythm";
			default:
				return "physical Obsidian item";
		}
	}

	private static String itemCardStatus(int index, int itemId, int amount, int available)
	{
		if (exchangeMode())
		{
			return available == 0 ? "Need input item" : "Owned input: " + format(amount);
		}
		// Zero and negative amounts both display as "Owned: 0".
		return amount <= 0 ? "Owned: 0" : "Owned: " + format(amount);
	}

	private static String gearCardName(int index)
	{
		// Each section's index order must match the summaries in gearCardSummary.
		String section = gearSection();
		if ("sockets".equals(section))
		{
			switch (index)
			{
				case 0:
					return "Equipped Gear";
				case 1:
					return "Backpack Gear";
				case 2:
					return "Saved Gear";
				case 3:
					return "Socket Presets";
				default:
					return "Sockets";
			}
		}
		if ("perks".equals(section))
		{
			switch (index)
			{
				case 0:
					return "Loot Attunement";
				case 1:
					return "Slayer Focus";
				case 2:
					return "Boss Instinct";
				case 3:
					return "Skilling Focus";
				case 4:
					return "Clue Focus";
				case 5:
					return "Wayfinder";
				case 6:
					return "Forge Efficiency";
				case 7:
					return "Catalyst Saver";
				default:
					return "Perk";
			}
		}
		if ("blessings".equals(section))
		{
			switch (index)
			{
				case 0:
					return "Sapphire Spark";
				case 1:
					return "Ruby Ember";
				case 2:
					return "Diamond Clarity";
				case 3:
					return "Dragonstone Ward";
				case 4:
					return "Onyx Resolve";
				case 5:
					return "Zenyte Ascension";
				default:
					return "Blessing";
			}
		}
		if ("forge".equals(section))
		{
			switch (index)
			{
				case 0:
					return "Obsidian Forge";
				case 1:
					return "Core Exchange";
				case 2:
					return "Upgrade Altar";
				case 3:
					return "Back to Gear";
				default:
					return "Forge";
			}
		}
		// Default hub order, indexes 0 to 5.
		switch (index)
		{
			case 0:
				return "Item Sockets";
			case 1:
				return "Account Perks";
			case 2:
				return "Blessings";
			case 3:
				return "Obsidian Forge";
			case 4:
				return "Core Exchange";
			case 5:
				return "Upgrade Altar";
			default:
				return "Obsidian";
		}
	}

	private static String gearCardSummary(int index)
	{
		String section = gearSection();
		if ("sockets".equals(section))
		{
			switch (index)
			{
				case 0:
					return "manage worn items";
				case 1:
					return "manage inventory gear";
				case 2:
					return "review socketed gear";
				case 3:
					return "save or load layouts";
				default:
					return "real item sockets";
			}
		}
		if ("perks".equals(section))
		{
			switch (index)
			{
				case 0:
					return "Rare-drop support";
				case 1:
					return "Slayer reward bonus";
				case 2:
					return "Boss and raid bonus";
				case 3:
					return "Skilling reward bonus";
				case 4:
					return "Clue reward bonus";
				case 5:
					return "Travel utility";
				case 6:
					return "Reduced forge costs";
				case 7:
					return "Chance to save catalysts";
				default:
					return "Perk learned from a tome";
			}
		}
		if ("blessings".equals(section))
		{
			switch (index)
			{
				case 0:
					return "+5% rewards; earlier protection";
				case 1:
					return "Forge discount + Catalyst save";
				case 2:
					return "Material echo + extra loadout";
				case 3:
					return "Rewards + strong dry protection";
				case 4:
					return "Forge mastery + two loadouts";
				case 5:
					return "Complete Ascendant package";
				default:
					return "One active donor blessing";
			}
		}
		if ("forge".equals(section))
		{
			switch (index)
			{
				case 0:
					return "craft materials";
				case 1:
					return "manage resources";
				case 2:
					return "enhance equipment";
				case 3:
					return "return to hub";
				default:
					return "obsidian tools";
			}
		}
		switch (index)
		{
			case 0:
				return "socket real gear";
			case 1:
				return "learn or use tomes";
			case 2:
				return "equip bonuses";
			case 3:
				return "craft materials";
			case 4:
				return "resource hub";
			case 5:
				return "upgrade gear";
			default:
				return "player system";
		}
	}

	private static String gearCardStatus(int index)
	{
		String section = gearSection();
		if ("perks".equals(section))
		{
			return "Read / Toggle";
		}
		if ("blessings".equals(section))
		{
			return "Equip";
		}
		if ("sockets".equals(section))
		{
			return "Open";
		}
		// Sockets and every other section show the same label.
		return "Open";
	}

	private static String gearSocketItemCardName(int index)
	{
		// Indexes must match gearSocketItemCardSummary, with Back at index 4.
		switch (index)
		{
			case 0:
				return "Unlock Socket";
			case 1:
				return "Add Perk";
			case 2:
				return "Remove Perk";
			case 3:
				return "Clear Perks";
			case 4:
				return "Back";
			default:
				return "Socket Action";
		}
	}

	private static String gearSocketItemCardSummary(int index)
	{
		switch (index)
		{
			case 0:
				return "spend Sigils and Cores";
			case 1:
				return "choose learned perk";
			case 2:
				return "pick socketed perk";
			case 3:
				return "empty this item";
			case 4:
				return "socket hub";
			default:
				return "real gear";
		}
	}
}
