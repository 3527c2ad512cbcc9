/*
 * Rebuilds interface group 100 into themed screens (market, forge, gear, items, progress, codex,
 * donor), chosen by substring tests on the source title given to init. init stores that title, the
 * item rows and the remaining counts in static fields. open then lays out the item container
 * (child 4), creates one slot per row plus label or card children, and installRootControls fills a
 * fixed ROOT_CHILD_COUNT array of root children. widgetUpdated caches server text written into
 * known children and restyles or reselects cards. Forge, progress and gear titles use a resizable
 * workspace layout; all other titles use a fixed 504x326 one.
 */
package net.runelite.standalone;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class CustomShopInterface {

    // Saved size settings of the host widget, so they can be put back later.
    private static final class HostStyle
    {
        final int width;
        final int height;
        final int widthAlignment;
        final int heightAlignment;

        /**
         * Captures only the raw size and the two size-alignment fields, because these four are the
         * only host fields resizeHostIfNeeded changes while it stretches the host.
         */
        HostStyle(Widget widget)
        {
            width = widget.rawWidth;
            height = widget.rawHeight;
            widthAlignment = widget.widthAlignment;
            heightAlignment = widget.heightAlignment;
        }

        /**
         * Writes the captured values back. resizeHostIfNeeded then recomputes the live size
         * against the parent slot, so restoring these fields alone is enough to undo the stretch.
         */
        void restore(Widget widget)
        {
            widget.rawWidth = width;
            widget.rawHeight = height;
            widget.widthAlignment = widthAlignment;
            widget.heightAlignment = heightAlignment;
        }
    }

    /**
     * Each row describes one card, with the item id in column 0.
     * Column 0 of each row is read as an item id. Column 1 feeds the upgrade-choice cost.
     */
    public static int[][] ITEMS;
    /**
     * Remaining count per row, parallel to ITEMS. open reads rows past its end as -1, which
     * addSlotLabels treats as "no stock label". In card modes the value becomes the available
     * argument of the status text, where 0 usually selects the blocked wording.
     */
    public static int[] REMAINING;
    /**
     * Display title produced by normalizeTitle. It is written into the title child and into
     * argument 2 of child 1's onLoad. Its initial value matches what normalizeTitle returns for a
     * blank input.
     */
    private static String TITLE = "Obsidian Market";
    /**
     * This default matches none of the "obsidian ..." prefixes, so every mode test is false and the
     * general category set is used.
     * Lower-cased and matched by substring to choose which name, summary and target tables apply.
     * Not final; every reader below treats a null title as empty. This value has no dash and no
     * section keyword, so gearSection returns "overview" and detailTitleText falls through to the
     * mode checks.
     */
    private static String SOURCE_TITLE = "Obsidian Starter Market";
    /**
     * Card names parsed from the JSON that the server writes into the hidden carrier child. init
     * resets it to empty. For any row index outside it, cardName, codexCardName and
     * progressCardName fall back to built-in tables.
     */
    private static String[] PROGRESS_CARD_LABELS = new String[0];
    /**
     * Six option texts per slot, indexed by action slot 0-5. The slot builders turn an empty
     * string into null in setAction, so that slot has no option.
     */
    private static final String[] SHOP_OPTIONS = {"Value", "Buy-1", "Buy-5", "Buy-10", "Buy-50", "Buy-X"};
    private static final String[] FORGE_OPTIONS = {"Select", "", "", "", "", ""};
    private static final String[] RECYCLE_OPTIONS = {"Select", "Deconstruct-1", "Deconstruct-5", "Deconstruct-All",
            "Deconstruct-X", ""};
    private static final String[] GEAR_OPTIONS = {"Open", "Open", "Open", "Open", "Open", "Open"};
    private static final String[] UPGRADE_OPTIONS = {"Select", "", "", "", "", ""};
    private static final String[] ITEMS_OPTIONS = {"Inspect", "Inspect", "Inspect", "Inspect", "Inspect", "Inspect"};
    private static final String[] EXCHANGE_OPTIONS = {"Inspect", "Exchange-1", "Exchange-5", "Exchange-10",
            "Exchange-25", "Exchange-X"};
    private static final String[] PROGRESS_OPTIONS = {"Inspect", "Inspect", "", "", "", ""};
    /**
     * Each category set is three parallel arrays: match keys used by isSelectedCategory, labels
     * shown on the tabs, and icon item ids. All three are indexed together, so they must have
     * equal lengths. Only the first MAX_CATEGORY_COUNT entries get tab slots.
     */
    private static final String[] CATEGORY_NAMES = {"General", "Melee", "Ranged", "Magic", "Consumables", "Slayer",
            "Skilling", "Resources", "Cosmetics"};
    /**
     * Differs from CATEGORY_NAMES only at index 4. The tab shows "Supplies", but selection still
     * matches on the key "consumables".
     */
    private static final String[] CATEGORY_DISPLAY_NAMES = {"General", "Melee", "Ranged", "Magic", "Supplies", "Slayer",
            "Skilling", "Resources", "Cosmetics"};
    private static final int[] CATEGORY_ICON_ITEMS = {995, 4151, 9185, 1381, 385, 4155, 1359, 1513, 6568};
    private static final String[] DONOR_CATEGORY_NAMES = {"Melee", "Ranged", "Magic", "Accessories", "Utility",
            "Cosmetics"};
    private static final String[] DONOR_CATEGORY_DISPLAY_NAMES = {"Melee", "Ranged", "Magic", "Accessories", "Utility",
            "Cosmetics"};
    private static final int[] DONOR_CATEGORY_ICON_ITEMS = {22324, 20997, 21006, 19553, 12791, 1048};
    /**
     * The key "Sigils" is shown as "Materials". Forge-mode selection tests the lower-cased key, so
     * the source title must contain the key, not the label.
     */
    private static final String[] FORGE_CATEGORY_NAMES = {"Sigils", "Tomes", "Sockets", "Recycle Tomes",
            "Equipped Tomes"};
    private static final String[] FORGE_CATEGORY_DISPLAY_NAMES = {"Materials", "Perk Tomes", "Sockets", "Recycle Tomes",
            "Equipped Tomes"};
    private static final int[] FORGE_CATEGORY_ICON_ITEMS = {30051, 30064, 30060, 30065, 30327};
    /**
     * The key "Overview" is displayed as "Home". isSelectedCategory matches it only when the
     * source title contains "overview".
     */
    private static final String[] GEAR_CATEGORY_NAMES = {"Overview", "Sockets", "Perks", "Blessings", "Forge"};
    private static final String[] GEAR_CATEGORY_DISPLAY_NAMES = {"Home", "Sockets", "Perks", "Blessings", "Forge"};
    private static final int[] GEAR_CATEGORY_ICON_ITEMS = {30059, 30060, 30063, 30336, 30051};
    private static final String[] ITEM_CATEGORY_NAMES = {"Sigils", "Cores", "Catalysts", "Essence", "Tomes", "Exchange"};
    private static final String[] ITEM_CATEGORY_DISPLAY_NAMES = {"Sigils", "Cores", "Catalysts", "Essence", "Tomes",
            "Exchange"};
    private static final int[] ITEM_CATEGORY_ICON_ITEMS = {30051, 30059, 30060, 30063, 30065, 30030};
    private static final String[] PROGRESS_CATEGORY_NAMES = {"Journey", "Roadmap", "Next Steps", "Achievements",
            "Collection", "Updates", "Claims", "Mastery", "Contracts"};
    private static final String[] PROGRESS_CATEGORY_DISPLAY_NAMES = {"Journey", "Roadmap", "Next Steps", "Achievements",
            "Collection", "Updates", "Claims", "Mastery", "Contracts"};
    private static final int[] PROGRESS_CATEGORY_ICON_ITEMS = {30059, 30051, 30070, 30053, 30057, 30065, 30060, 4155,
            2714};
    /**
     * Keys are the long phrases, such as "item finder", that isSelectedCategory looks for in the
     * source title. The display arrays hold shorter tab labels.
     */
    private static final String[] CODEX_CATEGORY_NAMES = {"Ask Sage", "Item Finder", "Server Guides", "My Account",
            "What's New", "History"};
    private static final String[] CODEX_CATEGORY_DISPLAY_NAMES = {"Ask Sage", "Items", "Guides", "Account",
            "What's New", "History"};
    private static final int[] CODEX_CATEGORY_ICON_ITEMS = {30064, 30051, 2714, 30059, 30065, 30070};
    /**
     * The constants below are slot indexes in group 100's component array, which
     * installRootControls replaces. Ids below LEFT_PANEL_CHILD_ID belong to the stock interface,
     * which is why the text-rewriting paths only touch children under this number.
     */
    private static final int LEFT_PANEL_CHILD_ID = 189;
    private static final int TITLE_CHILD_ID = 188;
    /**
     * Category blocks are nine slots each: backgrounds 190-198, labels 210-218 and icons 230-238.
     * A tenth label would land on SEARCH_BACKGROUND_ID (219) and a tenth icon on
     * WORKSPACE_LIST_LABEL_ID (239), so MAX_CATEGORY_COUNT stays at 9.
     */
    private static final int CATEGORY_BACKGROUND_START = 190;
    private static final int CATEGORY_CHILD_START = 210;
    private static final int SEARCH_BACKGROUND_ID = 219;
    private static final int SEARCH_CHILD_ID = 220;
    private static final int PRICE_INFO_CHILD_ID = 221;
    private static final int SUBTITLE_CHILD_ID = 222;
    private static final int DETAIL_PANEL_CHILD_ID = 223;
    private static final int DETAIL_TITLE_CHILD_ID = 224;
    private static final int DETAIL_TEXT_CHILD_ID = 225;
    private static final int PRIMARY_ACTION_BACKGROUND_ID = 226;
    private static final int PRIMARY_ACTION_CHILD_ID = 227;
    private static final int CATEGORY_ICON_START = 230;
    private static final int MAX_CATEGORY_COUNT = 9;
    private static final int WORKSPACE_LIST_LABEL_ID = 239;
    private static final int WORKSPACE_DETAIL_LABEL_ID = 240;
    private static final int WORKSPACE_DIVIDER_ID = 241;
    /**
     * Material rows use four consecutive slots per part: backgrounds 242-245, icons 246-249, names
     * 250-253 and counts 261-264. This matches MAX_WORKSPACE_MATERIALS.
     */
    private static final int WORKSPACE_MATERIAL_BACKGROUND_START = 242;
    private static final int WORKSPACE_MATERIAL_ICON_START = 246;
    private static final int WORKSPACE_MATERIAL_TEXT_START = 250;
    private static final int WORKSPACE_PREVIEW_BACKGROUND_ID = 254;
    private static final int WORKSPACE_PREVIEW_ICON_ID = 255;
    private static final int WORKSPACE_PREVIEW_LABEL_ID = 256;
    private static final int WORKSPACE_MATERIAL_HEADING_ID = 257;
    private static final int WORKSPACE_SELECTION_LABEL_ID = 258;
    /**
     * Hidden carrier child. The server writes card-name JSON into it, and widgetUpdated parses
     * that text and then hides the child again.
     */
    private static final int PROGRESS_CARD_LABELS_CHILD_ID = 259;
    /**
     * Type-0 viewport into which the detail body text is re-parented, so that long bodies can
     * scroll.
     */
    private static final int PROGRESS_DETAIL_CONTAINER_ID = 260;
    private static final int WORKSPACE_MATERIAL_COUNT_START = 261;
    private static final int WORKSPACE_BRAND_ICON_ID = 265;
    private static final int WORKSPACE_FOOTER_LEFT_ID = 266;
    private static final int WORKSPACE_FOOTER_RIGHT_ID = 267;
    /**
     * Nine underline slots, 268-276, one per workspace tab. The last one is ROOT_CHILD_COUNT - 1.
     */
    private static final int WORKSPACE_TAB_LINE_START = 268;
    /**
     * installRootControls grows the group's array to at least this length and fills every null
     * slot. updateWorkspacePreview and refreshWorkspaceDecorations can then index up to this bound
     * directly.
     */
    private static final int ROOT_CHILD_COUNT = 277;
    private static final int MAX_WORKSPACE_MATERIALS = 4;
    /**
     * Fixed size used by every non-workspace layout. Workspace screens also use it unless the
     * parent is at least 700x470.
     */
    private static final int WINDOW_WIDTH = 504;
    private static final int WINDOW_HEIGHT = 326;
    /**
     * One card per row. The layout code still divides the index by the column count, so raising
     * this would place extra columns CARD_TILE_WIDTH apart.
     */
    private static final int CARD_COLUMNS = 1;
    private static final int CARD_GRID_WIDTH = 226;
    private static final int CARD_TILE_WIDTH = 218;
    private static final int CARD_ROW_HEIGHT = 60;
    private static final int CARD_TEXT_X_OFFSET = 46;
    private static final int WORKSPACE_COLUMNS = 1;
    private static final int WORKSPACE_GRID_WIDTH = 192;
    private static final int WORKSPACE_TILE_WIDTH = 180;
    private static final int WORKSPACE_COLUMN_GAP = 0;
    private static final int WORKSPACE_ROW_HEIGHT = 64;
    private static final int WORKSPACE_TEXT_X_OFFSET = 52;
    /**
     * Colours are packed RGB integers written in decimal. COLOR_PANEL and COLOR_SURFACE_ALT hold
     * the same value.
     */
    private static final int COLOR_PANEL = 2105635;
    private static final int COLOR_SURFACE = 2632236;
    private static final int COLOR_SURFACE_ALT = 2105635;
    private static final int COLOR_SURFACE_HOVER = 3356218;
    private static final int COLOR_SELECTED = 3617579;
    private static final int COLOR_ACCENT = 14595944;
    private static final int COLOR_ACCENT_DARK = 7755562;
    private static final int COLOR_TEXT = 15919056;
    private static final int COLOR_MUTED = 12368298;
    private static final int COLOR_SUCCESS = 9354167;
    private static final int COLOR_DANGER = 13986396;

    // Suffixes for abbreviated amounts, keyed by their threshold.
    private static final TreeMap<Long, String> UNIT_SUFFIXES = new TreeMap<>();
    /**
     * Last raw text the server wrote into the detail title child. It is null until then and
     * cleared by init. installRootControls uses detailTitleText() while it is null.
     */
    private static String selectedWorkspaceTitle;
    /**
     * Last raw detail body, stored before workspaceDetailBody trims it, so a rebuild can reapply
     * the trimming to the original text.
     */
    private static String selectedWorkspaceBody;
    /**
     * Primary action label for equipped-tome, first-steps and perk screens. init seeds a "Select
     * ..." placeholder, which configureLoadoutButton treats as disabled until widgetUpdated stores
     * the server's label.
     */
    private static String loadoutPrimaryAction = "Select a Slot";
    /**
     * Server-supplied action label for progress screens other than first steps. Once it is
     * non-empty, primaryActionLabel prefers it over every title-derived default.
     */
    private static String progressPrimaryAction = "";
    /**
     * Label of the secondary button on loadout-style screens. An empty label hides that button in
     * configureLoadoutButton.
     */
    private static String loadoutSecondaryAction = "";
    /**
     * True only while resizeIfNeeded is running open. Any nested resizeIfNeeded call during that
     * rebuild returns at once instead of starting another one.
     */
    private static boolean resizingWorkspace;
    /**
     * Original look of each frame child, captured the first time styleWorkspaceFrame sees it. Weak
     * keys let an entry disappear once its widget is no longer referenced elsewhere.
     */
    private static final WeakHashMap<Widget, FrameStyle> FRAME_STYLES = new WeakHashMap<>();
    /**
     * Hosts currently stretched by resizeHostIfNeeded, mapped to their pre-stretch sizes. An entry
     * exists only between the first stretch and the restore.
     */
    private static final WeakHashMap<Widget, HostStyle> HOST_STYLES = new WeakHashMap<>();

    static {
        // format uses floorEntry on these keys. Values from 1,000 to 999,999 take "k", and values
        // of 1,000,000 and above take "M".
        UNIT_SUFFIXES.put(1_000L, "k");
        UNIT_SUFFIXES.put(1_000_000L, "M");
    }

    /**
     * Resets all per-screen state for a new title, so it must run before open can do anything.
     * Mode tests read the new title, card and action labels from the previous screen are cleared,
     * and ITEMS is assigned just before refreshOpenShop rebuilds. itemsIn must not be null,
     * because its length is read for the unlock call.
     */
    public static void init(String titleIn, int[][] itemsIn, int[] remainingIn)
    {
        // SOURCE_TITLE is set first because every mode test below reads it. A null title becomes
        // empty, which makes all mode tests false.
        SOURCE_TITLE = titleIn == null ? "" : titleIn;
        // The expedition overlay is enabled only for this exact, case-sensitive title. Most other
        // title tests here lower-case the title first.
        CustomExpeditionInterface.reset("Obsidian Progress - Expeditions".equals(SOURCE_TITLE));
        PROGRESS_CARD_LABELS = new String[0];
        progressPrimaryAction = "";
        selectedWorkspaceTitle = null;
        selectedWorkspaceBody = null;
        // Initial labels start with "Select ", which configureLoadoutButton treats as disabled
        // until the server sends a real action. The tests run in the order perk, first steps, tome
        // picker.
        loadoutPrimaryAction = perkMode() ? "Select a Perk" : firstStepsMode() ? "Select an Adventure" : tomePickerMode() ? "Select a Tome" : "Select a Slot";
        // Only first-steps and tome-picker screens start with a secondary label. Every other
        // screen gets an empty label, so its secondary button is hidden.
        loadoutSecondaryAction = firstStepsMode() ? "All Milestones" : tomePickerMode() ? "Back to Slots" : "";
        TITLE = normalizeTitle(titleIn);

        // Child 1 is also the frame container that styleWorkspaceFrame restyles.
        Widget titleHolder = Canvas.get(100, 1);
        if (titleHolder != null
                && titleHolder.onLoad != null
                && titleHolder.onLoad.length > 2)
        {
            // The title text is index 2 of the onLoad arguments.
            titleHolder.onLoad[2] = TITLE;
        }

        // Called before ITEMS is replaced, with the packed id of group 100 child 4 ((100 << 16) |
        // 4) and the new row count.
        CustomInterfaceEdits.unlock(6553604, -1, itemsIn.length, 0, 1, 2, 3, 4, 5, 9);
        ITEMS = itemsIn;
        REMAINING = remainingIn;
        // Rebuilds immediately when the item container already exists. Otherwise nothing is drawn
        // until open is called.
        refreshOpenShop();
    }

    /**
     * Maps the raw title to a display title through ordered, lower-cased tests. The tournament
     * check comes first and the catch-all "obsidian " prefix last, so more specific prefixes must
     * stay above it. For example, "Obsidian Gear - Upgrade Choices" gives "Obsidian Upgrade
     * Altar", while a title with no known prefix is returned unchanged, with its original case.
     */
    private static String normalizeTitle(String titleIn)
    {
        if (titleIn == null || titleIn.trim().isEmpty())
        {
            return "Obsidian Market";
        }

        String loweredTitle = titleIn.toLowerCase();
        if (loweredTitle.contains("tournament supplies") || loweredTitle.contains("tournament"))
        {
            return "Obsidian Market";
        }

        if (loweredTitle.startsWith("obsidian forge"))
        {
            return "Obsidian Forge";
        }

        if (loweredTitle.startsWith("obsidian gear"))
        {
            return loweredTitle.contains("upgrade picker")
                    || loweredTitle.contains("upgrade choices")
                    || loweredTitle.contains("upgrade-picker")
                    || loweredTitle.contains("upgrade-choices")
                    ? "Obsidian Upgrade Altar"
                    : "Obsidian Gear";
        }

        if (loweredTitle.startsWith("obsidian items"))
        {
            return "Obsidian Items";
        }

        // These three progress titles are matched exactly, before the broader "obsidian progress"
        // prefix, so each one gets its own display title.
        if (loweredTitle.equals("obsidian progress - expeditions"))
        {
            return "Expeditions";
        }

        if (loweredTitle.equals("obsidian progress - weekly challenges"))
        {
            return "Weekly Challenges";
        }

        if (loweredTitle.equals("obsidian progress - find a group"))
        {
            return "Find a Group";
        }

        if (loweredTitle.startsWith("obsidian progress"))
        {
            return "Obsidian Progress";
        }

        if (loweredTitle.startsWith("obsidian codex"))
        {
            return "Obsidian Codex";
        }

        if (loweredTitle.startsWith("obsidian donor rewards:"))
        {
            return "Obsidian Donor Shop";
        }

        if (loweredTitle.startsWith("obsidian "))
        {
            return "Obsidian Market";
        }

        return titleIn;
    }

    /**
     * Rewrites the enum so that key i maps to the id of the i-th spawn, replacing the whole
     * previous mapping, then rebuilds the shop. An empty array leaves the enum with no entries. A
     * null array or a null element throws.
     */
    public static void updateMappedContainer(int container, TileItem[] itemSpawns)
    {
        EnumDefinition enumDefinition = UserComparator10.getEnum(container);
        enumDefinition.outputCount = itemSpawns.length;
        enumDefinition.keys = new int[itemSpawns.length];
        enumDefinition.intVals = new int[itemSpawns.length];
        for (int i = 0; i < itemSpawns.length; i++)
        {
            enumDefinition.keys[i] = i;
            enumDefinition.intVals[i] = itemSpawns[i].id;
        }
        refreshOpenShop();
    }

    /**
     * Full rebuild of the screen: restyle the title, hide the stock side panel, size the content
     * area, recreate the item slots, add label or card children for each visible slot, then
     * install the root controls. The passed widget is used only for the group check; the item
     * container is always looked up again as child 4. Returns early while no rows are loaded.
     */
    public static void open(Widget widget)
    {
        if (ITEMS == null || widget.id >> 16 != 100)
        {
            return;
        }

        // Runs before the container lookup, so the title is restyled even when child 4 is missing.
        styleTitle();
        hideOldSidePanel();
        prepareContentArea();

        Widget itemContainer = Canvas.get(100, 4);
        if (itemContainer == null)
        {
            return;
        }

        layoutItemContainer(itemContainer);
        rebuildItemChildren(itemContainer);

        // Label and card children are numbered after the slots. Numbering starts at the
        // container's child count once rebuildItemChildren has added one slot per row.
        int nextId = itemContainer.children.length;
        int freeItemCount = 0;
        int paidItemCount = 0;
        for (Widget slot : itemContainer.children)
        {
            if (slot == null || slot.isHidden)
            {
                continue;
            }

            // childIndex is the row the slot was created for in rebuildItemChildren, so it indexes
            // ITEMS directly.
            int row = slot.childIndex;
            if (row < 0 || row >= ITEMS.length)
            {
                continue;
            }

            // Placed again before the labels are added, because the label builders position
            // themselves relative to the slot's raw x and y.
            layoutItemSlot(slot, row);
            refresh(slot);

            if (slot.itemId != -1)
            {
                ItemDefinition itemDef = Occluder.getItemDefinition(slot.itemId);
                // Dim placeholder items
                if (itemDef.placeholder != -1 && itemDef.placeholderTemplate != -1)
                {
                    slot.transparencyTop = 180;
                }
            }

            // Rows past the end of REMAINING get -1, the value that suppresses the stock label.
            int remaining = row < REMAINING.length ? REMAINING[row] : -1;
            int cost = ITEMS[row][1];
            // A column-1 value of zero counts as free. The two totals are passed to priceMessage.
            if (cost == 0)
            {
                freeItemCount++;
            }
            else
            {
                paidItemCount++;
            }

            // Each builder returns the next free child index, so runs from different rows never
            // overlap. Card modes add a fixed run per row (4 children, or 5 in the workspace), and
            // remapCardChildIndex and highlightSelectedCard rely on that stride.
            nextId = cardMode()
                ? addCardSlotLabels(itemContainer, slot, nextId, row, cost, remaining)
                : addSlotLabels(itemContainer, slot, nextId, cost, remaining);
        }

        refresh(itemContainer);
        // Installed after the item children, so the selection lookups inside read the card runs
        // just built.
        installRootControls(priceMessage(freeItemCount, paidItemCount));
        // Styled again because installRootControls has just replaced the title widget with a new
        // one.
        styleTitle();
        // The expedition overlay, when active, is opened last, after the standard screen has been
        // built.
        if (CustomExpeditionInterface.active())
        {
            CustomExpeditionInterface.open();
        }
    }

    /**
     * Hook for changes to group 100 children. It reads server-written text from known child ids
     * and mirrors it into cached state and styling. The expedition overlay can claim the
     * card-label carrier first, and while the overlay is active nothing else here runs.
     */
    public static void widgetUpdated(Widget widget)
    {
        if (widget == null || widget.id >> 16 != 100)
        {
            return;
        }

        // The low 16 bits of the packed id are the child index; the group in the high bits was
        // checked above.
        int child = widget.id & 0xFFFF;
        if (CustomExpeditionInterface.eligible() && child == PROGRESS_CARD_LABELS_CHILD_ID)
        {
            // When the overlay accepts the text, the carrier is hidden and the normal card-label
            // parsing below is skipped.
            if (CustomExpeditionInterface.update(widget.text))
            {
                widget.isHidden = true;
                return;
            }
        }
        if (CustomExpeditionInterface.active())
        {
            return;
        }
        // Captures the server's action label on ordinary progress screens. First steps instead
        // keeps its label in loadoutPrimaryAction, further down.
        if (progressMode() && !firstStepsMode() && child == PRIMARY_ACTION_CHILD_ID)
        {
            progressPrimaryAction = cleanText(widget.text);
        }

        if (child == PROGRESS_CARD_LABELS_CHILD_ID)
        {
            // Outside card-label modes the labels are cleared, so cardName falls back to its
            // tables. The carrier is hidden in both cases because its text is JSON, not display
            // text.
            PROGRESS_CARD_LABELS = cardLabelMode() ? parseProgressCardLabels(widget.text) : new String[0];
            widget.isHidden = true;
            updateProgressCardLabels();
            return;
        }

        // Only stock children, whose ids are below the left panel, are renamed here. The
        // replacement widgets installed by this class are left untouched.
        if (widget.text != null && child < LEFT_PANEL_CHILD_ID)
        {
            String text = widget.text.toLowerCase();
            if (text.contains("tournament supplies") || text.contains("tournament"))
            {
                widget.text = TITLE;
                widget.fontId = 496;
                widget.textXAlignment = 1;
                widget.textYAlignment = 1;
                widget.textShadowed = true;
                widget.color = 0xffd700;
                WorldMapSectionType.method116(widget);
                ViewportMouse.client.revalidateWidget(widget);
            }
            else if (text.contains("load-outs") || text.contains("loadouts"))
            {
                widget.text = "Categories";
                widget.fontId = 494;
                widget.textXAlignment = 1;
                widget.textYAlignment = 1;
                widget.textShadowed = true;
                widget.color = 0xc0c0c0;
                WorldMapSectionType.method116(widget);
                ViewportMouse.client.revalidateWidget(widget);
            }
        }

        // A new detail title means a new selection. The raw text is cached, the matching card
        // highlighted and the preview rebuilt, all before workspaceDisplayTitle shortens the
        // visible text.
        if (child == DETAIL_TITLE_CHILD_ID)
        {
            String title = widget.text;
            selectedWorkspaceTitle = title;
            highlightSelectedCard(title);
            updateWorkspacePreview(title);
            if (focusedWorkspaceMode())
            {
                widget.text = workspaceDisplayTitle(title);
                refresh(widget);
            }
        }
        else if (child == DETAIL_TEXT_CHILD_ID)
        {
            // The body is cached before it is trimmed, so installRootControls can later reapply
            // workspaceDetailBody to the raw text.
            selectedWorkspaceBody = widget.text;
            if (focusedWorkspaceMode())
            {
                widget.text = workspaceDetailBody(widget.text);
            }
            // Scrollable modes resize the body to its text and reset the viewport scroll.
            // updateProgressDetailScroll refreshes the body itself, so the plain refresh is needed
            // only in the other case.
            if (scrollableDetailMode())
            {
                updateProgressDetailScroll(widget, Canvas.get(100, PROGRESS_DETAIL_CONTAINER_ID));
            }
            else
            {
                refresh(widget);
            }
        }

        // On loadout-style screens the server writes action labels into the primary text child or
        // the search text child. Each label is cached, and both the text and its background are
        // enabled or disabled to match.
        if ((equippedTomesMode() || firstStepsMode() || perkMode())
                && (child == PRIMARY_ACTION_CHILD_ID || child == SEARCH_CHILD_ID))
        {
            boolean primaryButton = child == PRIMARY_ACTION_CHILD_ID;
            Widget button = Canvas.get(100, primaryButton ? PRIMARY_ACTION_BACKGROUND_ID : SEARCH_BACKGROUND_ID);
            String label = cleanText(widget.text);
            if (primaryButton)
            {
                loadoutPrimaryAction = label;
            }
            else
            {
                loadoutSecondaryAction = label;
            }
            configureLoadoutButton(widget, button, primaryButton);
            refresh(widget);
            refresh(button);
        }

        // Reapply the title styling while a shop is open.
        if (ITEMS != null)
        {
            styleTitle();
        }
    }

    /**
     * Hides or renames stock headers across every group 100 widget, then positions and styles the
     * title child for the current layout. It is called repeatedly because installRootControls
     * replaces the title widget and widgetUpdated can change stock text.
     */
    private static void styleTitle()
    {
        Widget[] shopWidgets = UserComparator5.Widget_interfaceComponents[100];
        if (shopWidgets != null)
        {
            for (Widget shopWidget : shopWidgets)
            {
                styleShopText(shopWidget);
            }
        }

        Widget title = Canvas.get(100, TITLE_CHILD_ID);
        if (title == null)
        {
            return;
        }

        boolean focusedWorkspace = focusedWorkspaceMode();
        WorkspaceLayout layout = workspaceLayout();
        // Workspace values depend on layout.large. For a small 504-wide workspace, x is 39 and the
        // width is 504 - 39 - 150 = 315. The fixed layout uses x 100 with width 394.
        title.rawX = focusedWorkspace ? (layout.large ? 57 : 39) : 100;
        title.rawY = focusedWorkspace ? (layout.large ? 13 : 9) : 11;
        title.rawWidth = focusedWorkspace ? layout.width - title.rawX - (layout.large ? 170 : 150) : 394;
        title.rawHeight = focusedWorkspace ? (layout.large ? 30 : 22) : 22;
        title.width = title.rawWidth;
        title.height = title.rawHeight;
        title.fontId = focusedWorkspace ? (layout.large ? ObsidianInterfaceFonts.LARGE_TITLE : ObsidianInterfaceFonts.TITLE) : 496;
        title.textXAlignment = focusedWorkspace ? 0 : 1;
        title.textYAlignment = 1;
        title.textShadowed = !focusedWorkspace;
        title.color = COLOR_ACCENT;
        title.text = TITLE;
        title.isHidden = false;
        refresh(title);
    }

    /**
     * Recursive pass that blanks stock headers: any text mentioning "tournament", stock text
     * containing "obsidian ", and, in workspace modes, the loadouts or categories header. Blanked
     * widgets are also given zero size, so they take no space.
     */
    private static void styleShopText(Widget widget)
    {
        if (widget == null)
        {
            return;
        }

        if (widget.text != null)
        {
            String text = widget.text.toLowerCase();
            int child = widget.id & 0xFFFF;
            // A stock header mentioning "obsidian " is hidden because installRootControls supplies
            // its own title.
            boolean obsoleteHeader = text.contains("obsidian ") && child < LEFT_PANEL_CHILD_ID;
            boolean removedLoadout = child < LEFT_PANEL_CHILD_ID
                && focusedWorkspaceMode()
                && (text.contains("load-outs") || text.contains("loadouts") || text.equals("categories"));
            if (text.contains("tournament supplies") || text.contains("tournament") || obsoleteHeader || removedLoadout)
            {
                widget.text = "";
                widget.isHidden = true;
                widget.rawWidth = 0;
                widget.rawHeight = 0;
                widget.width = 0;
                widget.height = 0;
                WorldMapSectionType.method116(widget);
                ViewportMouse.client.revalidateWidget(widget);
            }
            else if (child < LEFT_PANEL_CHILD_ID && (text.contains("load-outs") || text.contains("loadouts")))
            {
                widget.text = "Categories";
                widget.fontId = 494;
                widget.textXAlignment = 1;
                widget.textYAlignment = 1;
                widget.textShadowed = true;
                widget.color = 0xc0c0c0;
                WorldMapSectionType.method116(widget);
                ViewportMouse.client.revalidateWidget(widget);
            }
        }

        // The item container's children are the shop's own slots and card labels, not old headers.
        if (widget.children != null && widget.id != 6553604)
        {
            for (Widget child : widget.children)
            {
                styleShopText(child);
            }
        }
    }

    /**
     * Hides child 2 on every open; the sidebar built by installRootControls takes its place.
     */
    private static void hideOldSidePanel()
    {
        Widget sidePanel = Canvas.get(100, 2);
        if (sidePanel != null)
        {
            sidePanel.isHidden = true;
        }
    }

    /**
     * Sizes child 0 to the workspace size after first stretching or restoring its host. It then
     * fits child 3 to child 0 and hides child 6.
     */
    private static void prepareContentArea()
    {
        Widget contentArea = Canvas.get(100, 0);
        if (contentArea != null)
        {
            // The host is adjusted first, because workspaceSize below reads the same parent's
            // width and height.
            resizeHostIfNeeded((Widget) contentArea.getParent());
            contentArea.rawY = 0;
            contentArea.rawX = 0;
            contentArea.yAlignment = 1;
            contentArea.xAlignment = 1;
            int[] workspace = workspaceSize(contentArea);
            contentArea.rawWidth = contentArea.width = workspace[0];
            contentArea.rawHeight = contentArea.height = workspace[1];
            contentArea.heightAlignment = 0;
            contentArea.widthAlignment = 0;
            refresh(contentArea);
            styleWorkspaceFrame();
        }

        Widget content = Canvas.get(100, 3);
        if (content != null)
        {
            content.rawX = 4;
            content.rawY = 0;
            // Content is inset 4 pixels on each side: 504 - 8 = 496, which is also the fallback
            // width when child 0 is missing.
            content.rawWidth = contentArea == null ? 496 : contentArea.width - 8;
            content.rawHeight = contentArea == null ? WINDOW_HEIGHT : contentArea.height;
            content.width = content.rawWidth;
            content.height = content.rawHeight;
            content.heightAlignment = 0;
            content.widthAlignment = 0;
            content.scrollWidth = 0;
            content.scrollHeight = 0;
            // Workspace screens hide this panel and draw their layout on the root children
            // instead.
            content.isHidden = focusedWorkspaceMode();
            refresh(content);
        }

        // The stock scroll child is hidden in every mode. Workspace screens draw their own bar
        // through drawWorkspaceScrollbar.
        Widget scrollGadget = Canvas.get(100, 6);
        if (scrollGadget != null)
        {
            scrollGadget.isHidden = true;
            refresh(scrollGadget);
        }
    }

    /**
     * Returns {width, height}. Workspace screens grow inside a parent of at least 700x470, keeping
     * an 8-pixel margin on each side and capping at 840x566. A 1000x600 parent gives {840, 566}; a
     * 760x500 parent gives {744, 484}. Every other case gets 504x326.
     */
    private static int[] workspaceSize(Widget contentArea)
    {
        Widget parent = contentArea == null ? null : (Widget) contentArea.getParent();
        if (focusedWorkspaceMode()
            && parent != null
            && parent.width >= 700
            && parent.height >= 470)
        {
            return new int[] { Math.min(840, parent.width - 16), Math.min(566, parent.height - 16) };
        }

        return new int[] { WINDOW_WIDTH, WINDOW_HEIGHT };
    }

	/**
	 * Stretches one of the two listed host widgets to fill its own parent while a workspace screen
	 * of this shop is mounted in it, and restores the saved size once that is no longer true. The
	 * parent slot must already have a positive size.
	 */
	static void resizeHostIfNeeded(Widget host) {
		if (host == null || host.id != 10551309 && host.id != 10747917) {
			return;
		}
		Widget slot = (Widget) host.getParent();
		if (slot == null || slot.width <= 0 || slot.height <= 0) {
			return;
		}
		// The interface mounted in the host decides the case: group 100, rows loaded and a
		// workspace mode.
		InterfaceParent parent = (InterfaceParent) Client.interfaceParents.method6346(host.id);
		boolean embedded = parent != null && parent.group == 100 && ITEMS != null && focusedWorkspaceMode();
		HostStyle original = HOST_STYLES.get(host);
		if (embedded) {
			// The original size is saved only on the first stretch, so repeated calls never
			// overwrite it with already-stretched values.
			if (original == null) {
				HOST_STYLES.put(host, new HostStyle(host));
			}
			// The stretched state is zero raw size with alignment mode 1 on both axes. The real
			// size comes from the two recalculations below, which use the slot's size.
			host.rawHeight = 0;
			host.rawWidth = 0;
			host.heightAlignment = 1;
			host.widthAlignment = 1;
		} else if (original != null) {
			original.restore(host);
			HOST_STYLES.remove(host);
		} else {
			// Neither embedded nor previously stretched, so there is nothing to change and the
			// recalculation is skipped.
			return;
		}
		// Both calls use the slot's width and height, the same pair of calls refresh uses for the
		// root against its parent.
		TileItem.method1607(host, slot.width, slot.height, false);
		class33.method678(host, slot.width, slot.height);
	}

	/**
	 * Rebuilds the screen when the root's raw size no longer equals what workspaceSize asks for,
	 * such as after the parent changed size. It acts only on the root child with rows loaded, and
	 * the guard stops the rebuild from re-entering.
	 */
	static void resizeIfNeeded(Widget root) {
		if (resizingWorkspace || root.id != rootParentId() || ITEMS == null) {
			return;
		}
		int[] size = workspaceSize(root);
		if (root.rawWidth != size[0] || root.rawHeight != size[1]) {
			resizingWorkspace = true;
			try {
				// open applies the new size through prepareContentArea. The finally block clears
				// the guard even if the rebuild throws.
				open(Canvas.get(100, 4));
			} finally {
				resizingWorkspace = false;
			}
		}
	}

	/**
	 * A new layout is computed from child 0's raw size on every call, falling back to 504x326
	 * without a root. Tab positions depend on the current mode's display labels.
	 */
	private static WorkspaceLayout workspaceLayout() {
		Widget root = Canvas.get(100, 0);
		return new WorkspaceLayout(root == null ? WINDOW_WIDTH : root.rawWidth, root == null ? WINDOW_HEIGHT : root.rawHeight,
				categoryDisplayNames());
	}

	/**
	 * Workspace geometry, relative to the root: a header, one or more rows of category tabs, then
	 * a body split at 44% of the width. The card list sits on the left of the split and the detail
	 * column on the right, with the action button near the body bottom.
	 */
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

		WorkspaceLayout(int width, int height, String[] categories) {
			this.width = width;
			this.height = height;
			// Large sizing needs at least 680x440. A root grown by workspaceSize (at least
			// 684x454) always qualifies; the fallback 504x326 never does.
			large = width >= 680 && height >= 440;
			header = large ? 64 : 39;

			final int tabHeight = large ? 38 : 27;
			tabX = new int[categories.length];
			tabY = new int[categories.length];
			tabWidth = new int[categories.length];
			Font tabFont = ObsidianInterfaceFonts.get(large ? ObsidianInterfaceFonts.BODY : ObsidianInterfaceFonts.SMALL);
			int tabLeft = 10;
			int tabRow = header + 1;
			for (int i = 0; i < categories.length; i++) {
				// Each tab is its label width plus padding for the icon: 29 pixels on small
				// layouts, 46 on large layouts with up to six tabs, and 32 on large layouts with
				// more.
				final int chipWidth = tabFont.method5324(categories[i])
						+ (large ? (categories.length > 6 ? 32 : 46) : 29);
				// Small layouts with more than six tabs always break at the middle. With nine
				// tabs, (9 + 1) / 2 = 5, so tabs 0-4 take the first row and 5-8 the second.
				final boolean rowBreak = !large && categories.length > 6 && i == (categories.length + 1) / 2;
				// A new row also starts when a tab would pass the right margin, unless it is
				// already first in its row, so even an over-wide tab gets placed.
				if ((tabLeft + chipWidth > width - 10 && tabLeft > 10) || rowBreak) {
					tabLeft = 10;
					tabRow += tabHeight;
				}
				tabX[i] = tabLeft;
				tabY[i] = tabRow;
				tabWidth[i] = chipWidth;
				tabLeft += chipWidth;
			}

			// The body begins one pixel below the last tab row, so every extra tab row pushes the
			// whole body down.
			bodyTop = tabRow + tabHeight + 1;
			bodyBottom = height - (large ? 29 : 21);
			// Integer split at 44% of the width: 504 gives 221, and 840 gives 369.
			split = width * 44 / 100;
			listX = large ? 15 : 10;
			listY = bodyTop + (large ? 34 : 24);
			// The list stops 17 pixels before the split. For a small 504-wide layout that is 221 -
			// 10 - 17 = 194.
			listWidth = split - listX - 17;
			listHeight = bodyBottom - listY;
			rowHeight = large ? 68 : 44;
			detailX = split + (large ? 22 : 13);
			detailWidth = width - detailX - (large ? 23 : 13);
			actionHeight = large ? 38 : 25;
			// For a small 326-high layout, bodyBottom is 305 and actionY is 305 - 25 - 5 = 275.
			actionY = bodyBottom - actionHeight - (large ? 9 : 5);
		}
	}

	/**
	 * Snapshot of every frame-child field that styleWorkspaceFrame may change, so leaving
	 * workspace mode puts the stock frame back exactly.
	 */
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

	/**
	 * Each call first restores every frame child from its snapshot. In workspace modes only, it
	 * then turns child 0 into a stretched sprite and hides all other children except the last.
	 * Because the restore always comes first, leaving workspace mode needs no separate undo step.
	 */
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
			FrameStyle original = FRAME_STYLES.get(child);
			if (original == null) {
				original = new FrameStyle(child);
				FRAME_STYLES.put(child, original);
			}
			original.restore(child);

			if (!focusedWorkspaceMode()) {
				continue;
			}
			if (i == 0) {
				child.type = 5;
				// The expedition frame art is used whenever the expedition overlay is eligible.
				child.spriteId = child.spriteId2 = CustomExpeditionInterface.eligible() ? ObsidianWorkshopArt.EXPEDITION_FRAME : ObsidianWorkshopArt.FRAME;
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

	/**
	 * Re-parents the item container onto the root and sets its viewport and scroll height for the
	 * mode. Scroll height is the larger of the viewport height and the rows' total height plus a
	 * margin; for example, 10 card rows give max(262, 10 * 60 + 12) = 612.
	 */
	private static void layoutItemContainer(Widget container) {
		container.parentId = rootParentId();
		container.xAlignment = 0;
		container.yAlignment = 0;
		container.widthAlignment = 0;
		container.heightAlignment = 0;
		container.isHidden = false;
		container.scrollX = 0;
		// Scroll position resets to the top on every open.
		container.scrollY = 0;

		if (focusedWorkspaceMode()) {
			WorkspaceLayout layout = workspaceLayout();
			container.rawX = layout.listX;
			container.rawY = layout.listY;
			container.rawWidth = layout.listWidth;
			container.rawHeight = layout.listHeight;
			container.width = layout.listWidth;
			container.height = layout.listHeight;
			int cols = WORKSPACE_COLUMNS;
			int rows = Math.max(1, (ITEMS.length + cols - 1) / cols);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(layout.listHeight, rows * layout.rowHeight + 4);
		} else if (cardMode()) {
			container.rawX = 100;
			container.rawY = 54;
			container.rawWidth = CARD_GRID_WIDTH;
			container.rawHeight = 262;
			container.width = CARD_GRID_WIDTH;
			container.height = 262;
			int cols = CARD_COLUMNS;
			int rows = Math.max(1, (ITEMS.length + cols - 1) / cols);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(262, rows * CARD_ROW_HEIGHT + 12);
		} else {
			container.rawX = 112;
			container.rawY = 38;
			container.rawWidth = 372;
			container.rawHeight = 210;
			container.width = 372;
			container.height = 210;
			// Grid mode uses seven columns, and (n + 6) / 7 is the ceiling of n / 7. For example,
			// 15 items need 3 rows: 3 * 42 + 14 = 140, which is below the 210 minimum.
			int rows = Math.max(1, (ITEMS.length + 6) / 7);
			container.scrollWidth = 0;
			container.scrollHeight = Math.max(210, rows * 42 + 14);
		}
	}

	/**
	 * Drops all old children and creates one item slot per row, at a child index equal to the row,
	 * so later code can read childIndex as the ITEMS row. A row with a negative item id gets a
	 * slot without an item or name. Every slot receives the mode's option texts.
	 */
	private static void rebuildItemChildren(Widget container) {
		container.children = new Widget[0];
		String[] options = currentItemOptions();
		for (int i = 0; i < ITEMS.length; i++) {
			Widget item = Widget.addChild(container.id, 5, i);
			item.isHidden = false;
			item.hasListener = true;
			layoutItemSlot(item, i);

			int itemId = ITEMS[i][0];
			if (itemId >= 0) {
				Widget.setItem(item, itemId, 1, 0);
				ItemDefinition def = Occluder.getItemDefinition(itemId);
				// dataText holds the item's name, or "Item" when no definition or name is
				// available.
				item.dataText = def != null && def.name != null ? def.name : "Item";
			}

			for (int op = 0; op < options.length; op++) {
				String opText = options[op];
				item.setAction(op, opText != null && !opText.isEmpty() ? opText : null);
			}
		}
	}

	/**
	 * Order matters because modes overlap. Items is tested before recycle, and recycle before
	 * forge because recycle titles are also forge titles. Codex and progress share one option set,
	 * and a title matching no mode gets the shop buy options.
	 */
	private static String[] currentItemOptions() {
		return itemsMode() ? (exchangeMode() ? EXCHANGE_OPTIONS : ITEMS_OPTIONS)
				: recycleMode() ? RECYCLE_OPTIONS
				: forgeMode() ? FORGE_OPTIONS
				: upgradeChoiceMode() ? UPGRADE_OPTIONS
				: codexMode() ? PROGRESS_OPTIONS
				: progressMode() ? PROGRESS_OPTIONS
				: gearMode() ? GEAR_OPTIONS : SHOP_OPTIONS;
	}

	/**
	 * Positions a slot by its row index. Workspace mode shrinks the slot to 1x1, since the card's
	 * own icon child draws the item. Card mode keeps a 40-pixel icon at the card's left. Grid mode
	 * places 36x32 cells 52 pixels apart: index 9 lands in column 2, row 1, at (114, 52).
	 */
	private static void layoutItemSlot(Widget item, int index) {
		if (focusedWorkspaceMode()) {
			WorkspaceLayout layout = workspaceLayout();
			int col = index % WORKSPACE_COLUMNS;
			int row = index / WORKSPACE_COLUMNS;
			item.rawX = 2 + col * (layout.listWidth + WORKSPACE_COLUMN_GAP);
			item.rawY = 2 + row * layout.rowHeight;
			item.rawWidth = 1;
			item.rawHeight = 1;
			item.width = 1;
			item.height = 1;
		} else if (cardMode()) {
			int col = index % CARD_COLUMNS;
			int row = index / CARD_COLUMNS;
			item.rawX = 8 + col * CARD_TILE_WIDTH;
			item.rawY = 8 + row * CARD_ROW_HEIGHT;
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
	 * Adds the four card children for one row in a fixed order (panel, name, summary, status) and
	 * returns the next free child index. Workspace modes hand off to addFoundryCard, which adds
	 * five.
	 */
	private static int addCardSlotLabels(Widget container, Widget slot, int child, int index, int state, int available) {
		// The item id comes from ITEMS when the row is in range, otherwise from the slot widget.
		int itemId = forgeItemId(index, slot);
		boolean workspace = focusedWorkspaceMode();
		if (workspace) {
			return addFoundryCard(container, slot, child, index, itemId, state, available);
		}
		int textInset = workspace ? WORKSPACE_TEXT_X_OFFSET : CARD_TEXT_X_OFFSET;
		int width = workspace ? WORKSPACE_TILE_WIDTH : CARD_TILE_WIDTH;
		int rowHeight = workspace ? WORKSPACE_ROW_HEIGHT : CARD_ROW_HEIGHT;
		int textX = slot.rawX + textInset;
		int textWidth = width - textInset - 6;
		Widget panel = Widget.addChild(container.id, 3, child++);
		panel.isIf3 = true;
		panel.type = 3;
		panel.fill = true;
		// Selection is read from the current detail title. Unselected rows alternate between two
		// surface colours by row parity.
		int fill = isSelectedCard(index, itemId) ? COLOR_SELECTED : index % 2 == 0 ? COLOR_SURFACE : COLOR_SURFACE_ALT;
		panel.color = fill;
		panel.color2 = fill;
		panel.transparencyTop = isSelectedCard(index, itemId) ? 2 : 12;
		// The panel begins just right of the slot's icon and 3 pixels above it.
		panel.rawX = slot.rawX + 39;
		panel.rawY = slot.rawY - 3;
		panel.rawWidth = width - 43;
		panel.rawHeight = rowHeight - 4;
		addHoverState(panel, fill, panel.transparencyTop, COLOR_SURFACE_HOVER);
		// Each card child gets the row's name and options, so a click on any part of the card acts
		// on that row. remapCardChildIndex maps the clicked child index back to the row.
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
		// shorten counts the ellipsis in the limit. A 30-character name keeps 21 characters plus
		// "...".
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
		// The colour tag is chosen from the sentence-cased status and the available count; see
		// statusColor.
		String statusText = sentenceCase(cardStatus(index, itemId, state, available));
		status.text = "<col=" + statusColor(statusText, available) + ">" + shorten(statusText, workspace ? 29 : 26);
		status.textShadowed = true;
		status.textXAlignment = 0;
		status.textYAlignment = 1;
		status.color = 0xFFFFFF;
		configureCardActionProxy(status, index, itemId);
		WorldMapSectionType.method116(status);
		ViewportMouse.client.revalidateWidget(status);
		return child;
	}

	/**
	 * Workspace card for one row: panel, icon, name, status and summary, added in that order. The
	 * name is therefore child 2 and the summary child 4 of the five-child run that
	 * updateProgressCardLabels and highlightSelectedCard expect.
	 */
	private static int addFoundryCard(Widget container, Widget slot, int child, int index, int itemId, int state, int available) {
		WorkspaceLayout layout = workspaceLayout();
		int x = slot.rawX;
		int y = slot.rawY;
		boolean selected = isSelectedCard(index, itemId);
		int fill = selected ? COLOR_SELECTED : COLOR_SURFACE_ALT;

		Widget panel = Widget.addChild(container.id, 5, child++);
		panel.isIf3 = true;
		panel.type = 5;
		panel.spriteId = panel.spriteId2 = selected ? ObsidianWorkshopArt.SELECTED_ROW : ObsidianWorkshopArt.ROW;
		panel.color = fill;
		panel.color2 = fill;
		panel.transparencyTop = 0;
		panel.rawX = x;
		panel.rawY = y;
		panel.rawWidth = layout.listWidth - 4;
		panel.rawHeight = layout.rowHeight - 1;
		addHoverState(panel, fill, panel.transparencyTop, COLOR_SURFACE_HOVER);
		configureCardActionProxy(panel, index, itemId);
		refresh(panel);

		Widget icon = Widget.addChild(container.id, 5, child++);
		icon.isIf3 = true;
		icon.type = 5;
		int iconSize = layout.large ? 44 : 28;
		icon.rawX = x + (layout.large ? 9 : 6);
		// The icon is centred vertically in the row: on a small layout, (44 - 28) / 2 = 8 pixels
		// down.
		icon.rawY = y + (layout.rowHeight - iconSize) / 2;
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
		int textX = x + iconSize + (layout.large ? 19 : 12);
		// The text gets what remains after the icon, the gap and a right margin for the status. On
		// a small layout with listWidth 194, the text starts 28 + 12 = 40 in and is 194 - 40 - 10
		// = 144 wide.
		int textWidth = layout.listWidth - (textX - x) - (layout.large ? 55 : 10);
		configureFoundryLabel(name, textX, y + (layout.large ? 13 : 5), textWidth, layout.large ? 19 : 14,
				"<col=f2e7d0>" + foundryCardTitle(cardName(index, itemId)), index, itemId);
		name.fontId = layout.large ? ObsidianInterfaceFonts.ROW : ObsidianInterfaceFonts.SMALL;
		// The font is set before fitting because fitText measures with the widget's current font.
		name.text = fitText(name.text, name.method3972(), textWidth);
		String statusText = sentenceCase(cardStatus(index, itemId, state, available));
		Widget status = Widget.addChild(container.id, 4, child++);
		// Small layouts show only a 6-pixel "o" marker in the status colour. Large layouts show a
		// one-word status, right-aligned in 50 pixels.
		configureFoundryLabel(status, x + layout.listWidth - (layout.large ? 57 : 9), y + (layout.large ? 25 : 17),
				layout.large ? 50 : 6, 12,
				"<col=" + statusColor(statusText, available) + ">" + (layout.large ? compactWorkspaceStatus(statusText) : "o"),
				index, itemId);
		status.fontId = ObsidianInterfaceFonts.SMALL;
		status.textXAlignment = 2;

		Widget summary = Widget.addChild(container.id, 4, child++);
		configureFoundryLabel(summary, textX, y + (layout.large ? 36 : 23), textWidth, 13,
				"<col=a7aaa7>" + sentenceCase(cardSummary(index, itemId)), index, itemId);
		summary.fontId = ObsidianInterfaceFonts.SMALL;
		summary.text = fitText(summary.text, summary.method3972(), textWidth);
		refresh(name);
		refresh(status);
		refresh(summary);
		return child;
	}

	/**
	 * Common setup for workspace labels: aligned at 0 on both axes, unshadowed, 13-pixel line
	 * height, plus the row's option proxy, so clicks on any label act on its row.
	 */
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
		label.fontId = ObsidianInterfaceFonts.SMALL;
		label.text = text;
		label.textShadowed = false;
		label.textXAlignment = 0;
		label.textYAlignment = 0;
		label.textLineHeight = 13;
		label.color = 0xFFFFFF;
		configureCardActionProxy(label, index, itemId);
		refresh(label);
	}

	/**
	 * Removes tags and brackets from the name before the caller prepends its own colour tag.
	 */
	private static String foundryCardTitle(String name) {
		return cleanText(name);
	}

	/**
	 * Returns the text unchanged when it fits or no font is known. Otherwise it drops trailing
	 * characters from the tag-free text until that text plus "..." fits, keeping at least one
	 * character. A colour prefix therefore survives only when the text already fits.
	 */
	private static String fitText(String text, Font font, int width) {
		if (font == null || font.method5324(text) <= width) {
			return text;
		}
		String trimmed = cleanText(text);
		// Measures after removing each character, so the work grows with how much must be cut.
		while (trimmed.length() > 1 && font.method5324(trimmed + "...") > width) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed + "...";
	}

	/**
	 * Reduces a status to one word for the 50-pixel label, testing keywords in order. "Need
	 * materials - select" becomes "Missing", and "Owned: 3 - select to review" becomes "Owned".
	 * Anything unmatched is fitted to 48 pixels.
	 */
	private static String compactWorkspaceStatus(String status) {
		String lower = status.toLowerCase();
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
		return fitText(status, ObsidianInterfaceFonts.get(ObsidianInterfaceFonts.SMALL), 48);
	}

	/**
	 * Gives a card child the slot's behaviour: a listener, the row name as dataText and the mode's
	 * six options. It then unlocks options 0-5, passing the child's own index as both range ends.
	 */
	private static void configureCardActionProxy(Widget widget, int index, int itemId) {
		widget.hasListener = true;
		widget.dataText = cardName(index, itemId);
		String[] options = currentItemOptions();
		for (int i = 0; i < options.length; i++) {
			String opText = options[i];
			widget.setAction(i, opText != null && !opText.isEmpty() ? opText : null);
		}
		CustomInterfaceEdits.unlock(widget.id, widget.childIndex, widget.childIndex, 0, 1, 2, 3, 4, 5);
	}

	/**
	 * Maps a card child index of the item container back to the index of the
	 * item row it belongs to.
	 */
	public static int remapCardChildIndex(int widgetId, int childIndex)
	{
		// The expedition overlay uses its own child layout and maps indices itself.
		if (CustomExpeditionInterface.active())
		{
			return CustomExpeditionInterface.remap(widgetId, childIndex);
		}
		// Outside card modes, or for any other widget, the index is already a row index.
		if (!cardMode() || ITEMS == null || widgetId != 6553604) return childIndex;
		// Children are laid out as ITEMS.length leading entries, then one run of stride children
		// per card. With 3 items and stride 4, child 7 gives offset 4, which maps to row 1.
		int offset = childIndex - ITEMS.length;
		// Stride must equal the children added per row: 4 by addCardSlotLabels and 5 by
		// addFoundryCard.
		int stride = focusedWorkspaceMode() ? 5 : 4;
		// Slot indices and anything past the last card run pass through unchanged.
		if (offset < 0 || offset >= ITEMS.length * stride) return childIndex;
		return offset / stride;
	}

	/**
	 * child is the next free child index. Each label added uses one index, and the returned value is
	 * the next free index for the caller.
	 */
	private static int addSlotLabels(Widget container, Widget slot, int child,
			int price, int qty)
	{
		// Free items (price 0) get no price label.
		if (price != 0)
		{
			Widget priceLabel = Widget.addChild(container.id, 4, child++);
			priceLabel.isIf3 = true;
			priceLabel.type = 4;
			priceLabel.rawX = slot.rawX + 1;
			priceLabel.rawY = slot.rawY + 22;
			priceLabel.rawWidth = 38;
			priceLabel.rawHeight = 12;
			priceLabel.fontId = 494;
			// Prices are abbreviated by format, so 1500 shows as "1.5k".
			priceLabel.text = "<col=ffff00>" + format(price);
			priceLabel.textShadowed = true;
			priceLabel.textXAlignment = 2;
			priceLabel.textYAlignment = 1;
			priceLabel.color = 0xFFFFFF;
			WorldMapSectionType.method116(priceLabel);
			ViewportMouse.client.revalidateWidget(priceLabel);
		}

		if (qty == -1)
		{
			return child;
		}

		Widget stock = Widget.addChild(container.id, 4, child++);
		stock.isIf3 = true;
		stock.type = 4;
		stock.rawX = slot.rawX - 2;
		// A "Sold" label sits 3 pixels lower than a count label.
		stock.rawY = qty == 0 ? slot.rawY - 8 : slot.rawY - 11;
		stock.rawWidth = 44;
		stock.rawHeight = 12;
		stock.fontId = 494;
		// A stock of zero reads "Sold". Any other value shows "x" and the abbreviated count.
		stock.text = qty == 0 ? "<col=b20c0c>Sold" : "<col=438c0b>x" + format(qty);
		stock.textShadowed = true;
		stock.textXAlignment = 2;
		stock.textYAlignment = 1;
		stock.color = 0xFFFFFF;
		WorldMapSectionType.method116(stock);
		ViewportMouse.client.revalidateWidget(stock);
		return child;
	}

	/**
	 * Builds the custom root children of group 100 and stores them back as the group's component
	 * array. The array is grown to ROOT_CHILD_COUNT if needed and every slot filled. Then either
	 * installFocusedWorkspace builds the workspace, or the fixed sidebar layout is built here.
	 * Does nothing while the group has no components.
	 */
	private static void installRootControls(String priceText)
	{
		Widget[] existing = UserComparator5.Widget_interfaceComponents[100];
		if (existing == null) return;

		// A copy is made only when the array is too short; existing entries keep their indices.
		Widget[] widgets = existing.length >= ROOT_CHILD_COUNT ? existing : new Widget[ROOT_CHILD_COUNT];
		if (widgets != existing)
		{
			System.arraycopy(existing, 0, widgets, 0, existing.length);
		}
		for (int index = 0; index < widgets.length; ++index)
		{
			// Gaps get hidden placeholders, so the loops below can style and revalidate every
			// index.
			if (widgets[index] == null)
			{
				widgets[index] = hiddenRootChild(index);
			}
		}

		String[] categories = categoryNames();
		String[] displayNames = categoryDisplayNames();
		int[] categoryItems = categoryIconItems();
		// These slots are reset on every call, so a carrier or viewport left from an earlier
		// screen never survives a rebuild.
		widgets[PROGRESS_CARD_LABELS_CHILD_ID] = hiddenRootChild(PROGRESS_CARD_LABELS_CHILD_ID);
		widgets[PROGRESS_DETAIL_CONTAINER_ID] = hiddenRootChild(PROGRESS_DETAIL_CONTAINER_ID);
		installWorkspacePreviewPlaceholders(widgets);
		// Clears the workspace-only slots from the brand icon to the end (265-276).
		// installFocusedWorkspace re-creates the ones it needs.
		for (int index = WORKSPACE_BRAND_ICON_ID; index < ROOT_CHILD_COUNT; ++index)
		{
			widgets[index] = hiddenRootChild(index);
		}

		if (focusedWorkspaceMode())
		{
			installFocusedWorkspace(widgets, categories, displayNames, categoryItems);
			// Stored before the preview and highlight run, because updateWorkspacePreview reads
			// the group's component array rather than this local copy.
			UserComparator5.Widget_interfaceComponents[100] = widgets;
			// Until the server sends a detail title, the title-derived section name is used.
			updateWorkspacePreview(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle);
			highlightSelectedCard(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle);
			for (int index = TITLE_CHILD_ID; index < ROOT_CHILD_COUNT; ++index)
			{
				Widget widget = widgets[index];
				WorldMapSectionType.method116(widget);
				ViewportMouse.client.revalidateWidget(widget);
			}
			return;
		}

		if (cardMode())
		{
			widgets[WORKSPACE_LIST_LABEL_ID] = leftLabel(WORKSPACE_LIST_LABEL_ID, listHeading(),
				102, 39, 220, 14, COLOR_ACCENT);
			widgets[WORKSPACE_DETAIL_LABEL_ID] = leftLabel(WORKSPACE_DETAIL_LABEL_ID, "Details",
				338, 39, 152, 14, COLOR_ACCENT);
			widgets[WORKSPACE_DIVIDER_ID] = rectangle(WORKSPACE_DIVIDER_ID,
				328, 54, 2, 262, COLOR_ACCENT_DARK, 10);
		}
		else
		{
			widgets[WORKSPACE_LIST_LABEL_ID] = hiddenRootChild(WORKSPACE_LIST_LABEL_ID);
			widgets[WORKSPACE_DETAIL_LABEL_ID] = hiddenRootChild(WORKSPACE_DETAIL_LABEL_ID);
			widgets[WORKSPACE_DIVIDER_ID] = hiddenRootChild(WORKSPACE_DIVIDER_ID);
		}

		// The fixed sidebar is 94 pixels wide at x 6. Category rows are 24 pixels apart from y 65,
		// so the ninth row sits at 65 + 8 * 24 = 257.
		int sidebarWidth = 94;
		widgets[TITLE_CHILD_ID] = label(TITLE_CHILD_ID, TITLE,
			100, 11, 394, 22, COLOR_ACCENT);
		widgets[TITLE_CHILD_ID].fontId = 496;
		widgets[LEFT_PANEL_CHILD_ID] = rectangle(LEFT_PANEL_CHILD_ID, 6, 38, sidebarWidth,
			276, COLOR_PANEL, 2);
		widgets[SUBTITLE_CHILD_ID] = label(SUBTITLE_CHILD_ID,
			subtitle(), 10, 42, sidebarWidth - 8, 15, COLOR_ACCENT);

		// Sidebar category rows: background button, text and item icon
		for (int i = 0; i < MAX_CATEGORY_COUNT; ++i)
		{
			if (i >= categories.length)
			{
				widgets[CATEGORY_BACKGROUND_START + i] = hiddenRootChild(CATEGORY_BACKGROUND_START + i);
				widgets[CATEGORY_CHILD_START + i] = hiddenRootChild(CATEGORY_CHILD_START + i);
				widgets[CATEGORY_ICON_START + i] = hiddenRootChild(CATEGORY_ICON_START + i);
				continue;
			}

			int y = 65 + i * 24;
			// Selected rows use COLOR_SELECTED with transparency 2. Other rows alternate two
			// surface colours with transparency 12.
			boolean selected = isSelectedCategory(categories[i]);
			widgets[CATEGORY_BACKGROUND_START + i] = rowButton(CATEGORY_BACKGROUND_START + i,
				9, y - 4, sidebarWidth - 8, 22, selected ? COLOR_SELECTED : i % 2 == 0 ? COLOR_SURFACE : COLOR_SURFACE_ALT,
				selected ? 2 : 12);
			widgets[CATEGORY_CHILD_START + i] = button(CATEGORY_CHILD_START + i,
				displayNames[i], 34, y, sidebarWidth - 37, 14, selected ? COLOR_ACCENT : COLOR_TEXT);
			widgets[CATEGORY_ICON_START + i] = itemIcon(CATEGORY_ICON_START + i,
				categoryItems[i], 11, y - 7, 22, 22);
		}

		widgets[SEARCH_BACKGROUND_ID] = rowButton(SEARCH_BACKGROUND_ID, 9, 288, sidebarWidth - 8, 22, COLOR_ACCENT_DARK, 4);
		widgets[SEARCH_CHILD_ID] = button(SEARCH_CHILD_ID, searchButtonLabel(),
			codexMode() ? 27 : cardMode() ? 32 : 30, 292, sidebarWidth - 36, 14, COLOR_TEXT);

		if (cardMode())
		{
			// Screens with a primary action shrink the detail panel from 262 to 218 pixels,
			// leaving room for the 38-pixel button at y 278, which ends at 316 like the full
			// panel.
			boolean showActions = forgeMode() || upgradeChoiceMode()
				|| progressMode() || codexMode() || blessingMode() || perkMode();
			int detailRootHeight = showActions ? 218 : 262;
			widgets[DETAIL_PANEL_CHILD_ID] = rectangle(DETAIL_PANEL_CHILD_ID, 334, 54, 164, detailRootHeight,
				COLOR_PANEL, 0);
			widgets[DETAIL_TITLE_CHILD_ID] = leftLabel(DETAIL_TITLE_CHILD_ID, detailTitleText(),
				342, 62, 148, 16, COLOR_ACCENT);
			widgets[DETAIL_TEXT_CHILD_ID] = leftLabel(DETAIL_TEXT_CHILD_ID, detailBodyText(),
				342, 84, 144, detailRootHeight - 40, COLOR_MUTED);
			// scrollableDetailMode is the same test as cardMode, so in this branch the body label
			// is always re-parented into a type-0 viewport sized to its text.
			if (scrollableDetailMode())
			{
				Widget detailScroll = baseRootChild(PROGRESS_DETAIL_CONTAINER_ID, 0,
					342, 84, 146, detailRootHeight - 40);
				detailScroll.isIf3 = false;
				widgets[PROGRESS_DETAIL_CONTAINER_ID] = detailScroll;
				configureProgressDetailScroll(widgets[DETAIL_TEXT_CHILD_ID], detailScroll);
			}
			if (showActions)
			{
				widgets[PRIMARY_ACTION_BACKGROUND_ID] = rowButton(PRIMARY_ACTION_BACKGROUND_ID,
					334, 278, 164, 38, COLOR_ACCENT_DARK, 0);
				widgets[PRIMARY_ACTION_CHILD_ID] = button(PRIMARY_ACTION_CHILD_ID,
					primaryActionLabel(), 340, 289, 152, 16, COLOR_TEXT);
			}
			else
			{
				widgets[PRIMARY_ACTION_BACKGROUND_ID] = hiddenRootChild(PRIMARY_ACTION_BACKGROUND_ID);
				widgets[PRIMARY_ACTION_CHILD_ID] = hiddenRootChild(PRIMARY_ACTION_CHILD_ID);
			}
		}
		else
		{
			widgets[DETAIL_PANEL_CHILD_ID] = hiddenRootChild(DETAIL_PANEL_CHILD_ID);
			widgets[DETAIL_TITLE_CHILD_ID] = hiddenRootChild(DETAIL_TITLE_CHILD_ID);
			widgets[DETAIL_TEXT_CHILD_ID] = hiddenRootChild(DETAIL_TEXT_CHILD_ID);
			widgets[PRIMARY_ACTION_BACKGROUND_ID] = hiddenRootChild(PRIMARY_ACTION_BACKGROUND_ID);
			widgets[PRIMARY_ACTION_CHILD_ID] = hiddenRootChild(PRIMARY_ACTION_CHILD_ID);
		}
		widgets[PRICE_INFO_CHILD_ID] = hiddenRootChild(PRICE_INFO_CHILD_ID);

		UserComparator5.Widget_interfaceComponents[100] = widgets;
		// Revalidates every custom slot from the title to the end, hidden placeholders included.
		for (int index = TITLE_CHILD_ID; index < ROOT_CHILD_COUNT; ++index)
		{
			Widget widget = widgets[index];
			WorldMapSectionType.method116(widget);
			ViewportMouse.client.revalidateWidget(widget);
		}
	}

	/**
	 * Filled type-3 box with the same colour for color and color2.
	 */
	private static Widget rectangle(int relativeId, int x, int y, int width, int height,
		int color, int transparency)
	{
		Widget widget = baseRootChild(relativeId, 3, x, y, width, height);
		widget.fill = true;
		widget.color = color;
		widget.color2 = color;
		widget.transparencyTop = transparency;
		return widget;
	}

	/**
	 * Accepts only a JSON array of at most 40 strings, each at most 80 characters with no angle
	 * brackets or line breaks, from input of at most 4096 characters. Any violation, malformed
	 * JSON or null element rejects the whole list and returns an empty array. Rejecting "<" and
	 * ">" keeps labels from adding markup to widget text.
	 */
	private static String[] parseProgressCardLabels(String labelsJson)
	{
		if (labelsJson == null || labelsJson.length() > 4096)
		{
			return new String[0];
		}
		try
		{
			String[] labels = new Gson().fromJson(labelsJson, String[].class);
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

	/**
	 * Pushes parsed labels into cards that already exist, without a rebuild. Every child of a
	 * row's run gets the label as dataText, and the name child also gets the visible text. Stops
	 * at the first row whose run would pass the end of the children.
	 */
	private static void updateProgressCardLabels()
	{
		Widget container = Canvas.get(100, 4);
		if (!cardLabelMode() || ITEMS == null || container == null || container.children == null) return;

		for (int i = 0; i < ITEMS.length; ++i)
		{
			int stride = focusedWorkspaceMode() ? 5 : 4;
			int textOffset = focusedWorkspaceMode() ? 2 : 1;
			// Same arithmetic as remapCardChildIndex: with 6 rows and stride 5, row 2's run starts
			// at child 6 + 10 = 16 and its name is child 18.
			int base = ITEMS.length + i * stride;
			if (base + stride - 1 >= container.children.length) break;
			String label = cardName(i, ITEMS[i][0]);
			for (int slot = 0; slot < stride; ++slot)
			{
				Widget child = container.children[base + slot];
				if (child == null) continue;
				child.dataText = label;
				if (slot == textOffset)
				{
					child.text = focusedWorkspaceMode()
						? fitText(label, child.method3972(), child.rawWidth) : shorten(label, 24);
				}
				// First-steps workspace cards also refresh the summary child, because
				// progressCardSummary chooses that text from the card's label.
				if (firstStepsMode() && focusedWorkspaceMode() && slot == 4)
				{
					child.text = fitText("<col=a7aaa7>"
						+ sentenceCase(progressCardSummary(i)), child.method3972(), child.rawWidth);
				}
				refresh(child);
			}
		}
	}

	/**
	 * Uses a fixed 136-pixel wrap width and a 160-pixel minimum.
	 */
	private static int progressDetailHeight(String body, Font font)
	{
		return detailContentHeight(body, font, 136, 160);
	}

	/**
	 * Height in pixels for a body at a given wrap width: line count times the line height (18 on
	 * large workspaces, 13 otherwise) plus 8, never below minimum. Five lines at 13 pixels give
	 * 73, which a 160 minimum raises to 160.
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
				// Each "<br>" segment counts as ceil(length / (width / 6)) lines, at least 1. A
				// width of 136 fits 22 characters, so a 50-character segment counts as 3.
				lines += Math.max(1, (line.length() + Math.max(1, width / 6) - 1)
					/ Math.max(1, width / 6));
			}
		}
		return Math.max(minimum, lines * (focusedWorkspaceMode() && workspaceLayout().large ? 18 : 13) + 8);
	}

	/**
	 * Moves the body to the viewport's origin, sizes it to its wrapped text and sets the
	 * viewport's scroll height to match, resetting the scroll to the top. The body is 10 pixels
	 * narrower than the viewport but never below 80. Its height is at least the viewport height,
	 * so short text still fills it.
	 */
	static void configureProgressDetailScroll(Widget body, Widget viewport)
	{
		body.parentId = viewport.id;
		body.rawX = 0;
		body.rawY = 0;
		int width = Math.max(80, viewport.rawWidth - 10);
		body.rawWidth = width;
		body.width = width;
		body.textLineHeight = focusedWorkspaceMode() && workspaceLayout().large ? 18 : 13;
		body.textYAlignment = 0;
		int contentHeight = detailContentHeight(body.text, body.method3972(), width,
			Math.max(1, viewport.rawHeight));
		body.rawHeight = contentHeight;
		body.height = contentHeight;
		viewport.scrollHeight = contentHeight;
		viewport.scrollY = 0;
	}

	/**
	 * Skipped when the viewport is missing or hidden, leaving the body as the server sent it.
	 */
	private static void updateProgressDetailScroll(Widget body, Widget viewport)
	{
		if (viewport == null || viewport.isHidden) return;
		configureProgressDetailScroll(body, viewport);
		refresh(body);
		refresh(viewport);
	}

	/**
	 * Clickable rectangle with hover colours and a single "Open" option in slot 0.
	 */
	private static Widget rowButton(int relativeId, int x, int y, int width, int height,
		int color, int transparency)
	{
		Widget widget = rectangle(relativeId, x, y, width, height, color, transparency);
		addHoverState(widget, color, transparency, COLOR_SURFACE_HOVER);
		widget.buttonType = 1;
		widget.hasListener = true;
		widget.dataText = "Open";
		widget.setAction(0, "Open");
		CustomInterfaceEdits.unlock(widget.id, -1, -1, 0);
		return widget;
	}

	/**
	 * The mouse-over and mouse-leave argument arrays differ only in the colour and transparency
	 * passed. Hover always uses transparency 0, and leaving restores the given idle pair.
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

	/**
	 * Text label made clickable with a single "Open" option. Callers that need a different action
	 * overwrite option 0 afterwards.
	 */
	private static Widget button(int relativeId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = label(relativeId, text, x, y, width, height, color);
		widget.buttonType = 1;
		widget.hasListener = true;
		widget.dataText = "Open";
		widget.setAction(0, "Open");
		CustomInterfaceEdits.unlock(widget.id, -1, -1, 0);
		return widget;
	}

	/**
	 * Item sprite widget drawn with a dark shadow and outline, used for tab, brand, preview and
	 * material icons.
	 */
	private static Widget itemIcon(int relativeId, int item, int x, int y, int width,
		int height)
	{
		Widget widget = baseRootChild(relativeId, 5, x, y, width, height);
		Widget.setItem(widget, item, 1, 0);
		widget.spriteShadow = 0x333333;
		widget.outline = 1;
		return widget;
	}

	/**
	 * Base text widget for every custom label: font 494, shadowed, alignment 1 on both axes.
	 * Callers adjust these after creation.
	 */
	private static Widget label(int relativeId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = baseRootChild(relativeId, 4, x, y, width, height);
		widget.fontId = 494;
		widget.text = text;
		widget.textShadowed = true;
		widget.textXAlignment = 1;
		widget.textYAlignment = 1;
		widget.color = color;
		return widget;
	}

	/**
	 * Switches alignment to 0 on both axes and sets a 13-pixel line height, which multi-line
	 * detail and list texts need.
	 */
	private static Widget leftLabel(int relativeId, String text, int x, int y, int width,
		int height, int color)
	{
		Widget widget = label(relativeId, text, x, y, width, height, color);
		widget.textXAlignment = 0;
		widget.textYAlignment = 0;
		widget.textLineHeight = 13;
		return widget;
	}

	/**
	 * Empty, zero-sized, hidden text widget that occupies a root slot the current mode does not
	 * show.
	 */
	private static Widget hiddenRootChild(int relativeId)
	{
		Widget widget = baseRootChild(relativeId, 4, 0, 0, 0, 0);
		widget.isHidden = true;
		widget.text = "";
		return widget;
	}

	/**
	 * Creates a new widget in group 100. Its id packs the group into the high 16 bits (0x640000 is
	 * 100 << 16) and the slot into the low bits. It is parented to the root, with childIndex -1
	 * unlike the children made by Widget.addChild.
	 */
	private static Widget baseRootChild(int relativeId, int type, int x, int y,
		int width, int height)
	{
		Widget widget = new Widget();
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

	/**
	 * Packed id of group 100 child 0: (100 << 16) | 0 = 6553600.
	 */
	private static int rootParentId()
	{
		return 6553600;
	}

	/**
	 * The root child is resized against its parent, using the parent's scroll size when one is
	 * set, and the group is then recomputed. Any other widget is only invalidated and revalidated.
	 * Null is ignored.
	 */
	private static void refresh(Widget widget)
	{
		if (widget == null) return;
		WorldMapSectionType.method116(widget);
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
	 * Decides whether a tab matches the current source title, mode by mode. Mode blocks return as
	 * soon as they recognise the name; unmatched names fall through to market aliases and finally
	 * a plain substring test. For example, "Obsidian Starter Market" selects General through both
	 * "starter" and "market".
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
			// "equipped tomes" is tested before "tomes", and the plain Tomes tab also stays off
			// for recycle and equipped-tome titles that contain "tomes".
			if ("equipped tomes".equals(name)) return equippedTomesMode();
			if ("sigils".equals(name)) return source.contains("sigils");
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
			// First-steps screens have no tab of their own, so they light up Journey.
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
		// Shop aliases let a tab match words that differ from its name, such as Magic for a title
		// containing "rune & staff".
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
		// A source containing "general" also lights the Resources tab.
		if ("resources".equals(name) && (source.contains("general")
			|| source.contains("resource"))) return true;
		return source.contains(name) || ("general".equals(name) && source.contains("market"));
	}

	/**
	 * Sidebar subtitle for the current section. Modes are tested in a fixed precedence, then
	 * market keywords, with "Starter Market" as the default. detailMessage compares against some
	 * of these exact strings.
	 */
	private static String subtitle()
	{
		String source = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
		if (codexMode())
		{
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
			// The subtitle is the title minus its first 20 characters, the length of "Obsidian
			// Progress - ". For example, "Obsidian Progress - Planner" gives "Planner".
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
		// "rune" or "staff" alone is enough to produce the magic subtitle.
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

    /**
     * Hint text per mode. On market screens the wording depends on whether open counted both free
     * and priced rows, only free rows, or otherwise.
     */
    private static String priceMessage(int free, int priced) {
        if (codexMode()) {
            return "Select a verified result, or press Search for a specific question.";
        }
        if (itemsMode()) {
            return exchangeMode()
                ? "Select an exchange to review its exact input and output."
                : "Select an item to learn where it comes from and how it is used.";
        }
        if (forgeMode()) {
            return "Select a recipe, review its exact effect and materials, then forge it.";
        }
        if (gearMode()) {
            return "Select a system to review its purpose and available actions.";
        }
        if (priced > 0 && free > 0) {
            return "Each item shows its price. Free starter supplies have no price label.";
        }
        if (free > 0) {
            return "Every item in this section is a free starter supply.";
        }
        return "Select an item to see its price and purchase options.";
    }

    /**
     * Replaces the text only for three exact subtitles; every other subtitle returns source
     * unchanged.
     */
    private static String detailMessage(String source) {
        String title = subtitle();
        if ("Starter Market".equals(title)) {
            return "Pick a category, then choose the gear or supplies you need.";
        }
        if ("Starter Unlocks".equals(title)) {
            return "Untradeable starter unlocks for building your account.";
        }
        if ("Food and Potions".equals(title)) {
            return "Combat supplies for early Slayer, bosses, and farming drops.";
        }
        return source;
    }

    /**
     * Label for the main action button. A server-sent progress label wins first, then the loadout
     * label for equipped-tome, first-steps and perk screens, then per-mode defaults. A forge
     * recycle screen, for example, gives "Deconstruct One Tome".
     */
    private static String primaryActionLabel() {
        if (progressMode() && !progressPrimaryAction.isEmpty()) {
            return progressPrimaryAction;
        }
        if (equippedTomesMode() || firstStepsMode() || perkMode()) {
            return loadoutPrimaryAction;
        }
        if (codexMode()) {
            return SOURCE_TITLE.toLowerCase().contains("what's new")
                ? "Mark Selected Seen"
                : "Open Related Screen";
        }
        if (forgeMode()) {
            return recycleMode() ? "Deconstruct One Tome" : "Forge Selected Recipe";
        }
        if (upgradeChoiceMode()) {
            return itemTransformationMode() ? "Apply Item Upgrade" : "Apply Selected Upgrade";
        }
        if (blessingMode()) {
            return "Equip Selected Blessing";
        }
        if (perkMode()) {
            return "Select a Perk";
        }
        if (progressMode()) {
            String title = SOURCE_TITLE.toLowerCase();
            // The title checks follow the same keywords as progressCardName. Anything unmatched
            // reads "Claim Selected".
            if (title.endsWith(" - bosses")) {
                return "View Boss Milestones";
            }
            if (title.contains("daily tasks")) {
                return "Refresh Daily Tasks";
            }
            if (title.contains("roadmap")) {
                return "View Next Steps";
            }
            if (title.contains("next steps")) {
                return "Refresh Guidance";
            }
            if (title.contains("updates")) {
                return "Mark Seen";
            }
            if (title.contains("claims")) {
                return "Deliver Selected";
            }
            return "Claim Selected";
        }
        return "Continue";
    }

    /**
     * Resets the six options on the given widget to the current mode's set, then runs a full open.
     * It calls isEmpty on each option, so option arrays must not contain null.
     */
    public static void updateOptions(Widget widget) {
        if (ITEMS == null || widget.id >> 16 != 100) {
            return;
        }
        styleTitle();
        final String[] options = currentItemOptions();
        for (int i = 0; i < options.length; ++i) {
            widget.setAction(i, options[i].isEmpty() ? null : options[i]);
        }
        open(widget);
    }

    /**
     * Runs a full rebuild first, then sets transparency 120 on the given widget when its
     * definition is a placeholder.
     */
    public static void updateItem(Widget widget, ItemDefinition itemComposition) {
        if (widget.id >> 16 != 100) {
            return;
        }
        refreshOpenShop();
        if (itemComposition.placeholder != -1 && itemComposition.placeholderTemplate != -1) {
            widget.transparencyTop = 120;
        }
    }

    /**
     * Fills the fixed child slots of group 100. There are up to 9 tabs, in slots 190-198, 210-218,
     * 230-238 and 268-276. displayNames, categoryIcons and the layout tab arrays must cover every
     * index below min(9, categoryNames.length).
     */
    private static void installFocusedWorkspace(
        Widget[] children,
        String[] categoryNames,
        String[] displayNames,
        int[] categoryIcons
    ) {
        WorkspaceLayout layout = workspaceLayout();
        int labelFont = layout.large ? ObsidianInterfaceFonts.BODY : ObsidianInterfaceFonts.SMALL;
        // The title spans from x 39 to 190 pixels short of the right edge, leaving room for the
        // action button at the top right.
        children[TITLE_CHILD_ID] = workspaceText(TITLE_CHILD_ID, TITLE, 39, 9, layout.width - 190, 22, COLOR_ACCENT, layout.large ? ObsidianInterfaceFonts.LARGE_TITLE : ObsidianInterfaceFonts.TITLE);
        // The workflow line shows only on large layouts; small layouts hide the subtitle slot.
        children[SUBTITLE_CHILD_ID] = layout.large
            ? workspaceText(SUBTITLE_CHILD_ID, workflowLabel(), 57, 43, layout.width - 230, 15, COLOR_MUTED, labelFont)
            : hiddenRootChild(SUBTITLE_CHILD_ID);
        children[WORKSPACE_BRAND_ICON_ID] = itemIcon(WORKSPACE_BRAND_ICON_ID, forgeMode() ? 30059 : upgradeChoiceMode() ? 30114 : 30053, layout.large ? 16 : 10, layout.large ? 15 : 9, layout.large ? 32 : 24, layout.large ? 32 : 24);
        // Slot 221, the value of PRICE_INFO_CHILD_ID, becomes a one-pixel divider across the top
        // of the body.
        children[221] = rectangle(221, 5, layout.bodyTop - 1, layout.width - 10, 1, 0x414244, 0);

        // The sidebar panel is hidden; tabs run across the top at the positions WorkspaceLayout
        // computed.
        children[LEFT_PANEL_CHILD_ID] = hiddenRootChild(LEFT_PANEL_CHILD_ID);
        for (int i = 0; i < MAX_CATEGORY_COUNT; i++) {
            if (i >= categoryNames.length) {
                children[CATEGORY_BACKGROUND_START + i] = hiddenRootChild(CATEGORY_BACKGROUND_START + i);
                children[CATEGORY_CHILD_START + i] = hiddenRootChild(CATEGORY_CHILD_START + i);
                children[CATEGORY_ICON_START + i] = hiddenRootChild(CATEGORY_ICON_START + i);
                continue;
            }
            boolean selected = isSelectedCategory(categoryNames[i]);
            int x = layout.tabX[i];
            int y = layout.tabY[i];
            int width = layout.tabWidth[i];
            int height = layout.large ? 38 : 27;
            children[CATEGORY_BACKGROUND_START + i] = rowButton(CATEGORY_BACKGROUND_START + i, x, y, width, height, selected ? COLOR_SELECTED : COLOR_SURFACE_ALT, 0);
            // Few tabs on a large layout leave room for bigger icons
            boolean roomyTabs = layout.large && categoryNames.length <= 6;
            children[CATEGORY_CHILD_START + i] = button(CATEGORY_CHILD_START + i, displayNames[i], x + (roomyTabs ? 29 : 21), y + (layout.large ? 12 : 8), width - (roomyTabs ? 33 : 24), layout.large ? 17 : 13, selected ? COLOR_ACCENT : COLOR_MUTED);
            children[CATEGORY_CHILD_START + i].fontId = labelFont;
            children[CATEGORY_CHILD_START + i].textShadowed = false;
            children[CATEGORY_ICON_START + i] = itemIcon(CATEGORY_ICON_START + i, categoryIcons[i], x + 4, y + (layout.large ? (roomyTabs ? 8 : 11) : 6), roomyTabs ? 22 : 16, roomyTabs ? 22 : 16);
            // Only the selected tab gets a 2-pixel accent underline along its bottom edge.
            children[WORKSPACE_TAB_LINE_START + i] = selected ? rectangle(WORKSPACE_TAB_LINE_START + i, x, y + height - 2, width, 2, COLOR_ACCENT, 0) : hiddenRootChild(WORKSPACE_TAB_LINE_START + i);
        }

        int actionWidth = layout.large ? 115 : 105;
        // The action button sits 38 pixels in from the right edge. On a small 504-wide layout its
        // x is 504 - 105 - 38 = 361.
        int actionX = layout.width - actionWidth - 38;
        children[SEARCH_BACKGROUND_ID] = rowButton(SEARCH_BACKGROUND_ID, actionX, layout.large ? 18 : 10, actionWidth, layout.large ? 27 : 21, COLOR_SURFACE, 0);
        // The search slot becomes a context button. Equipped-tome and first-steps screens use the
        // loadout secondary action; otherwise the label is fixed per mode, tested as upgrade
        // choice, recycle, then forge, with "Back" last.
        children[SEARCH_CHILD_ID] = button(
            SEARCH_CHILD_ID,
            equippedTomesMode() || firstStepsMode()
                ? loadoutSecondaryAction
                : upgradeChoiceMode() ? "Change Gear" : recycleMode() ? "Deconstruct All" : forgeMode() ? "Equipped Tomes" : "Back",
            actionX + 3,
            layout.large ? 23 : 14,
            actionWidth - 6,
            layout.large ? 18 : 13,
            COLOR_TEXT
        );
        children[SEARCH_CHILD_ID].fontId = labelFont;
        children[SEARCH_CHILD_ID].textShadowed = false;
        children[WORKSPACE_LIST_LABEL_ID] = leftLabel(
            WORKSPACE_LIST_LABEL_ID,
            equippedTomesMode()
                ? tomePickerMode() ? "Unlocked Tomes" : "Equipped Tome Slots"
                : recycleMode()
                    ? "Tomes in Your Backpack"
                    : forgeMode()
                        ? "Available Recipes"
                        : upgradeChoiceMode()
                            ? "Available Upgrades"
                            : gearMode() && "upgrade-picker".equals(gearSection())
                                ? "Equipment"
                                : listHeading(),
            layout.listX + 4,
            layout.bodyTop + (layout.large ? 13 : 8),
            layout.listWidth,
            17,
            COLOR_MUTED
        );
        children[WORKSPACE_LIST_LABEL_ID].fontId = labelFont;
        children[WORKSPACE_LIST_LABEL_ID].textShadowed = false;
        children[WORKSPACE_DETAIL_LABEL_ID] = hiddenRootChild(WORKSPACE_DETAIL_LABEL_ID);
        // One-pixel vertical divider at the split, running the full height of the body.
        children[WORKSPACE_DIVIDER_ID] = rectangle(WORKSPACE_DIVIDER_ID, layout.split, layout.bodyTop, 1, layout.bodyBottom - layout.bodyTop, 0x414244, 0);

        children[DETAIL_PANEL_CHILD_ID] = hiddenRootChild(DETAIL_PANEL_CHILD_ID);
        // The cached server title is used when present, so a rebuild keeps the current selection.
        children[DETAIL_TITLE_CHILD_ID] = workspaceText(
            DETAIL_TITLE_CHILD_ID,
            workspaceDisplayTitle(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle),
            layout.detailX,
            layout.bodyTop + 12,
            layout.detailWidth,
            layout.large ? 50 : 34,
            COLOR_TEXT,
            layout.large ? ObsidianInterfaceFonts.DETAIL : ObsidianInterfaceFonts.TITLE
        );
        // The body gets a nominal height of 50; configureProgressDetailScroll below replaces it
        // with the height of its text.
        children[DETAIL_TEXT_CHILD_ID] = workspaceText(DETAIL_TEXT_CHILD_ID, selectedWorkspaceBody == null ? detailBodyText() : workspaceDetailBody(selectedWorkspaceBody), layout.detailX, layout.bodyTop + (layout.large ? 104 : 70), layout.detailWidth, 50, COLOR_TEXT, labelFont);
        // The viewport is 16 pixels narrower than the detail column and ends 10 pixels above the
        // action button: its top is bodyTop + 70 on small layouts and its height is actionY -
        // bodyTop - 80.
        Widget detailScroll = baseRootChild(
            PROGRESS_DETAIL_CONTAINER_ID,
            0,
            layout.detailX,
            layout.bodyTop + (layout.large ? 104 : 70),
            layout.detailWidth - 16,
            layout.actionY - layout.bodyTop - (layout.large ? 114 : 80)
        );
        detailScroll.isIf3 = false;
        children[PROGRESS_DETAIL_CONTAINER_ID] = detailScroll;
        configureProgressDetailScroll(children[DETAIL_TEXT_CHILD_ID], detailScroll);
        children[PRIMARY_ACTION_BACKGROUND_ID] = rowButton(PRIMARY_ACTION_BACKGROUND_ID, layout.detailX, layout.actionY, layout.detailWidth, layout.actionHeight, COLOR_ACCENT_DARK, 0);
        // The action background switches to sprite type so it draws the action art instead of a
        // flat fill.
        children[PRIMARY_ACTION_BACKGROUND_ID].type = 5;
        children[PRIMARY_ACTION_BACKGROUND_ID].spriteId2 = ObsidianWorkshopArt.ACTION;
        children[PRIMARY_ACTION_BACKGROUND_ID].spriteId = children[PRIMARY_ACTION_BACKGROUND_ID].spriteId2;
        children[PRIMARY_ACTION_CHILD_ID] = button(PRIMARY_ACTION_CHILD_ID, primaryActionLabel(), layout.detailX + 4, layout.actionY + (layout.large ? 10 : 6), layout.detailWidth - 8, layout.large ? 22 : 14, 0x151619);
        children[PRIMARY_ACTION_CHILD_ID].fontId = layout.large ? ObsidianInterfaceFonts.ROW : ObsidianInterfaceFonts.SMALL;
        children[PRIMARY_ACTION_CHILD_ID].textShadowed = false;
        // Both halves of the button get the current action label as option 0, replacing the "Open"
        // that button and rowButton set.
        children[PRIMARY_ACTION_CHILD_ID].setAction(0, primaryActionLabel());
        children[PRIMARY_ACTION_BACKGROUND_ID].setAction(0, primaryActionLabel());
        // In workspace screens this hides the button for gear sections other than upgrade choices,
        // perks and blessings.
        if (!workspaceHasPrimaryAction()) {
            children[PRIMARY_ACTION_BACKGROUND_ID].isHidden = true;
            children[PRIMARY_ACTION_CHILD_ID].isHidden = true;
        }

        // The left footer shows the row count with a mode noun; 12 rows on a forge screen read "12
        // recipes".
        children[WORKSPACE_FOOTER_LEFT_ID] = workspaceText(WORKSPACE_FOOTER_LEFT_ID, (ITEMS == null ? 0 : ITEMS.length) + (equippedTomesMode() ? tomePickerMode() ? " unlocked tomes" : " perk slots" : forgeMode() ? " recipes" : upgradeChoiceMode() ? " options" : " entries"), 14, layout.height - (layout.large ? 21 : 15), layout.split - 20, 13, COLOR_MUTED, ObsidianInterfaceFonts.SMALL);
        children[WORKSPACE_FOOTER_RIGHT_ID] = workspaceText(WORKSPACE_FOOTER_RIGHT_ID, equippedTomesMode() ? "Account Perk Loadout" : recycleMode() ? "20% material recovery" : forgeMode() ? "Materials from your backpack" : "Obsidian", layout.detailX, layout.height - (layout.large ? 21 : 15), layout.detailWidth, 13, COLOR_MUTED, ObsidianInterfaceFonts.SMALL);
        // Loadout screens then enable or disable both buttons from their label text.
        if (equippedTomesMode() || firstStepsMode() || perkMode()) {
            configureLoadoutButton(children[PRIMARY_ACTION_CHILD_ID], children[PRIMARY_ACTION_BACKGROUND_ID], true);
            configureLoadoutButton(children[SEARCH_CHILD_ID], children[SEARCH_BACKGROUND_ID], false);
        }
    }

    /**
     * An empty label, one starting with "Select ", or "Unavailable" disables the button by
     * clearing option 0. The primary button stays visible with muted text and surface colours. The
     * secondary button is hidden only when its label is empty.
     */
    private static void configureLoadoutButton(Widget text, Widget background, boolean primary) {
        String action = cleanText(text.text);
        boolean disabled = action.isEmpty() || action.startsWith("Select ") || action.equals("Unavailable");
        text.setAction(0, disabled ? null : action);
        background.setAction(0, disabled ? null : action);
        if (primary) {
            text.color = disabled ? COLOR_MUTED : 0x151619;
            background.color = background.color2 = disabled ? COLOR_SURFACE : COLOR_ACCENT_DARK;
        } else {
            text.isHidden = action.isEmpty();
            background.isHidden = action.isEmpty();
        }
    }

    /**
     * Left-aligned multi-line label with a chosen font and no shadow, used throughout the
     * workspace.
     */
    private static Widget workspaceText(int id, String value, int x, int y, int width, int height, int color, int fontId) {
        Widget widget = leftLabel(id, value, x, y, width, height, color);
        widget.fontId = fontId;
        widget.textShadowed = false;
        return widget;
    }

    private static boolean workspaceHasPrimaryAction() {
        return forgeMode() || upgradeChoiceMode() || progressMode() || perkMode() || blessingMode();
    }

    /**
     * Draws a custom scrollbar for group 100 widgets in workspace modes and returns true; for any
     * other widget it returns false and draws nothing. Tracks of 48 pixels or more get 16-pixel
     * arrow areas at each end.
     */
    static boolean drawWorkspaceScrollbar(Widget widget, int left, int top) {
        if (widget.id >> 16 != 100 || !focusedWorkspaceMode()) {
            return false;
        }
        int trackHeight = widget.height;
        if (trackHeight <= 0) {
            // A zero-height track has nothing to draw, but the widget still counts as handled.
            return true;
        }
        int arrowHeight = trackHeight >= 48 ? 16 : 0;
        int trackAvailable = trackHeight - arrowHeight * 2;
        int maximumScroll = widget.scrollHeight - trackHeight;
        // The grip is proportional to the visible share, at least 8 pixels. A 200-pixel track with
        // scrollHeight 600 leaves 168 available and gives a grip of max(8, 200 * 168 / 600) = 56.
        int gripHeight = Math.min(trackAvailable, Math.max(8, trackHeight * trackAvailable / Math.max(1, widget.scrollHeight)));
        // scrollY is clamped to 0..maximumScroll before scaling, and the divisor is at least 1, so
        // content shorter than the track keeps the grip at the top.
        int gripOffset = (trackAvailable - gripHeight) * Math.max(0, Math.min(maximumScroll, widget.scrollY)) / Math.max(1, maximumScroll);
        Rasterizer2D.method6469(left + 5, top + arrowHeight, 4, trackAvailable, 0x34373a);
        Rasterizer2D.method6469(left + 4, top + arrowHeight + gripOffset, 6, gripHeight, 0x87816e);
        if (arrowHeight != 0) {
            // Each arrow is drawn as three runs of decreasing length (5, 3, 1).
            Rasterizer2D.method6424(left + 5, top + 7, 5, COLOR_MUTED);
            Rasterizer2D.method6424(left + 6, top + 6, 3, COLOR_MUTED);
            Rasterizer2D.method6424(left + 7, top + 5, 1, COLOR_MUTED);
            Rasterizer2D.method6424(left + 5, top + trackHeight - 8, 5, COLOR_MUTED);
            Rasterizer2D.method6424(left + 6, top + trackHeight - 7, 3, COLOR_MUTED);
            Rasterizer2D.method6424(left + 7, top + trackHeight - 6, 1, COLOR_MUTED);
        }
        return true;
    }

    /**
     * Handles mouse input for a workspace scroll area. Clicks on an arrow step 13 pixels, clicks
     * or drags on the track move the grip centre to the mouse, and each wheel notch scrolls 26
     * pixels (36 on large layouts). The result is clamped to 0..contentHeight - height. Returns
     * false outside workspace mode.
     */
    static boolean scrollWorkspace(
        Widget widget,
        int left,
        int top,
        int height,
        int contentHeight,
        int mouseX,
        int mouseY
    ) {
        if (widget.id >> 16 != 100 || !focusedWorkspaceMode()) {
            return false;
        }
        int before = widget.scrollY;
        int maxScroll = Math.max(0, contentHeight - height);
        int arrowHeight = height >= 48 ? 16 : 0;
        int trackHeight = Math.max(1, height - arrowHeight * 2);
        int gripHeight = Math.min(trackHeight, Math.max(8, height * trackHeight / Math.max(1, contentHeight)));
        // Button 1, or button 4 when mouseCam is off, counts as a press on the bar.
        boolean draggable = MouseHandler.MouseHandler_currentButton == 1
            || !WorldMapIcon_1.mouseCam && MouseHandler.MouseHandler_currentButton == 4;
        // A drag still in progress keeps grabbing the bar with a wider hit area
        int fastDragSlop = Client.field911 ? 32 : 0;
        // The drag flag is cleared on every call and set again only when this call moves the grip,
        // so the wider hit area lasts only while the drag continues.
        Client.field911 = false;
        if (draggable && mouseX >= left - fastDragSlop && mouseX < left + 16 + fastDragSlop && mouseY >= top && mouseY < top + height) {
            if (arrowHeight > 0 && mouseY < top + arrowHeight) {
                widget.scrollY -= 13;
            } else if (arrowHeight > 0 && mouseY >= top + height - arrowHeight) {
                widget.scrollY += 13;
            } else {
                int offset = mouseY - top - arrowHeight - gripHeight / 2;
                // Maps the grip centre's track position to a scroll offset. With track 168, grip
                // 56 and maxScroll 400, a mouse 72 pixels past the top arrow gives offset 72 - 28
                // = 44 and scrollY 44 * 400 / 112 = 157.
                widget.scrollY = offset * maxScroll / Math.max(1, trackHeight - gripHeight);
                Client.field911 = true;
            }
        }
        // The wheel also works over the content to the left of the bar, as far as one widget
        // width.
        if (Client.mouseWheelRotation != 0 && mouseX >= left - widget.width && mouseX < left + 16 && mouseY >= top && mouseY < top + height) {
            widget.scrollY += Client.mouseWheelRotation * (workspaceLayout().large ? 36 : 26);
        }
        // This clamp also catches any out-of-range value produced by the steps and jumps above.
        widget.scrollY = Math.max(0, Math.min(maxScroll, widget.scrollY));
        // The widget is invalidated only when the offset actually changed.
        if (widget.scrollY != before) {
            WorldMapSectionType.method116(widget);
        }
        return true;
    }

    /**
     * Tagline for large workspaces. Two progress titles get their own text before the per-mode
     * choice.
     */
    private static String workflowLabel() {
        String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
        if (title.contains("weekly challenges")) {
            return "Weekly Goals  |  Three Row Rewards  |  Monday UTC Reset";
        }
        if (title.contains("find a group")) {
            return "Opt In  |  Meet at Home  |  Play Together";
        }
        return equippedTomesMode()
            ? "Equipped Tomes  |  Effects  |  Loadout"
            : recycleMode()
                ? "Tome Recycling  |  20% Material Recovery"
                : forgeMode()
                    ? "Materials  |  Perk Tomes  |  Equipment Sockets"
                    : upgradeChoiceMode()
                        ? "Equipment Effects  |  Obsidian Upgrades"
                        : progressMode()
                            ? "Your Progress  |  Requirements  |  Rewards"
                            : gearMode() && !"upgrade-picker".equals(gearSection())
                                ? "Equipment  |  Sockets  |  Perks  |  Blessings"
                                : "Equipment  |  Available Upgrades";
    }

    /**
     * Resets every preview and material slot to a hidden placeholder, so a selection with fewer
     * materials, or none, leaves no rows from the previous one.
     */
    private static void installWorkspacePreviewPlaceholders(Widget[] children) {
        for (int i = 0; i < MAX_WORKSPACE_MATERIALS; i++) {
            children[WORKSPACE_MATERIAL_BACKGROUND_START + i] = hiddenRootChild(WORKSPACE_MATERIAL_BACKGROUND_START + i);
            children[WORKSPACE_MATERIAL_ICON_START + i] = hiddenRootChild(WORKSPACE_MATERIAL_ICON_START + i);
            children[WORKSPACE_MATERIAL_TEXT_START + i] = hiddenRootChild(WORKSPACE_MATERIAL_TEXT_START + i);
            children[WORKSPACE_MATERIAL_COUNT_START + i] = hiddenRootChild(WORKSPACE_MATERIAL_COUNT_START + i);
        }
        children[WORKSPACE_PREVIEW_BACKGROUND_ID] = hiddenRootChild(WORKSPACE_PREVIEW_BACKGROUND_ID);
        children[WORKSPACE_PREVIEW_ICON_ID] = hiddenRootChild(WORKSPACE_PREVIEW_ICON_ID);
        children[WORKSPACE_PREVIEW_LABEL_ID] = hiddenRootChild(WORKSPACE_PREVIEW_LABEL_ID);
        children[WORKSPACE_MATERIAL_HEADING_ID] = hiddenRootChild(WORKSPACE_MATERIAL_HEADING_ID);
        children[WORKSPACE_SELECTION_LABEL_ID] = hiddenRootChild(WORKSPACE_SELECTION_LABEL_ID);
    }

    /**
     * Rebuilds the detail column for the card whose name matches title: an enlarged icon, a label,
     * the body viewport and up to four material rows with held and needed counts. With no matching
     * card, only the viewport height is reset. It works on the live component array, so
     * installRootControls must have run first.
     */
    private static void updateWorkspacePreview(String title) {
        if (!focusedWorkspaceMode() || ITEMS == null) {
            return;
        }
        Widget[] children = UserComparator5.Widget_interfaceComponents[100];
        if (children == null || children.length < ROOT_CHILD_COUNT) {
            return;
        }
        installWorkspacePreviewPlaceholders(children);
        WorkspaceLayout layout = workspaceLayout();
        int index = selectedWorkspaceSlot(title);
        Widget body = children[PROGRESS_DETAIL_CONTAINER_ID];
        if (index < 0 || index >= ITEMS.length) {
            // The viewport ends 10 pixels above the action button, or above the body bottom when
            // the screen has no action.
            body.rawHeight = Math.max(1, (workspaceHasPrimaryAction() ? layout.actionY : layout.bodyBottom) - body.rawY - 10);
            configureProgressDetailScroll(children[DETAIL_TEXT_CHILD_ID], body);
            refreshWorkspaceDecorations(children);
            return;
        }
        int iconId = ITEMS[index][0];
        int iconSize = layout.large ? 60 : 32;
        int y = layout.bodyTop + (layout.large ? 18 : 12);
        children[WORKSPACE_PREVIEW_BACKGROUND_ID] = rectangle(WORKSPACE_PREVIEW_BACKGROUND_ID, layout.detailX, y, iconSize, iconSize, COLOR_SURFACE, 0);
        children[WORKSPACE_PREVIEW_ICON_ID] = itemIcon(WORKSPACE_PREVIEW_ICON_ID, iconId, layout.detailX + 2, y + 2, iconSize - 4, iconSize - 4);
        // The title moves right of the preview icon and narrows by the same amount.
        children[DETAIL_TITLE_CHILD_ID].rawX = layout.detailX + iconSize + (layout.large ? 14 : 8);
        children[DETAIL_TITLE_CHILD_ID].rawY = y;
        children[DETAIL_TITLE_CHILD_ID].rawWidth = layout.detailWidth - iconSize - (layout.large ? 14 : 8);
        children[DETAIL_TITLE_CHILD_ID].rawHeight = layout.large ? 48 : 32;
        // Forge labels depend on the item id; every other mode uses a fixed label.
        children[WORKSPACE_PREVIEW_LABEL_ID] = leftLabel(WORKSPACE_PREVIEW_LABEL_ID, equippedTomesMode() ? tomePickerMode() ? "REPLACEMENT EFFECT" : "CURRENT SLOT EFFECT" : recycleMode() ? "REFUND: 20% OF RECIPE" : forgeMode() ? iconId == 30063 ? "OUTPUT: 5 ITEMS" : iconId == 30060 ? "ACCOUNT UNLOCK" : "OUTPUT: 1 ITEM" : progressMode() ? "REVIEW DETAILS BELOW" : "SELECTED EFFECT", layout.detailX, y + iconSize + (layout.large ? 8 : 4), layout.detailWidth, 13, 0x8ebbb7);
        children[WORKSPACE_PREVIEW_LABEL_ID].fontId = ObsidianInterfaceFonts.SMALL;
        children[WORKSPACE_PREVIEW_LABEL_ID].textShadowed = false;

        int[][] materials = workspaceMaterials(index, iconId);
        int rowHeight = layout.large ? 34 : 22;
        int materialsBottom = workspaceHasPrimaryAction() ? layout.actionY : layout.bodyBottom;
        // Material rows stack upward from the bottom. On a small layout with actionY 275 and 3
        // materials, rows start at 275 - 7 - 3 * 22 = 202 and the heading sits at 184.
        int materialsY = materialsBottom - (layout.large ? 15 : 7) - Math.min(MAX_WORKSPACE_MATERIALS, materials.length) * rowHeight;
        int headingY = materialsY - (layout.large ? 23 : 18);
        // The body then ends 9 pixels above the heading, so more materials leave less room for
        // text.
        body.rawHeight = Math.max(1, (materials.length > 0 ? headingY : materialsBottom) - body.rawY - 9);
        configureProgressDetailScroll(children[DETAIL_TEXT_CHILD_ID], body);
        if (materials.length > 0) {
            children[WORKSPACE_MATERIAL_HEADING_ID] = workspaceText(WORKSPACE_MATERIAL_HEADING_ID, recycleMode() ? "Recovered Materials" : "Required Materials", layout.detailX, headingY, layout.detailWidth, 16, COLOR_ACCENT, layout.large ? ObsidianInterfaceFonts.BODY : ObsidianInterfaceFonts.SMALL);
        }
        for (int i = 0; i < Math.min(MAX_WORKSPACE_MATERIALS, materials.length); i++) {
            int rowY = materialsY + i * rowHeight;
            int materialIconSize = layout.large ? 28 : 18;
            int quantityWidth = layout.large ? 90 : 55;
            // Held counts are summed from the container that inventoryAmount reads.
            int held = inventoryAmount(materials[i][0]);
            children[WORKSPACE_MATERIAL_BACKGROUND_START + i] = rectangle(WORKSPACE_MATERIAL_BACKGROUND_START + i, layout.detailX, rowY, layout.detailWidth, rowHeight - 1, i % 2 == 0 ? COLOR_SURFACE : COLOR_SURFACE_ALT, 0);
            children[WORKSPACE_MATERIAL_ICON_START + i] = itemIcon(WORKSPACE_MATERIAL_ICON_START + i, materials[i][0], layout.detailX + 3, rowY + 2, materialIconSize, materialIconSize);
            int nameFont = layout.large ? ObsidianInterfaceFonts.BODY : ObsidianInterfaceFonts.SMALL;
            int nameWidth = layout.detailWidth - materialIconSize - quantityWidth - 12;
            children[WORKSPACE_MATERIAL_TEXT_START + i] = workspaceText(WORKSPACE_MATERIAL_TEXT_START + i, fitText(itemName(materials[i][0]), ObsidianInterfaceFonts.get(nameFont), nameWidth), layout.detailX + materialIconSize + 8, rowY + (layout.large ? 10 : 5), nameWidth, 16, COLOR_TEXT, nameFont);
            // Recycle shows a "+" refund amount in the success colour. Otherwise the label reads
            // "held / needed", coloured by whether enough is held; "7 / 10" uses the danger
            // colour.
            children[WORKSPACE_MATERIAL_COUNT_START + i] = workspaceText(WORKSPACE_MATERIAL_COUNT_START + i, recycleMode() ? "+" + materials[i][1] : held + " / " + materials[i][1], layout.detailX + layout.detailWidth - quantityWidth - 5, rowY + (layout.large ? 10 : 5), quantityWidth, 16, recycleMode() || held >= materials[i][1] ? COLOR_SUCCESS : COLOR_DANGER, nameFont);
            children[WORKSPACE_MATERIAL_COUNT_START + i].textXAlignment = 2;
        }

        children[WORKSPACE_SELECTION_LABEL_ID] = hiddenRootChild(WORKSPACE_SELECTION_LABEL_ID);
        refresh(children[DETAIL_TITLE_CHILD_ID]);
        refresh(children[DETAIL_TEXT_CHILD_ID]);
        refresh(body);
        refreshWorkspaceDecorations(children);
    }

    /**
     * Sums an item's quantities across the container with key 93. A missing container reads as 0,
     * and the long total is capped at Integer.MAX_VALUE so a large sum cannot wrap negative.
     */
    private static int inventoryAmount(int itemId) {
        ItemContainer inventory = (ItemContainer) ItemContainer.itemContainers.method6346(93L);
        if (inventory == null) {
            return 0;
        }
        long count = 0L;
        for (int slot = 0; slot < inventory.ids.length; slot++) {
            // Slots beyond the quantities array are skipped instead of being read.
            if (inventory.ids[slot] == itemId && slot < inventory.quantities.length) {
                count += inventory.quantities[slot];
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    /**
     * Refreshes every preview, material, footer and tab-line slot from 242 up to ROOT_CHILD_COUNT.
     */
    private static void refreshWorkspaceDecorations(Widget[] children) {
        for (int index = WORKSPACE_MATERIAL_BACKGROUND_START; index < ROOT_CHILD_COUNT; index++) {
            refresh(children[index]);
        }
    }

   /**
    * Returns the first row whose card matches title, else -1. A single-row item-transformation
    * screen always selects row 0.
    */
   private static int selectedWorkspaceSlot(String title) {
      for(int slot = 0; slot < ITEMS.length; ++slot) {
         if (matchesWorkspaceSelection(title, slot, ITEMS[slot][0])) {
            return slot;
         }
      }

      if (itemTransformationMode() && ITEMS.length == 1) {
         return 0;
      } else {
         return -1;
      }
   }

   /**
    * Compares tag-free, lower-cased names; a match also counts when the selection starts or ends
    * with the card name. For example, "first sigil (ready)" matches "first sigil". On forge
    * screens the selection may instead equal the item's recipe detail title.
    */
   private static boolean matchesWorkspaceSelection(String title, int slot, int itemId) {
      String selected = workspaceDisplayTitle(cleanText(title)).toLowerCase();
      String name = cleanText(cardName(slot, itemId)).toLowerCase();
      if (!selected.equals(name) && !selected.startsWith(name) && !selected.endsWith(name)) {
         return forgeMode() && selected.equals(forgeRecipeDetailTitle(itemId).toLowerCase());
      } else {
         return true;
      }
   }

   /**
    * Detail titles for forge items. They mostly equal forgeRecipeName, but 30064 reads "Ancient
    * Perk Tome" here, and unknown ids fall back to forgeRecipeName.
    */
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

   /**
    * Material list of {itemId, amount} pairs for the preview. It is empty for equipped tomes and
    * non-forge screens, a fifth of the recipe when recycling, a cost-scaled list for upgrade
    * choices, and the forge recipe otherwise.
    */
   private static int[][] workspaceMaterials(int slot, int itemId) {
      if (equippedTomesMode()) {
         return new int[0][0];
      } else if (recycleMode()) {
         return recyclingRefundMaterials(itemId);
      } else if (upgradeChoiceMode()) {
         if (itemTransformationMode()) {
            // The cost column is divided by 20, with a floor of 1. A cost of 65 gives 3, so 60, 15
            // and 3 of the first three materials, plus the fourth row that appears from 3 up.
            int multiplier = Math.max(1, Math.max(20, ITEMS[slot][1]) / 20);
            return multiplier >= 3 ? new int[][]{{30051, 20 * multiplier}, {30053, 5 * multiplier}, {30060, multiplier}, {30057, 1}} : new int[][]{{30051, 20 * multiplier}, {30053, 5 * multiplier}, {30060, multiplier}};
         } else {
            // Costs under 25 are raised to 25, and the second material needs one per 25; 80 gives
            // 80 and 3.
            int baseCost = Math.max(25, ITEMS[slot][1]);
            return new int[][]{{30051, baseCost}, {30060, Math.max(1, baseCost / 25)}};
         }
      } else if (!forgeMode()) {
         return new int[0][0];
      } else {
         return forgeMaterials(itemId);
      }
   }

   /**
    * Recipe table: each row is {material item id, amount}. An unknown id yields an empty array,
    * which leaves the materials section hidden.
    */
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
      default:
         return new int[0][0];
      }
   }

   // Refunds a fifth of each recipe material, skipping amounts that round down to zero.
   private static int[][] recyclingRefundMaterials(int itemId) {
      ArrayList<int[]> refunds = new ArrayList<>();
      int[][] materials = forgeMaterials(itemId);

      for(int[] material : materials) {
         // Integer division drops small amounts: a recipe needing 1, 2, 8 and 1 of four materials
         // refunds only 1 of the third, because 1/5 and 2/5 are 0.
         int amount = material[1] / 5;
         if (amount > 0) {
            refunds.add(new int[]{material[0], amount});
         }
      }

      return refunds.toArray(new int[refunds.size()][]);
   }

   /**
    * On forge screens other than equipped tomes, strips a leading Bind, Distill, Unlock or Forge
    * (case-insensitive) so the title matches the card name. "Forge Efficiency Tome" is kept whole.
    * For example, "Distill Perk Essence" becomes "Perk Essence".
    */
   private static String workspaceDisplayTitle(String text) {
      String cleaned = text == null ? "" : cleanText(text);
      if (forgeMode() && !equippedTomesMode()) {
         String[] prefixes = new String[]{"Bind ", "Distill ", "Unlock "};

         for(String prefix : prefixes) {
            if (cleaned.regionMatches(true, 0, prefix, 0, prefix.length())) {
               return cleaned.substring(prefix.length()).trim();
            }
         }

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
            // The cut starts at a blank line ("<br><br>") directly before "Materials:" if there is
            // one, else at the last "<br>" before it, else at "Materials:" itself. The section
            // runs to the next blank line or to the end, so "A<br><br>Materials:<br>x<br><br>B"
            // becomes "A<br><br>B".
            int cutStart = materialsIndex >= 8 && "<br><br>".equals(body.substring(materialsIndex - 8, materialsIndex)) ? materialsIndex - 8 : body.lastIndexOf("<br>", materialsIndex);
            int cut = cutStart == -1 ? materialsIndex : cutStart;
            int nextSection = body.indexOf("<br><br>", materialsIndex + "Materials:".length());
            String result = nextSection == -1 ? body.substring(0, cut) : body.substring(0, cut) + body.substring(nextSection);
            // A fixed upgrade prompt sentence is then removed from whatever remains.
            return result.replace("<br><br>Press Apply Upgrade to install it.", "");
         }
      }
   }

   /**
    * Heading above the card list, chosen by mode and title keywords. Every gear section starting
    * with "socket" reads "Socket Options".
    */
   private static String listHeading() {
      if (codexMode()) {
         String title = SOURCE_TITLE.toLowerCase();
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

   /**
    * Restyles the title, then rebuilds only if rows are loaded and the item container exists.
    */
   private static void refreshOpenShop() {
      styleTitle();
      Widget widget = Canvas.get(100, 4);
      if (ITEMS != null && widget != null) {
         open(widget);
      }
   }

   // Abbreviates large numbers using the suffix of the nearest lower magnitude, keeping one decimal below 10.
   static String format(long value) {
      // Long.MIN_VALUE has no positive counterpart, so it is formatted as -Long.MAX_VALUE, one
      // less in magnitude.
      if (value == Long.MIN_VALUE) {
         return format(-Long.MAX_VALUE);
      } else if (value < 0L) {
         return "-" + format(-value);
      } else if (value < 1000L) {
         return Long.toString(value);
      } else {
         // The largest threshold not above value. It is never null here, because value is at least
         // 1,000.
         Map.Entry<Long, String> entry = UNIT_SUFFIXES.floorEntry(value);
         Long magnitude = entry.getKey();
         String suffix = entry.getValue();
         // scaled holds tenths of the unit. 1,500 gives 15, shown as "1.5k"; 2,000 gives 20, shown
         // as "2k" because its tenths digit is 0; 25,000 gives 250, shown as "25k" because a
         // decimal is kept only below 10 units.
         long scaled = value / (magnitude / 10L);
         if (scaled < 100L && (scaled / 10L) != scaled / 10.0D) {
            return scaled / 10.0D + suffix;
         } else {
            return scaled / 10L + suffix;
         }
      }
   }

   /**
    * Mode tests are prefix or substring checks on the lower-cased title, so one title can pass
    * several; a recycle screen is also a forge screen. Callers order their tests with this in
    * mind.
    */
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

   /**
    * Same test as cardMode.
    */
   private static boolean scrollableDetailMode() {
      return cardMode();
   }

   private static boolean itemsMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian items");
   }

   private static boolean progressMode() {
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian progress");
   }

   /**
    * First-steps titles are progress titles that also contain "first steps".
    */
   private static boolean firstStepsMode() {
      return progressMode() && SOURCE_TITLE.toLowerCase().contains("first steps");
   }

   /**
    * Progress titles containing any listed keyword count as expansion screens, which use generic
    * card summaries and statuses.
    */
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

   /**
    * Screens whose card names come from the server's JSON labels.
    */
   private static boolean cardLabelMode() {
      return progressMode() || codexMode() || equippedTomesMode();
   }

   private static boolean equippedTomesMode() {
      return forgeMode() && SOURCE_TITLE.toLowerCase().contains("equipped tomes");
   }

   /**
    * Requires the title to end with " - choose tome", ignoring case.
    */
   private static boolean tomePickerMode() {
      return equippedTomesMode() && SOURCE_TITLE.toLowerCase().endsWith(" - choose tome");
   }

   /**
    * Label for the fixed-layout search slot. First steps reuses the secondary action label.
    */
   private static String searchButtonLabel() {
      if (firstStepsMode()) {
         return loadoutSecondaryAction;
      } else {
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

   /**
    * Workspace layout screens; every one of them is also a card screen.
    */
   private static boolean focusedWorkspaceMode() {
      return forgeMode() || progressMode() || gearMode();
   }

   /**
    * Screens drawn as cards with a detail panel instead of the seven-column grid.
    */
   private static boolean cardMode() {
      return forgeMode() || gearMode() || itemsMode() || progressMode() || codexMode();
   }

   /**
    * Donor and codex take precedence over the other modes. The three category accessors test in
    * the same order, so their arrays stay parallel.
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
      return SOURCE_TITLE != null && SOURCE_TITLE.toLowerCase().startsWith("obsidian donor rewards:");
   }

   /**
    * Prefers the row's id from ITEMS. Only out-of-range rows fall back to the widget's item, or -1
    * when there is no widget.
    */
   private static int forgeItemId(int slot, Widget widget) {
      if (ITEMS != null && slot >= 0 && slot < ITEMS.length) {
         return ITEMS[slot][0];
      } else {
         return widget == null ? -1 : widget.itemId;
      }
   }

   /**
    * Card title by mode: server labels first for equipped tomes, codex and progress, then built-in
    * names. Gear sections each pick a naming table, and a non-mode screen uses the forge recipe
    * name.
    */
   private static String cardName(int slot, int itemId) {
      if (equippedTomesMode()) {
         // Equipped tomes use a server label when available, else the perk name on the picker,
         // else "Slot N" counting from 1.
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
            // Row 0 of socket presets is the item itself; later rows are numbered from 1.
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

   /**
    * Second line of each card, following the same mode and section branches as cardName.
    */
   private static String cardSummary(int slot, int itemId) {
      if (equippedTomesMode()) {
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

	/**
	 * Status line text from the mode plus the row's state and available values. In most branches
	 * available == 0 selects the blocked wording, which statusColor maps to a warning colour.
	 */
	private static String cardStatus(int index, int itemId, int state, int available)
	{
		if (equippedTomesMode())
		{
			// State 2 means equipped. On the picker, available 0 marks a conflict.
			return state == 2 ? "Equipped" : !tomePickerMode() ? "Empty" : available == 0 ? "Conflict" : "Ready";
		}
		if (codexMode())
		{
			return codexCardStatus(available);
		}
		if (progressMode())
		{
			// progressCardStatus takes (index, progress, state), so the row's column-1 value
			// arrives as progress and its remaining count as state.
			return progressCardStatus(index, state, available);
		}
		if (itemsMode())
		{
			return itemCardStatus(index, itemId, state, available);
		}
		if (recycleMode())
		{
			// In recycle mode, state is the number owned; 3 reads "Owned: 3 - select to review".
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
			// Perk state 2 or more means equipped and 1 unlocked. Below that, available decides
			// between locked and tome available.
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

	/**
	 * Reads the selection from the live detail title text, so no card is selected until the server
	 * has sent a title.
	 */
	private static boolean isSelectedCard(int index, int itemId)
	{
		Widget selection = Canvas.get(100, DETAIL_TITLE_CHILD_ID);
		if (selection != null && selection.text != null)
		{
			return matchesWorkspaceSelection(selection.text, index, itemId);
		}
		return false;
	}

	/**
	 * Recolours existing card backgrounds in place instead of rebuilding. Only panels of type 3 or
	 * 5 are changed, and their hover-leave colours are reset to the new idle colour.
	 */
	private static void highlightSelectedCard(String selection)
	{
		Widget list = Canvas.get(100, 4);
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
					if (card != null && (card.type == 3 || card.type == 5))
					{
						boolean selected = matchesWorkspaceSelection(selection, row, ITEMS[row][0]);
						int color = selected ? COLOR_SELECTED
								: focusedWorkspaceMode() ? COLOR_SURFACE_ALT : row % 2 == 0 ? COLOR_SURFACE : COLOR_SURFACE_ALT;
						card.color = color;
						card.color2 = color;
						// Workspace rows use sprites and transparency 0. Fixed rows use 2 when
						// selected and 12 otherwise, as when they were first built.
						card.transparencyTop = focusedWorkspaceMode() ? 0 : selected ? 2 : 12;
						if (focusedWorkspaceMode())
						{
							card.spriteId = card.spriteId2 = selected ? ObsidianWorkshopArt.SELECTED_ROW : ObsidianWorkshopArt.ROW;
						}
						addHoverState(card, color, card.transparencyTop, COLOR_SURFACE_HOVER);
						refresh(card);
					}
				}
			}
			return;
		}
	}

	private static String codexCardName(int index)
	{
		if (index >= 0 && index < PROGRESS_CARD_LABELS.length)
		{
			return PROGRESS_CARD_LABELS[index];
		}
		return "Result " + (index + 1);
	}

	private static String codexCardSummary()
	{
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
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

	/**
	 * State 3 is new, 2 viewed, 1 verified; any other value means no match.
	 */
	private static String codexCardStatus(int state)
	{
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

	/**
	 * Server labels win. Otherwise the name comes from the table for the first matching title
	 * keyword, with a generic name past the end of each table. Keyword order matters: "boss
	 * milestones" is checked before " - bosses" and "mastery".
	 */
	private static String progressCardName(int index)
	{
		if (index >= 0 && index < PROGRESS_CARD_LABELS.length)
		{
			return PROGRESS_CARD_LABELS[index];
		}
		String title = SOURCE_TITLE.toLowerCase();
		if (title.contains("boss milestones"))
		{
			// The index is clamped to 0..2, so every row past the third also reads "250 Kills".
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
			// Index 7 gives "Slayer - Tier 3". Rows 0-29 cover six categories of five tiers, and
			// row 30 is the boss milestones card.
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
					// Reward claims start at row 3, numbered from 1: row 3 is "Reward Claim 1".
					return "Reward Claim " + (index - 2);
			}
		}
		// Default achievement names for progress titles that match none of the keywords above.
		String[] names = {"First Sigil", "First Core", "First Catalyst", "First Perk Essence", "First Ancient Tome",
				"First Ancient Sigil", "First Forge", "First Perk", "Three Active Perks", "Blessing Attuned",
				"Core Keeper"};
		return index >= 0 && index < names.length ? names[index] : "Achievement";
	}

	private static String progressCardSummary(int index)
	{
		String title = SOURCE_TITLE.toLowerCase();
		if (expansionMode())
		{
			return "Select to review";
		}
		if (firstStepsMode())
		{
			String name = progressCardName(index);
			// On first steps the summary is chosen by the card's name rather than its index, since
			// the names come from the server.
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
			// Uses the same five-rows-per-category mapping as progressCardName.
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

	/**
	 * Weekly challenges treat rows 0-8 as goals, 9-11 as row rewards and 12 onward as title
	 * rewards. There, state 2 means done and 1 means ready.
	 */
	private static String progressCardStatus(int index, int progress, int state)
	{
		String title = SOURCE_TITLE.toLowerCase();
		if (title.contains("weekly challenges"))
		{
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
		// Row 30 on a mastery screen is the boss milestones entry card.
		if (title.contains("mastery") && index == 30)
		{
			return "View boss rewards";
		}
		// Mastery, contracts and boss milestones all use the simpler status at the end.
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
			// Journey row 3 with progress 12 shows "Progress: 12/25". Rows past the table use a
			// target of 1.
			int target = index >= 0 && index < targets.length ? targets[index] : 1;
			return "Progress: " + progress + "/" + target;
		}
		return state == 2 ? "Claimed" : state == 1 ? "Ready to claim" : "Progress: " + progress;
	}

	/**
	 * Exchange rows are named by position; other item screens use the cache name.
	 */
	private static String itemCardName(int index, int itemId)
	{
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

	/**
	 * amount is the row's column-1 value; 1500 shows "Owned: 1.5k".
	 */
	private static String itemCardStatus(int index, int itemId, int amount, int available)
	{
		if (exchangeMode())
		{
			return available == 0 ? "Need input item" : "Owned input: " + format(amount);
		}
		return amount <= 0 ? "Owned: 0" : "Owned: " + format(amount);
	}

	/**
	 * Names by gear section and row position. The final table covers the gear hub.
	 */
	private static String gearCardName(int index)
	{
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
		return "Open";
	}

	/**
	 * Action names by row, in the same order gearSocketItemCardStatus uses.
	 */
	private static String gearSocketItemCardName(int index)
	{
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

	/**
	 * Null becomes empty. Longer text keeps maxLength - 3 characters plus "...", so for a limit of
	 * 3 or more the result is exactly maxLength long.
	 */
	private static String shorten(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	/**
	 * Warning keywords are tested before success keywords, so a status containing both, such as
	 * "Locked - ready soon", takes the warning colour.
	 */
	private static String statusColor(String status, int available) {
		String value = status == null ? "" : status.toLowerCase();
		if (value.contains("locked") || value.contains("unavailable") || value.startsWith("need ")
			|| value.contains("none socketed") || value.contains("sold")) {
			return "d56a5c"; // Muted red for unavailable states.
		}
		if (value.contains("ready") || value.contains("claimed") || value.contains("delivered")
			|| value.contains("seen") || value.contains("owned") || value.contains("complete")) {
			return "79c57a"; // Muted green for usable or finished states.
		}
		// An unmatched or null status is amber when available is 0 and green for any other value,
		// negatives included. Colours are six-digit hex RGB with no leading '#'.
		return available == 0 ? "dca346" : "79c57a";
	}

	/**
	 * Upper-cases only the first letter and leaves leading digits or symbols in place: "+5%
	 * rewards" becomes "+5% Rewards".
	 */
	private static String sentenceCase(String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetter(c)) {
				return value.substring(0, i) + Character.toUpperCase(c) + value.substring(i + 1);
			}
		}
		return value;
	}

	/**
	 * Removes every <...> tag and all square brackets, then trims; null gives "". For example,
	 * "<col=ff0000>[Ready]</col>" becomes "Ready".
	 */
	private static String cleanText(String value) {
		if (value == null) {
			return "";
		}
		return value.replaceAll("<[^>]+>", "")
			.replace("[", "")
			.replace("]", "")
			.trim();
	}

	/**
	 * socketsAvailable 0 switches each action to its blocked text, except Back, which always reads
	 * "Open".
	 */
	private static String gearSocketItemCardStatus(int action, int socketsAvailable) {
		switch (action) {
			case 0: return socketsAvailable == 0 ? "Need materials" : "Unlock";
			case 1: return socketsAvailable == 0 ? "No free perk" : "Choose";
			case 2: return socketsAvailable == 0 ? "None socketed" : "Choose";
			case 3: return socketsAvailable == 0 ? "None socketed" : "Clear";
			case 4: return "Open";
			default: return socketsAvailable == 0 ? "Unavailable" : "Open";
		}
	}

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
	 * Unknown ids fall back to the cache item name.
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
		// More specific phrases come first, so "socket presets" is checked before "sockets", and a
		// title containing none of them ends as "overview".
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
	 * Unknown ids fall back to the cache name through itemName.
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
	 * Text form of a recipe's cost by item id. Unknown ids read "Select to inspect".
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
		// A dash at the very end yields no text, so the mode default is used. "Obsidian Forge -
		// Sockets" gives "Sockets".
		if (dash != -1 && dash + 1 < title.length()) {
			return title.substring(dash + 1).trim();
		}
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

	/**
	 * Default body used until the server writes one, chosen by mode and title keywords; "<br>"
	 * marks line breaks.
	 */
	private static String detailBodyText() {
		String title = SOURCE_TITLE == null ? "" : SOURCE_TITLE.toLowerCase();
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
		if (recycleMode()) return "Recycle duplicate physical tomes here.<br>Select a tome to see the exact 20% refund before anything is removed.";
		if (title.contains("tomes")) return "Craft specific perk tomes.<br>Use a tome once to learn that perk.";
		if (title.contains("sockets")) return "Use real materials to unlock<br>more active account perk capacity.";
		return "Refine monster drops into<br>sigils, cores, catalysts, and tomes.";
	}

	/**
	 * Resolve an item name from the loaded cache, falling back to "Item &lt;id&gt;".
	 */
	private static String itemName(int itemId) {
		// Zero and negative ids are treated as no item.
		if (itemId <= 0) {
			return "Item";
		}
		ItemDefinition definition = Occluder.getItemDefinition(itemId);
		if (definition != null && definition.name != null && !definition.name.trim().isEmpty()) {
			return definition.name;
		}
		return "Item " + itemId;
	}

}
