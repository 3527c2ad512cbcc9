package net.runelite.standalone;

public class CustomShopInterface {
	private static String shorten(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (text.length() <= maxLength) {
			return text;
		}
		// Keeps maxLength - 3 characters and appends "...", so the result is exactly maxLength
		// long: "Catalyst Saver" with 10 gives "Catalys...". For a maxLength below 3 the prefix is
		// clamped to empty and the result is "...", which is three characters.
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	private static String statusColor(String status, int alternate) {
		String value = status == null ? "" : status.toLowerCase();
		// Red is tested before green, so a status holding words from both lists, such as "sold,
		// claimed", comes out red. Matching runs on the lower-cased text, so "Locked" and "LOCKED"
		// both match. "need " counts only at the very start, trailing space included.
		if (value.contains("locked") || value.contains("unavailable") || value.startsWith("need ")
			|| value.contains("none socketed") || value.contains("sold")) {
			return "d56a5c"; // Muted red for unavailable states.
		}
		if (value.contains("ready") || value.contains("claimed") || value.contains("delivered")
			|| value.contains("seen") || value.contains("owned") || value.contains("complete")) {
			return "79c57a"; // Muted green for usable or finished states.
		}
		// An unmatched or null status is amber when alternate is 0 and green for any other value,
		// negatives included. Colours are six-digit hex RGB with no leading '#'.
		return alternate == 0 ? "dca346" : "79c57a";
	}

	private static String sentenceCase(String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		// Only the first letter is raised. Leading digits, spaces or punctuation and the rest of
		// the text stay as they are, so "3 essence" becomes "3 Essence". Text with no letters
		// comes back unchanged.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetter(c)) {
				return value.substring(0, i) + Character.toUpperCase(c) + value.substring(i + 1);
			}
		}
		return value;
	}

	private static String cleanText(String value) {
		if (value == null) {
			return "";
		}
		// Tags are removed first, then the square brackets while their contents stay, then
		// surrounding whitespace: "<col=ff0000>[Ready]</col>" becomes "Ready". A lone '<' with no
		// closing '>' is left in place.
		return value.replaceAll("<[^>]+>", "")
			.replace("[", "")
			.replace("]", "")
			.trim();
	}

	/**
	 * Not final; every reader below treats a null title as empty. This value has no dash and no
	 * section keyword, so gearSection returns "overview" and detailTitleText falls through to the
	 * mode checks.
	 */
	private static String SOURCE_TITLE = "Obsidian Starter Market";

	private static String gearSocketItemCardStatus(int action, int socketsAvailable) {
		// Only a count of exactly 0 picks the first label; any other value, negative included,
		// gets the action label. Action 4 ignores the count, and unknown actions use the default
		// pair. "Need materials", "None socketed" and "Unavailable" hit statusColor's red
		// keywords, so rewording them changes their colour.
		switch (action) {
			case 0: return socketsAvailable == 0 ? "Need materials" : "Unlock";
			case 1: return socketsAvailable == 0 ? "No free perk" : "Choose";
			case 2: return socketsAvailable == 0 ? "None socketed" : "Choose";
			case 3: return socketsAvailable == 0 ? "None socketed" : "Clear";
			case 4: return "Open";
			default: return socketsAvailable == 0 ? "Unavailable" : "Open";
		}
	}

	/**
	 * The effect ids here are the same set as in upgradeEffectSummary. An id added to only one of
	 * the two shows "Upgrade" or "custom gear effect" in the other. These ids are separate from
	 * the perk ids, even where a name repeats.
	 */
	private static String upgradeEffectName(int effect) {
		switch (effect) {
			case 30111: return "Loot Attunement";
			case 30114: return "Emberbrand";
			case 30118: return "Life Spark";
			case 30122: return "Venom Kiss";
			case 30123: return "Finisher";
			case 30124: return "Momentum";
			case 30126: return "Aegis";
			case 30130: return "Coin Magnet";
			case 30133: return "Antivenom Ward";
			case 30136: return "Bulwark Thread";
			case 30137: return "Wind Thread";
			case 30125: return "Spirit Siphon";
			case 30128: return "Bone Warden";
			case 30132: return "Sanctifier";
			case 30116: return "Mirror Edge";
			case 30120: return "Last Stand";
			case 30134: return "Prayer Grace";
			case 30135: return "Scholar Thread";
			case 30138: return "Gatherer's Mark";
			default: return "Upgrade";
		}
	}

	private static String upgradeEffectSummary(int effect) {
		switch (effect) {
			case 30111: return "2% chance per copy for an extra loot roll";
			case 30114: return "10% on hit: burn for 3 x 2 damage";
			case 30116: return "10% after NPC damage: reflect 50%";
			case 30118: return "20% on hit: restore 1 Hitpoint";
			case 30120: return "+0.25% damage per missing Hitpoint";
			case 30122: return "10% chance to inflict poison";
			case 30123: return "+8% hit damage at 25% NPC health";
			case 30124: return "10% on hit: restore 3% run energy";
			case 30125: return "10% on hit: restore 1 Prayer point";
			case 30126: return "1-in-12 NPC hits deal 25% less";
			case 30128: return "1-in-6 eligible bone drops go to bank";
			case 30130: return "Automatically collects coin drops";
			case 30132: return "1-in-6 bones: bury and restore Prayer";
			case 30133: return "25% after damage: cure poison";
			case 30134: return "10% on killing hit: restore 5 Prayer";
			case 30135: return "Each equipped piece multiplies XP by 1.01";
			case 30136: return "5% on damage: reduce the hit by 20%";
			case 30137: return "5% on damage: restore 5% run energy";
			case 30138: return "5% per gathering action: +1 resource";
			default: return "custom gear effect";
		}
	}

	/**
	 * Unknown ids fall back to the cached item name through itemName, not to a fixed label. The id
	 * set matches perkCardSummary, whose fallback is "Obsidian perk".
	 */
	private static String perkCardName(int id) {
		switch (id) {
			case 30065: return "Loot Attunement";
			case 30082: return "Dry Streak Ward";
			case 30031: return "Sigil Savant";
			case 30061: return "Core Resonance";
			case 30066: return "Slayer Focus";
			case 30067: return "Boss Instinct";
			case 30068: return "Skilling Focus";
			case 30069: return "Clue Focus";
			case 30070: return "Wayfinder";
			case 30071: return "Forge Efficiency";
			case 30072: return "Catalyst Saver";
			case 30073: return "Catalyst Hunter";
			case 30075: return "Essence Channeler";
			case 30079: return "Raid Discipline";
			case 30320: return "Mining Wisdom";
			case 30321: return "Woodcutting Wisdom";
			case 30322: return "Fishing Wisdom";
			case 30323: return "Slayer Wisdom";
			case 30324: return "Smithing Wisdom";
			case 30325: return "Crafting Wisdom";
			case 30326: return "Field Porter";
			case 30327: return "Melee Tempo";
			case 30328: return "Ranged Tempo";
			case 30329: return "Arcane Tempo";
			case 30330: return "Berserker Focus";
			case 30331: return "Marksman Focus";
			case 30332: return "Arcanist Focus";
			case 30333: return "Guardian Resolve";
			case 30334: return "Vampiric Rhythm";
			case 30335: return "Prayerful Rhythm";
			case 30344: return "Apprentice Combat";
			case 30345: return "Apprentice Gathering";
			default: return itemName(id);
		}
	}

	private static String perkCardSummary(int id) {
		switch (id) {
			case 30065: return "+5% materials, +3% normal rare drops";
			case 30061: return "10% more Core chance";
			case 30031: return "8% more Sigil chance";
			case 30073: return "8% more Catalyst chance";
			case 30075: return "8% more Essence and tomes";
			case 30069: return "+8% clue-casket materials";
			case 30070: return "+8% non-boss monster materials";
			case 30066: return "+8% Slayer-task materials";
			case 30067: return "+8% boss and raid materials";
			case 30079: return "10% more raid materials";
			case 30068: return "+8% skilling materials";
			case 30071: return "5% lower Forge material stacks";
			case 30072: return "save 1 when batch uses 2+ Catalysts";
			case 30082: return "dry protection starts 20% sooner";
			case 30320: return "+10% Mining XP";
			case 30321: return "+10% Woodcutting XP";
			case 30322: return "+10% Fishing XP";
			case 30323: return "+10% Slayer XP";
			case 30324: return "+10% Smithing XP";
			case 30325: return "+10% Crafting XP";
			case 30326: return "50% note chance for eligible NPC drops";
			case 30327: return "half standard PvM melee delay; minimum 2 ticks";
			case 30328: return "half standard PvM ranged delay; minimum 2 ticks";
			case 30329: return "half standard PvM magic delay; minimum 2 ticks";
			case 30330: return "+5% melee damage against NPCs";
			case 30331: return "+5% ranged damage against NPCs";
			case 30332: return "+5% magic damage against NPCs";
			case 30333: return "5% less damage received from NPCs";
			case 30334: return "10% per NPC hit: restore 1 Hitpoint";
			case 30335: return "20% per NPC kill: restore 2 Prayer";
			case 30344: return "+5% combat-skill XP";
			case 30345: return "+5% Mining, Woodcutting, Fishing XP";
			default: return "Obsidian perk";
		}
	}

	// Maps the source title to the gear sub-section key.
	private static String gearSection() {
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		// The first keyword found wins, which matters when a title holds several: "Forge - Perks"
		// maps to "perks", not "forge". The specific socket and upgrade phrases sit ahead of the
		// bare "sockets", so a title naming both resolves to the specific page.
		if (title.contains("upgrade choices")) return "upgrade-choices";
		if (title.contains("upgrade picker")) return "upgrade-picker";
		if (title.contains("socket item")) return "socket-item";
		if (title.contains("socket presets")) return "socket-presets";
		if (title.contains("socket add")) return "socket-add";
		if (title.contains("socket remove")) return "socket-remove";
		if (title.contains("socket picker")) return "socket-picker";
		if (title.contains("sockets")) return "sockets";
		if (title.contains("perks")) return "perks";
		if (title.contains("blessings")) return "blessings";
		if (title.contains("forge")) return "forge";
		return "overview";
	}

	/**
	 * Many ids are shared with perkCardName, where the same id names the perk and here names its
	 * tome. Unknown ids fall back to the cached item name.
	 */
	private static String forgeRecipeName(int id) {
		switch (id) {
			case 30055: return "Ancient Sigil";
			case 30031: return "Sigil Savant Tome";
			case 30059: return "Ascendant Core";
			case 30061: return "Core Resonance Tome";
			case 30064: return "Ancient Tome";
			case 30065: return "Loot Attunement Tome";
			case 30066: return "Slayer Focus Tome";
			case 30067: return "Boss Instinct Tome";
			case 30068: return "Skilling Focus Tome";
			case 30069: return "Clue Focus Tome";
			case 30070: return "Wayfinder Tome";
			case 30071: return "Forge Efficiency Tome";
			case 30072: return "Catalyst Saver Tome";
			case 30073: return "Catalyst Hunter Tome";
			case 30075: return "Essence Channeler Tome";
			case 30079: return "Raid Discipline Tome";
			case 30082: return "Dry Streak Ward Tome";
			case 30062: return "Primordial Catalyst";
			case 30320: return "Mining Wisdom Tome";
			case 30321: return "Woodcutting Wisdom Tome";
			case 30322: return "Fishing Wisdom Tome";
			case 30323: return "Slayer Wisdom Tome";
			case 30324: return "Smithing Wisdom Tome";
			case 30325: return "Crafting Wisdom Tome";
			case 30326: return "Field Porter Tome";
			case 30327: return "Melee Tempo Tome";
			case 30328: return "Ranged Tempo Tome";
			case 30329: return "Arcane Tempo Tome";
			case 30330: return "Berserker Focus Tome";
			case 30331: return "Marksman Focus Tome";
			case 30332: return "Arcanist Focus Tome";
			case 30333: return "Guardian Resolve Tome";
			case 30334: return "Vampiric Rhythm Tome";
			case 30335: return "Prayerful Rhythm Tome";
			case 30342: return "Obsidian Donor Credit";
			case 30057: return "Dormant Core";
			case 30060: return "Perk Socket";
			case 30063: return "Perk Essence";
			case 30051: return "Lesser Sigil";
			case 30058: return "Attuned Core";
			case 30053: return "Greater Sigil";
			case 30030: return "Minor Sigil";
			default: return itemName(id);
		}
	}

	private static String forgeRecipeSummary(int id) {
		switch (id) {
			// Grouped cases fall through to one shared text. Ids without a case, such as 30342,
			// 30344 and 30345, get "obsidian recipe".
			case 30030:
			case 30051:
			case 30053:
			case 30055: return "upgrade material";
			case 30057:
			case 30058:
			case 30059: return "gear core";
			case 30060: return "account slot";
			case 30065: return "+5% materials and +3% normal rare drops";
			case 30061: return "+10% Core material chance";
			case 30062: return "physical advanced Catalyst for top-tier recipes";
			case 30063: return "tome binding";
			case 30064: return "base item for binding specific perk tomes";
			case 30031: return "+8% Sigil material chance";
			case 30073: return "+8% Catalyst material chance";
			case 30075: return "+8% Essence and tome material chance";
			case 30069: return "+8% clue-casket material chance";
			case 30070: return "+8% non-boss monster material chance";
			case 30066: return "+8% Slayer-task material chance";
			case 30067: return "+8% boss and raid material chance";
			case 30079: return "+10% raid-completion material chance";
			case 30068: return "+8% skilling material chance";
			case 30071: return "5% lower Forge material-stack costs";
			case 30072: return "save 1 when a batch uses 2+ Catalysts";
			case 30082: return "dry protection starts 20% sooner";
			case 30320: return "+10% Mining XP";
			case 30321: return "+10% Woodcutting XP";
			case 30322: return "+10% Fishing XP";
			case 30323: return "+10% Slayer XP";
			case 30324: return "+10% Smithing XP";
			case 30325: return "+10% Crafting XP";
			case 30326: return "50% chance to note eligible NPC drops";
			case 30327: return "half normal PvM melee delay; 2-tick minimum";
			case 30328: return "half normal PvM ranged delay; 2-tick minimum";
			case 30329: return "half normal PvM magic delay; 2-tick minimum";
			case 30330: return "+5% melee damage against NPCs";
			case 30331: return "+5% ranged damage against NPCs";
			case 30332: return "+5% magic damage against NPCs";
			case 30333: return "5% less damage received from NPCs";
			case 30334: return "10% per NPC hit to restore 1 Hitpoint";
			case 30335: return "20% per NPC kill to restore 2 Prayer";
			default: return "obsidian recipe";
		}
	}

	/**
	 * These are display strings only; nothing in this class parses or checks them. Ids with no
	 * case show the "Select to inspect" prompt instead of a cost.
	 */
	private static String forgeRecipeCost(int id) {
		switch (id) {
			case 30065: return "Tome + Essence + 10 Minor";
			case 30061: return "Tome + 2 Essence + 6 Greater + Catalyst";
			case 30062: return "15 Catalysts + 2 Dormant + 5 Greater";
			case 30063: return "5 Lesser + 1 Catalyst";
			case 30064: return "2 Attuned + 25 Greater + 2 Primordial";
			case 30031: return "Tome + Essence + 12 Minor";
			case 30075: return "Tome + Essence + 8 Lesser + Catalyst";
			case 30068: return "Tome + Essence + 10 Minor";
			case 30069: return "Tome + Essence + 10 Minor";
			case 30070: return "Tome + Essence + 10 Minor";
			case 30066: return "Tome + Essence + 10 Minor";
			case 30073: return "Tome + 2 Essence + 8 Greater + Primordial";
			case 30067: return "Tome + 2 Essence + 5 Greater + Catalyst";
			case 30079: return "Tome + 3 Essence + 10 Greater + Primordial";
			case 30072: return "Tome + 2 Essence + 8 Greater + Primordial";
			case 30071: return "Tome + 2 Essence + 5 Greater + Catalyst";
			case 30082: return "Tome + 3 Essence + 12 Greater + Primordial";
			case 30320: return "Tome + Essence + 10 Minor";
			case 30321: return "Tome + Essence + 10 Minor";
			case 30322: return "Tome + Essence + 10 Minor";
			case 30323: return "Tome + Essence + 10 Minor";
			case 30324: return "Tome + Essence + 10 Minor";
			case 30325: return "Tome + Essence + 10 Minor";
			case 30326: return "Tome + 2 Essence + 8 Lesser + Catalyst";
			case 30327: return "Tome + 3 Essence + 10 Greater + Primordial";
			case 30328: return "Tome + 3 Essence + 10 Greater + Primordial";
			case 30329: return "Tome + 3 Essence + 10 Greater + Primordial";
			case 30330: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30331: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30332: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30333: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30334: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30335: return "Tome + 2 Essence + 8 Greater + Catalyst";
			case 30344: return "1 personal Apprentice Core";
			case 30345: return "1 personal Apprentice Core";
			case 30058: return "3 Dormant + 25 Lesser + 2 Catalysts";
			case 30059: return "3 Attuned + 15 Greater + 2 Primordial";
			case 30057: return "25 Minor + 1 Catalyst";
			case 30060: return "2 Dormant + 5 Greater + 3 Catalysts";
			case 30055: return "25 Greater + Tome + Primordial";
			case 30053: return "10 Lesser + 1 Catalyst";
			case 30051: return "10 Minor Sigils";
			case 30030: return "10 Cracked Sigils";
			default: return "Select to inspect";
		}
	}

	private static String detailTitleText() {
		// Text after the first dash in the source title names the current section.
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE;
		int dash = title.indexOf('-');
		// A dash as the last character is skipped, and the mode titles are used instead. Only a
		// plain hyphen counts: "Obsidian Gear - Socket Item" gives "Socket Item".
		if (dash != -1 && dash + 1 < title.length()) {
			return title.substring(dash + 1).trim();
		}
		// The first mode that holds decides the title, checked in the order codex, progress,
		// items, gear, with forge as the fallback, the same order detailBodyText uses.
		if (codexMode()) {
			return "Verified Server Help";
		}
		if (progressMode()) {
			return title.toLowerCase().contains("claims") ? "Reward Claims" : "Progress";
		}
		if (itemsMode()) {
			return exchangeMode() ? "Obsidian Exchange" : "Obsidian Items";
		}
		return gearMode() ? "Obsidian Gear" : "Obsidian Forge";
	}

	private static String detailBodyText() {
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		// Within each mode the first keyword found wins, so specific phrases are tested before
		// broader ones such as "sockets", "tomes" or "forge".
		if (codexMode()) {
			if (title.contains("item finder")) return "Press Search for any exact or partial item name.<br>Select a result for configured sources, requirements, uses, and upgrade paths.";
			if (title.contains("server guides")) return "Choose a guide for current Obsidian-specific information.<br>Unsupported content is never invented.";
			if (title.contains("my account")) return "Guidance uses this character's real combat, skills, tasks, Slayer, perks, Forge, boss, and collection progress.";
			if (title.contains("what's new")) return "Review meaningful updates released since your last visit.<br>Mark each one seen after reading it.";
			if (title.contains("history")) return "Previously viewed topics appear here.<br>Your search text is not stored.";
			return "Choose a common question or press Search.<br>Answers come from current server data, not generic OSRS assumptions.";
		}
		if (progressMode()) {
			if (title.contains("mastery")) return "Build mastery through six Gielinor activities.<br>Select a milestone to review its exact target and physical rewards.";
			if (title.contains("contracts")) return "Progress through normal activities without activation.<br>Select a contract to review its goal and physical reward.";
			if (title.contains("daily tasks")) return "Complete three PvM challenges each day.<br>Select a task to review its goal and reward.";
			if (title.contains("journey")) return "Complete practical starter goals.<br>Claim each physical reward when it is ready.";
			if (title.contains("roadmap")) return "Choose a route through each stage.<br>Complete any three of its four milestones.";
			if (title.contains("next steps")) return "Recommendations use your current account progress.<br>Select a row to review the next action.";
			if (title.contains("collection")) return "Discover drops throughout Gielinor.<br>Claim each bonus as a physical reward.";
			if (title.contains("updates")) return "Review meaningful server changes.<br>Mark an update as seen after reading it.";
			if (title.contains("claims")) return "Select a claim to review its physical rewards.<br>Deliver it when its status is Ready.";
			return "Select an achievement to review its goal and reward.<br>Claim it when its status is Ready.";
		}
		if (itemsMode()) {
			if (title.contains("exchange")) return "Select an exchange to preview both sides.<br>Confirming it spends physical items.";
			if (title.contains("cores")) return "Cores enhance normal Gielinor gear.<br>They do not replace weapon progression.";
			if (title.contains("catalysts")) return "Catalysts power advanced upgrades.<br>They are rare drops used on stronger equipment paths.";
			if (title.contains("essence")) return "Essence binds Ancient Perk Tomes.<br>Craft specific tomes to use or trade.";
			if (title.contains("tomes")) return "Each physical tome teaches one perk.<br>Use the tome once to learn it.";
			return "Sigils drop from normal monsters.<br>Spend them on forge, sockets, and upgrades.";
		}
		if (gearMode()) {
			if (title.contains("item transformation")) return "Review the upgraded item and exact Obsidian material cost.<br>Apply only after confirming the permanent conversion.";
			if (title.contains("upgrade choices")) return "Select an upgrade to read its full effect and cost.<br>Apply it only after reviewing both.";
			if (title.contains("upgrade picker")) return "Choose real worn or backpack gear.<br>The altar upgrades the actual item.";
			if (title.contains("socket item")) return "Select an action for this item.<br>Unlock, add, remove, or clear perks.";
			if (title.contains("socket add")) return "Choose one learned perk to attach.<br>The card shows what that perk does.";
			if (title.contains("socket remove")) return "Choose one socketed perk to remove.<br>Your unlocked perk stays learned.";
			if (title.contains("socket picker")) return "These are real equipment items.<br>Click one to manage its sockets and perks.";
			if (title.contains("socket presets")) return "Save or load item socket presets from this screen.<br>No chatbox steps are required.";
			if (title.contains("sockets")) return "Choose real worn/carried gear.<br>Unlock sockets, then attach learned perks.";
			if (title.contains("perks")) return "Use a physical tome once to learn its perk.<br>Activate or deactivate learned perks here.";
			if (title.contains("blessings")) return "Select a crest to review its exact trigger and required rank.<br><br>Only one donor blessing can be active at a time.";
			if (title.contains("forge")) return "Open forge recipes, the Core Exchange,<br>or the Upgrade Altar to improve equipment.";
			return "Play Gielinor, earn Obsidian drops,<br>then improve the gear you already use.";
		}
		// Reached only after the codex, progress, items and gear branches. The two keyword checks
		// after it and the final text are the forge defaults.
		if (recycleMode()) return "Recycle duplicate physical tomes here.<br>Select a tome to see the exact 20% refund before anything is removed.";
		if (title.contains("tomes")) return "Craft specific perk tomes.<br>Use a tome once to learn that perk.";
		if (title.contains("sockets")) return "Use real materials to unlock<br>more active account perk capacity.";
		return "Refine monster drops into<br>sigils, cores, catalysts, and tomes.";
	}

	/**
	 * Resolve an item name from the loaded cache, falling back to "Item &lt;id&gt;".
	 */
	private static String itemName(int itemId) {
		// Zero and negative ids return a bare "Item" without any lookup.
		if (itemId <= 0) {
			return "Item";
		}
		ItemDefinition definition = Occluder.getItemDefinition(itemId);
		// A missing definition, a null name or an all-whitespace name gives "Item <id>", for
		// example "Item 30342". A name with surrounding spaces is returned untrimmed.
		if (definition != null && definition.name != null && !definition.name.trim().isEmpty()) {
			return definition.name;
		}
		return "Item " + itemId;
	}
}
