package net.runelite.standalone;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class CustomShopInterface {
   /**
    * Column 0 of each row is read as an item id. Column 1 feeds the upgrade-choice cost.
    */
   public static int[][] ITEMS;
   /**
    * This default matches none of the "obsidian ..." prefixes, so every mode test is false and the
    * general category set is used.
    */
   private static String SOURCE_TITLE = "Obsidian Starter Market";
   private static String[] PROGRESS_CARD_LABELS = new String[0];
   /**
    * These are the internal category names; the display names beside them may differ, for example
    * "Consumables" is shown as "Supplies".
    */
   private static final String[] CATEGORY_NAMES = new String[]{"General", "Melee", "Ranged", "Magic", "Consumables", "Slayer", "Skilling", "Resources", "Cosmetics"};
   private static final String[] CATEGORY_DISPLAY_NAMES = new String[]{"General", "Melee", "Ranged", "Magic", "Supplies", "Slayer", "Skilling", "Resources", "Cosmetics"};
   private static final int[] CATEGORY_ICON_ITEMS = new int[]{995, 4151, 9185, 1381, 385, 4155, 1359, 1513, 6568};
   private static final String[] DONOR_CATEGORY_NAMES = new String[]{"Melee", "Ranged", "Magic", "Accessories", "Utility", "Cosmetics"};
   private static final String[] DONOR_CATEGORY_DISPLAY_NAMES = new String[]{"Melee", "Ranged", "Magic", "Accessories", "Utility", "Cosmetics"};
   private static final int[] DONOR_CATEGORY_ICON_ITEMS = new int[]{22324, 20997, 21006, 19553, 12791, 1048};
   private static final String[] FORGE_CATEGORY_NAMES = new String[]{"Sigils", "Tomes", "Sockets", "Recycle Tomes", "Equipped Tomes"};
   private static final String[] FORGE_CATEGORY_DISPLAY_NAMES = new String[]{"Materials", "Perk Tomes", "Sockets", "Recycle Tomes", "Equipped Tomes"};
   private static final int[] FORGE_CATEGORY_ICON_ITEMS = new int[]{30051, 30064, 30060, 30065, 30327};
   private static final String[] GEAR_CATEGORY_NAMES = new String[]{"Overview", "Sockets", "Perks", "Blessings", "Forge"};
   private static final String[] GEAR_CATEGORY_DISPLAY_NAMES = new String[]{"Home", "Sockets", "Perks", "Blessings", "Forge"};
   private static final int[] GEAR_CATEGORY_ICON_ITEMS = new int[]{30059, 30060, 30063, 30336, 30051};
   private static final String[] ITEM_CATEGORY_NAMES = new String[]{"Sigils", "Cores", "Catalysts", "Essence", "Tomes", "Exchange"};
   private static final String[] ITEM_CATEGORY_DISPLAY_NAMES = new String[]{"Sigils", "Cores", "Catalysts", "Essence", "Tomes", "Exchange"};
   private static final int[] ITEM_CATEGORY_ICON_ITEMS = new int[]{30051, 30059, 30060, 30063, 30065, 30030};
   private static final String[] PROGRESS_CATEGORY_NAMES = new String[]{"Journey", "Roadmap", "Next Steps", "Achievements", "Collection", "Updates", "Claims", "Mastery", "Contracts"};
   private static final String[] PROGRESS_CATEGORY_DISPLAY_NAMES = new String[]{"Journey", "Roadmap", "Next Steps", "Achievements", "Collection", "Updates", "Claims", "Mastery", "Contracts"};
   private static final int[] PROGRESS_CATEGORY_ICON_ITEMS = new int[]{30059, 30051, 30070, 30053, 30057, 30065, 30060, 4155, 2714};
   private static final String[] CODEX_CATEGORY_NAMES = new String[]{"Ask Sage", "Item Finder", "Server Guides", "My Account", "What's New", "History"};
   private static final String[] CODEX_CATEGORY_DISPLAY_NAMES = new String[]{"Ask Sage", "Items", "Guides", "Account", "What's New", "History"};
   private static final int[] CODEX_CATEGORY_ICON_ITEMS = new int[]{30064, 30051, 2714, 30059, 30065, 30070};
   private static final TreeMap<Long, String> MAGNITUDE_SUFFIXES = new TreeMap();
   private static String loadoutSecondaryAction = "";

   private static int selectedWorkspaceSlot(String title) {
      // ITEMS is read without a null check, so it must be loaded before this is called.
      for(int slot = 0; slot < ITEMS.length; ++slot) {
         if (matchesWorkspaceSelection(title, slot, ITEMS[slot][0])) {
            return slot;
         }
      }

      // With no title match, a single item-transformation card is selected by default. In every
      // other case -1 means nothing is selected.
      if (itemTransformationMode() && ITEMS.length == 1) {
         return 0;
      } else {
         return -1;
      }
   }

   private static boolean matchesWorkspaceSelection(String title, int slot, int itemId) {
      String selected = workspaceDisplayTitle(cleanText(title)).toLowerCase();
      String name = cleanText(cardName(slot, itemId)).toLowerCase();
      // A card name that is a prefix or a suffix of the selected title also counts as a match. An
      // empty card name therefore matches every title, and the first matching slot wins.
      if (!selected.equals(name) && !selected.startsWith(name) && !selected.endsWith(name)) {
         return forgeMode() && selected.equals(forgeRecipeDetailTitle(itemId).toLowerCase());
      } else {
         return true;
      }
   }

   private static String forgeRecipeDetailTitle(int itemId) {
      switch(itemId) {
      case 30030:
         return "Minor Sigil";
      case 30031:
         return "Sigil Savant Tome";
      case 30051:
         return "Lesser Sigil";
      case 30053:
         return "Greater Sigil";
      case 30055:
         return "Ancient Sigil";
      case 30057:
         return "Dormant Core";
      case 30058:
         return "Attuned Core";
      case 30059:
         return "Ascendant Core";
      case 30060:
         return "Perk Socket";
      case 30061:
         return "Core Resonance Tome";
      case 30062:
         return "Primordial Catalyst";
      case 30063:
         return "Perk Essence";
      case 30064:
         return "Ancient Perk Tome";
      case 30065:
         return "Loot Attunement Tome";
      case 30066:
         return "Slayer Focus Tome";
      case 30067:
         return "Boss Instinct Tome";
      case 30068:
         return "Skilling Focus Tome";
      case 30069:
         return "Clue Focus Tome";
      case 30070:
         return "Wayfinder Tome";
      case 30071:
         return "Forge Efficiency Tome";
      case 30072:
         return "Catalyst Saver Tome";
      case 30073:
         return "Catalyst Hunter Tome";
      case 30075:
         return "Essence Channeler Tome";
      case 30079:
         return "Raid Discipline Tome";
      case 30082:
         return "Dry Streak Ward Tome";
      case 30320:
         return "Mining Wisdom Tome";
      case 30321:
         return "Woodcutting Wisdom Tome";
      case 30322:
         return "Fishing Wisdom Tome";
      case 30323:
         return "Slayer Wisdom Tome";
      case 30324:
         return "Smithing Wisdom Tome";
      case 30325:
         return "Crafting Wisdom Tome";
      case 30326:
         return "Field Porter Tome";
      case 30327:
         return "Melee Tempo Tome";
      case 30328:
         return "Ranged Tempo Tome";
      case 30329:
         return "Arcane Tempo Tome";
      case 30330:
         return "Berserker Focus Tome";
      case 30331:
         return "Marksman Focus Tome";
      case 30332:
         return "Arcanist Focus Tome";
      case 30333:
         return "Guardian Resolve Tome";
      case 30334:
         return "Vampiric Rhythm Tome";
      case 30335:
         return "Prayerful Rhythm Tome";
      case 30344:
         return "Apprentice Combat Tome";
      case 30345:
         return "Apprentice Gathering Tome";
      default:
         return forgeRecipeName(itemId);
      }
   }

   private static int[][] workspaceMaterials(int slot, int itemId) {
      // Equipped tomes and recycling are both forge sub-modes, so they have to be tested before
      // the plain forge branch. Otherwise they would show the forge recipe instead.
      if (equippedTomesMode()) {
         return new int[0][0];
      } else if (recycleMode()) {
         return recyclingRefundMaterials(itemId);
      } else if (upgradeChoiceMode()) {
         if (itemTransformationMode()) {
            // The amount is raised to at least 20 and then counted in whole twenties. For example,
            // 65 gives multiplier 3, which means 60 x 30051, 15 x 30053, 3 x 30060, plus one 30057
            // because the multiplier reached 3. An amount of 10 gives multiplier 1.
            int multiplier = Math.max(1, Math.max(20, ITEMS[slot][1]) / 20);
            return multiplier >= 3 ? new int[][]{{30051, 20 * multiplier}, {30053, 5 * multiplier}, {30060, multiplier}, {30057, 1}} : new int[][]{{30051, 20 * multiplier}, {30053, 5 * multiplier}, {30060, multiplier}};
         } else {
            // The cost is at least 25, and one 30060 is charged per full 25. For example, 80 costs
            // 80 x 30051 and 3 x 30060.
            int baseCost = Math.max(25, ITEMS[slot][1]);
            return new int[][]{{30051, baseCost}, {30060, Math.max(1, baseCost / 25)}};
         }
      } else if (!forgeMode()) {
         return new int[0][0];
      } else {
         return forgeMaterials(itemId);
      }
   }

   private static int[][] forgeMaterials(int itemId) {
      switch(itemId) {
      case 30030:
         return new int[][]{{30029, 10}};
      case 30031:
         return new int[][]{{30064, 1}, {30063, 1}, {30030, 12}};
      case 30051:
         return new int[][]{{30030, 10}};
      case 30053:
         return new int[][]{{30051, 10}, {30060, 1}};
      case 30055:
         return new int[][]{{30053, 25}, {30062, 1}, {30064, 1}};
      case 30057:
         return new int[][]{{30030, 25}, {30060, 1}};
      case 30058:
         return new int[][]{{30057, 3}, {30051, 25}, {30060, 2}};
      case 30059:
         return new int[][]{{30058, 3}, {30053, 15}, {30062, 2}};
      case 30060:
         return new int[][]{{30057, 2}, {30053, 5}, {30060, 3}};
      case 30061:
         return new int[][]{{30064, 1}, {30063, 2}, {30053, 6}, {30060, 1}};
      case 30062:
         return new int[][]{{30060, 15}, {30057, 2}, {30053, 5}};
      case 30063:
         return new int[][]{{30051, 5}, {30060, 1}};
      case 30064:
         return new int[][]{{30058, 2}, {30053, 25}, {30062, 2}};
      case 30065:
      case 30066:
      case 30068:
      case 30069:
      case 30070:
         return new int[][]{{30064, 1}, {30063, 1}, {30030, 10}};
      case 30067:
      case 30071:
         return new int[][]{{30064, 1}, {30063, 2}, {30053, 5}, {30060, 1}};
      case 30072:
         return new int[][]{{30064, 1}, {30063, 2}, {30053, 8}, {30062, 1}};
      case 30073:
         return new int[][]{{30064, 1}, {30063, 2}, {30053, 8}, {30062, 1}};
      case 30075:
         return new int[][]{{30064, 1}, {30063, 1}, {30051, 8}, {30060, 1}};
      case 30079:
         return new int[][]{{30064, 1}, {30063, 3}, {30053, 10}, {30062, 1}};
      case 30082:
         return new int[][]{{30064, 1}, {30063, 3}, {30053, 12}, {30062, 1}};
      case 30320:
      case 30321:
      case 30322:
      case 30323:
      case 30324:
      case 30325:
         return new int[][]{{30064, 1}, {30063, 1}, {30030, 10}};
      case 30326:
         return new int[][]{{30064, 1}, {30063, 2}, {30051, 8}, {30060, 1}};
      case 30327:
      case 30328:
      case 30329:
         return new int[][]{{30064, 1}, {30063, 3}, {30053, 10}, {30062, 1}};
      case 30330:
      case 30331:
      case 30332:
      case 30333:
      case 30334:
      case 30335:
         return new int[][]{{30064, 1}, {30063, 2}, {30053, 8}, {30060, 1}};
      case 30344:
      case 30345:
         return new int[][]{{30343, 1}};
      // Ids without a recipe get an empty array, which also makes their recycle refund empty.
      default:
         return new int[0][0];
      }
   }

   // Refunds a fifth of each recipe material, skipping amounts that round down to zero.
   private static int[][] recyclingRefundMaterials(int itemId) {
      ArrayList refunds = new ArrayList();
      int[][] materials = forgeMaterials(itemId);
      int count = materials.length;

      for(int index = 0; index < count; ++index) {
         int[] material = materials[index];
         // Integer division by 5: a material of 12 refunds 2, while a material of 1 to 4 refunds
         // nothing and is left out.
         int amount = material[1] / 5;
         if (amount > 0) {
            refunds.add(new int[]{material[0], amount});
         }
      }

      return (int[][])refunds.toArray(new int[refunds.size()][]);
   }

   private static String workspaceDisplayTitle(String text) {
      // Null becomes an empty string, so callers always get a non-null title.
      String cleaned = text == null ? "" : cleanText(text);
      if (forgeMode() && !equippedTomesMode()) {
         String[] prefixes = new String[]{"Bind ", "Distill ", "Unlock "};
         String[] candidates = prefixes;
         int count = prefixes.length;

         for(int index = 0; index < count; ++index) {
            String prefix = candidates[index];
            // Action prefixes are matched case-insensitively, and only at the start of the title.
            if (cleaned.regionMatches(true, 0, prefix, 0, prefix.length())) {
               return cleaned.substring(prefix.length()).trim();
            }
         }

         // "Forge Efficiency Tome" starts with "Forge " but is a real name, so it keeps the
         // prefix.
         if (cleaned.regionMatches(true, 0, "Forge ", 0, 6) && !cleaned.equalsIgnoreCase("Forge Efficiency Tome")) {
            return cleaned.substring(6).trim();
         } else {
            return cleaned;
         }
      } else {
         return cleaned;
      }
   }

   // Strips the "Effect:" header and the "Materials:" section from a detail text.
   private static String workspaceDetailBody(String text) {
      if (text == null) {
         return "";
      } else {
         String body = text.startsWith("Effect:<br>") ? text.substring("Effect:<br>".length()) : text;
         int materialsIndex = body.indexOf("Materials:");
         if (materialsIndex == -1) {
            return body;
         } else {
            // Cut from a "<br><br>" that sits directly before "Materials:", otherwise from the
            // nearest earlier "<br>". For example, "A<br><br>Materials:<br>x<br><br>B" becomes
            // "A<br><br>B", because the following section keeps its own leading "<br><br>".
            int cutStart = materialsIndex >= 8 && "<br><br>".equals(body.substring(materialsIndex - 8, materialsIndex)) ? materialsIndex - 8 : body.lastIndexOf("<br>", materialsIndex);
            int cut = cutStart == -1 ? materialsIndex : cutStart;
            int nextSection = body.indexOf("<br><br>", materialsIndex + "Materials:".length());
            String result = nextSection == -1 ? body.substring(0, cut) : body.substring(0, cut) + body.substring(nextSection);
            return result.replace("<br><br>Press Apply Upgrade to install it.", "");
         }
      }
   }

   private static String listHeading() {
      if (codexMode()) {
         String title = SOURCE_TITLE.toLowerCase();
         // The checks run in order and the first keyword found wins. A title matching none of them
         // gets "Common Questions".
         if (title.contains("item finder")) {
            return "Verified Results";
         } else if (title.contains("server guides")) {
            return "Server Guides";
         } else if (title.contains("my account")) {
            return "Account Guidance";
         } else if (title.contains("what's new")) {
            return "Server Updates";
         } else {
            return title.contains("history") ? "Viewed Topics" : "Common Questions";
         }
      } else if (progressMode()) {
         return SOURCE_TITLE.toLowerCase().contains("collection") ? "Collection Rewards" : "Objectives";
      } else if (itemsMode()) {
         return exchangeMode() ? "Available Exchanges" : "Physical Items";
      } else if (recycleMode()) {
         return "Tomes in Your Backpack";
      } else if (gearMode()) {
         String section = gearSection();
         if ("perks".equals(section)) {
            return "Available Perks";
         } else if ("blessings".equals(section)) {
            return "Available Blessings";
         } else {
            return section.startsWith("socket") ? "Socket Options" : "Gear Systems";
         }
      } else {
         return "Available Options";
      }
   }

   private static void refreshOpenShop() {
      styleTitle();
      Widget widget = Canvas.get(100, 4);
      // The title is restyled even when nothing is open. The shop is reopened only when items are
      // loaded and the widget exists.
      if (ITEMS != null && widget != null) {
         open(widget);
      }
   }

   // Abbreviates large numbers using the suffix of the nearest lower magnitude, keeping one decimal below 10.
   static String format(long value) {
      // Negating Long.MIN_VALUE overflows back to itself, so it is formatted as MAX_VALUE instead;
      // the two differ only in the last digit, which the abbreviation drops anyway.
      if (value == -9223372036854775808L) {
         return format(-9223372036854775807L);
      } else if (value < 0L) {
         return "-" + format(-value);
      } else if (value < 1000L) {
         return Long.toString(value);
      } else {
         // floorEntry returns null when no key is at or below value, so the suffix table needs a
         // key no higher than 1000. Every key must also be at least 10, or magnitude / 10 below is
         // zero.
         Map.Entry entry = (Map.Entry)MAGNITUDE_SUFFIXES.floorEntry(value);
         Long magnitude = (Long)entry.getKey();
         String suffix = (String)entry.getValue();
         long scaled = value / (magnitude / 10L);
         // A decimal is shown only when it is non-zero. With a 1000 key, 1500 scales to 15 and
         // prints "1.5"; 2000 scales to 20 and prints "2", not "2.0"; 15000 scales to 150 and
         // prints "15".
         if (scaled < 100L && (double)(scaled / 10L) != (double)scaled / 10.0D) {
            return (double)scaled / 10.0D + suffix;
         } else {
            return scaled / 10L + suffix;
         }
      }
   }

   private static boolean forgeMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian forge");
   }

   private static boolean gearMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian gear");
   }

   private static boolean blessingMode() {
      return gearMode() && "blessings".equals(gearSection());
   }

   private static boolean perkMode() {
      return gearMode() && "perks".equals(gearSection());
   }

   private static boolean scrollableDetailMode() {
      return cardMode();
   }

   private static boolean itemsMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian items");
   }

   private static boolean progressMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian progress");
   }

   private static boolean firstStepsMode() {
      return progressMode() && SOURCE_TITLE.toLowerCase().contains("first steps");
   }

   private static boolean expansionMode() {
      if (!progressMode()) {
         return false;
      } else {
         String title = SOURCE_TITLE.toLowerCase();
         return title.contains("what next") || title.contains("planner") || title.contains("expeditions") || title.contains("saved builds") || title.contains("cosmetics") || title.contains("weekly challenges") || title.contains("find a group");
      }
   }

   private static boolean codexMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian codex");
   }

   private static boolean cardLabelMode() {
      return progressMode() || codexMode() || equippedTomesMode();
   }

   private static boolean equippedTomesMode() {
      return forgeMode() && SOURCE_TITLE.toLowerCase().contains("equipped tomes");
   }

   private static boolean tomePickerMode() {
      // The picker is an equipped-tomes title ending in " - choose tome"; the leading space and
      // dash are part of the match.
      return equippedTomesMode() && SOURCE_TITLE.toLowerCase().endsWith(" - choose tome");
   }

   private static String searchButtonLabel() {
      if (firstStepsMode()) {
         // In first-steps mode the label comes from loadoutSecondaryAction, which starts out
         // empty.
         return loadoutSecondaryAction;
      } else {
         // Codex is tested before cardMode because codex is itself a card mode but keeps "Search".
         return codexMode() ? "Search" : (recycleMode() ? "Recycle All" : (cardMode() ? "Back" : "Search"));
      }
   }

   private static boolean exchangeMode() {
      return itemsMode() && SOURCE_TITLE.toLowerCase().contains("exchange");
   }

   private static boolean upgradeChoiceMode() {
      return gearMode() && gearSection().equals("upgrade-choices");
   }

   private static boolean recycleMode() {
      return forgeMode() && SOURCE_TITLE.toLowerCase().contains("recycle tomes");
   }

   private static boolean itemTransformationMode() {
      return upgradeChoiceMode() && SOURCE_TITLE.toLowerCase().contains("item transformation");
   }

   private static boolean focusedWorkspaceMode() {
      return forgeMode() || progressMode() || gearMode();
   }

   private static boolean cardMode() {
      return forgeMode() || gearMode() || itemsMode() || progressMode() || codexMode();
   }

   /**
    * categoryNames, categoryDisplayNames and categoryIconItems must test the modes in the same
    * order. They are read by the same category index, so each family's three arrays must also keep
    * the same length and order.
    */
   private static String[] categoryNames() {
      if (donorMode()) {
         return DONOR_CATEGORY_NAMES;
      } else if (codexMode()) {
         return CODEX_CATEGORY_NAMES;
      } else {
         return progressMode() ? PROGRESS_CATEGORY_NAMES : (itemsMode() ? ITEM_CATEGORY_NAMES : (forgeMode() ? FORGE_CATEGORY_NAMES : (gearMode() ? GEAR_CATEGORY_NAMES : CATEGORY_NAMES)));
      }
   }

   private static String[] categoryDisplayNames() {
      if (donorMode()) {
         return DONOR_CATEGORY_DISPLAY_NAMES;
      } else if (codexMode()) {
         return CODEX_CATEGORY_DISPLAY_NAMES;
      } else {
         return progressMode() ? PROGRESS_CATEGORY_DISPLAY_NAMES : (itemsMode() ? ITEM_CATEGORY_DISPLAY_NAMES : (forgeMode() ? FORGE_CATEGORY_DISPLAY_NAMES : (gearMode() ? GEAR_CATEGORY_DISPLAY_NAMES : CATEGORY_DISPLAY_NAMES)));
      }
   }

   private static int[] categoryIconItems() {
      if (donorMode()) {
         return DONOR_CATEGORY_ICON_ITEMS;
      } else if (codexMode()) {
         return CODEX_CATEGORY_ICON_ITEMS;
      } else {
         return progressMode() ? PROGRESS_CATEGORY_ICON_ITEMS : (itemsMode() ? ITEM_CATEGORY_ICON_ITEMS : (forgeMode() ? FORGE_CATEGORY_ICON_ITEMS : (gearMode() ? GEAR_CATEGORY_ICON_ITEMS : CATEGORY_ICON_ITEMS)));
      }
   }

   private static boolean donorMode() {
      // The trailing colon is part of the prefix, so a title of just "Obsidian Donor Rewards" does
      // not enter donor mode.
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian donor rewards:");
   }

   private static int forgeItemId(int slot, Widget widget) {
      // The loaded item row takes precedence over the widget's own item. -1 is returned when
      // neither is available.
      if (ITEMS != null && slot >= 0 && slot < ITEMS.length) {
         return ITEMS[slot][0];
      } else {
         return widget == null ? -1 : widget.itemId;
      }
   }

   private static String cardName(int slot, int itemId) {
      if (equippedTomesMode()) {
         // Labels are used first. Slots past the labels fall back to the tome's perk name in the
         // picker, otherwise to a 1-based "Slot n".
         return slot >= 0 && slot < PROGRESS_CARD_LABELS.length ? PROGRESS_CARD_LABELS[slot] : (tomePickerMode() ? perkCardName(itemId) : "Slot " + (slot + 1));
      } else if (codexMode()) {
         return codexCardName(slot);
      } else if (progressMode()) {
         return progressCardName(slot);
      } else if (itemsMode()) {
         return itemCardName(slot, itemId);
      } else if (gearMode()) {
         String section = gearSection();
         if ("upgrade-picker".equals(section)) {
            return itemName(itemId);
         } else if ("upgrade-choices".equals(section)) {
            return itemTransformationMode() ? itemName(itemId) : upgradeEffectName(itemId);
         } else if ("socket-picker".equals(section)) {
            return itemName(itemId);
         } else if ("socket-presets".equals(section)) {
            // Slot 0 stands for the item itself; the remaining preset slots are numbered from 1.
            return slot == 0 ? "Current Item" : "Preset Slot " + slot;
         } else if ("socket-item".equals(section)) {
            return gearSocketItemCardName(slot);
         } else if (!"socket-add".equals(section) && !"socket-remove".equals(section)) {
            return "perks".equals(section) ? perkCardName(itemId) : gearCardName(slot);
         } else {
            return perkCardName(itemId);
         }
      } else {
         return forgeRecipeName(itemId);
      }
   }

   private static String cardSummary(int slot, int itemId) {
      if (equippedTomesMode()) {
         // In equipped-tomes mode, item 30060 marks an empty tome slot.
         return itemId == 30060 ? "No tome equipped" : perkCardSummary(itemId);
      } else if (codexMode()) {
         return codexCardSummary();
      } else if (progressMode()) {
         return progressCardSummary(slot);
      } else if (itemsMode()) {
         return itemCardSummary(slot, itemId);
      } else if (gearMode()) {
         String section = gearSection();
         if ("upgrade-picker".equals(section)) {
            return "worn or backpack gear";
         } else if ("upgrade-choices".equals(section)) {
            return itemTransformationMode() ? "permanent item transformation" : upgradeEffectSummary(itemId);
         } else if ("socket-picker".equals(section)) {
            return "real equipment item";
         } else if ("socket-presets".equals(section)) {
            return slot == 0 ? "return to item" : "save or load layout";
         } else if ("socket-item".equals(section)) {
            return gearSocketItemCardSummary(slot);
         } else if (!"socket-add".equals(section) && !"socket-remove".equals(section)) {
            return "perks".equals(section) ? perkCardSummary(itemId) : gearCardSummary(slot);
         } else {
            return perkCardSummary(itemId);
         }
      } else {
         return recycleMode() ? "recover 20% of the original recipe" : forgeRecipeSummary(itemId);
      }
   }
}
