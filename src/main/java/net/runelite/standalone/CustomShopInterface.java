package net.runelite.standalone;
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

        HostStyle(Widget widget)
        {
            width = widget.rawWidth;
            height = widget.rawHeight;
            widthAlignment = widget.widthAlignment;
            heightAlignment = widget.heightAlignment;
        }

        void restore(Widget widget)
        {
            widget.rawWidth = width;
            widget.rawHeight = height;
            widget.widthAlignment = widthAlignment;
            widget.heightAlignment = heightAlignment;
        }
    }

    public static int[][] ITEMS;
    public static int[] REMAINING;
    private static String TITLE = "Obsidian Market";
    private static String SOURCE_TITLE = "Obsidian Starter Market";
    private static String[] PROGRESS_CARD_LABELS = new String[0];
    /**
     * Every option array has six positions. An empty string leaves that position without a label.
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
    private static final String[] CATEGORY_NAMES = {"General", "Melee", "Ranged", "Magic", "Consumables", "Slayer",
            "Skilling", "Resources", "Cosmetics"};
    private static final String[] CATEGORY_DISPLAY_NAMES = {"General", "Melee", "Ranged", "Magic", "Supplies", "Slayer",
            "Skilling", "Resources", "Cosmetics"};
    /**
     * Each category's names, display names and icon arrays are read by the same index and must
     * keep equal lengths. The shop sets have 9 entries, which equals MAX_CATEGORY_COUNT.
     */
    private static final int[] CATEGORY_ICON_ITEMS = {995, 4151, 9185, 1381, 385, 4155, 1359, 1513, 6568};
    private static final String[] DONOR_CATEGORY_NAMES = {"Melee", "Ranged", "Magic", "Accessories", "Utility",
            "Cosmetics"};
    private static final String[] DONOR_CATEGORY_DISPLAY_NAMES = {"Melee", "Ranged", "Magic", "Accessories", "Utility",
            "Cosmetics"};
    private static final int[] DONOR_CATEGORY_ICON_ITEMS = {22324, 20997, 21006, 19553, 12791, 1048};
    private static final String[] FORGE_CATEGORY_NAMES = {"Sigils", "Tomes", "Sockets", "Recycle Tomes",
            "Equipped Tomes"};
    private static final String[] FORGE_CATEGORY_DISPLAY_NAMES = {"Materials", "Perk Tomes", "Sockets", "Recycle Tomes",
            "Equipped Tomes"};
    private static final int[] FORGE_CATEGORY_ICON_ITEMS = {30051, 30064, 30060, 30065, 30327};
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
    private static final String[] CODEX_CATEGORY_NAMES = {"Ask Sage", "Item Finder", "Server Guides", "My Account",
            "What's New", "History"};
    private static final String[] CODEX_CATEGORY_DISPLAY_NAMES = {"Ask Sage", "Items", "Guides", "Account",
            "What's New", "History"};
    private static final int[] CODEX_CATEGORY_ICON_ITEMS = {30064, 30051, 2714, 30059, 30065, 30070};
    private static final int LEFT_PANEL_CHILD_ID = 189;
    private static final int TITLE_CHILD_ID = 188;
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
    /**
     * Categories use three parallel ranges of MAX_CATEGORY_COUNT ids: backgrounds 190-198, labels
     * 210-218 and icons 230-238. That leaves 239 free for the list label, so raising the count
     * needs new ids.
     */
    private static final int CATEGORY_ICON_START = 230;
    private static final int MAX_CATEGORY_COUNT = 9;
    private static final int WORKSPACE_LIST_LABEL_ID = 239;
    private static final int WORKSPACE_DETAIL_LABEL_ID = 240;
    private static final int WORKSPACE_DIVIDER_ID = 241;
    /**
     * The four material slots take 242-245 (backgrounds), 246-249 (icons), 250-253 (text) and
     * 261-264 (counts), matching MAX_WORKSPACE_MATERIALS.
     */
    private static final int WORKSPACE_MATERIAL_BACKGROUND_START = 242;
    private static final int WORKSPACE_MATERIAL_ICON_START = 246;
    private static final int WORKSPACE_MATERIAL_TEXT_START = 250;
    private static final int WORKSPACE_PREVIEW_BACKGROUND_ID = 254;
    private static final int WORKSPACE_PREVIEW_ICON_ID = 255;
    private static final int WORKSPACE_PREVIEW_LABEL_ID = 256;
    private static final int WORKSPACE_MATERIAL_HEADING_ID = 257;
    private static final int WORKSPACE_SELECTION_LABEL_ID = 258;
    private static final int PROGRESS_CARD_LABELS_CHILD_ID = 259;
    private static final int PROGRESS_DETAIL_CONTAINER_ID = 260;
    private static final int WORKSPACE_MATERIAL_COUNT_START = 261;
    private static final int WORKSPACE_BRAND_ICON_ID = 265;
    private static final int WORKSPACE_FOOTER_LEFT_ID = 266;
    private static final int WORKSPACE_FOOTER_RIGHT_ID = 267;
    private static final int WORKSPACE_TAB_LINE_START = 268;
    /**
     * This is WORKSPACE_TAB_LINE_START plus nine tab lines (268-276), so it is one past the
     * highest root child id used here.
     */
    private static final int ROOT_CHILD_COUNT = 277;
    private static final int MAX_WORKSPACE_MATERIALS = 4;
    private static final int WINDOW_WIDTH = 504;
    private static final int WINDOW_HEIGHT = 326;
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
    private static String selectedWorkspaceTitle;
    private static String selectedWorkspaceBody;
    private static String loadoutPrimaryAction = "Select a Slot";
    private static String progressPrimaryAction = "";
    private static String loadoutSecondaryAction = "";
    private static boolean resizingWorkspace;
    /**
     * Weak keys let entries go once a widget is no longer referenced elsewhere, so these maps
     * never keep old widgets alive.
     */
    private static final WeakHashMap<Widget, FrameStyle> FRAME_STYLES = new WeakHashMap<>();
    private static final WeakHashMap<Widget, HostStyle> HOST_STYLES = new WeakHashMap<>();

    static {
        UNIT_SUFFIXES.put(1_000L, "k");
        UNIT_SUFFIXES.put(1_000_000L, "M");
    }

    public static void init(String titleIn, int[][] itemsIn, int[] remainingIn)
    {
        // Null becomes an empty string, so the equals check below and later comparisons never see
        // null.
        SOURCE_TITLE = titleIn == null ? "" : titleIn;
        // This is an exact, case-sensitive match on the raw title. normalizeTitle compares
        // lowercased text, so "obsidian progress - expeditions" maps to "Expeditions" there but
        // does not enable expeditions here.
        CustomExpeditionInterface.reset("Obsidian Progress - Expeditions".equals(SOURCE_TITLE));
        PROGRESS_CARD_LABELS = new String[0];
        progressPrimaryAction = "";
        selectedWorkspaceTitle = null;
        selectedWorkspaceBody = null;
        // The default labels are reset on every init, so they never carry over from a previously
        // opened interface.
        loadoutPrimaryAction = perkMode() ? "Select a Perk" : firstStepsMode() ? "Select an Adventure" : tomePickerMode() ? "Select a Tome" : "Select a Slot";
        loadoutSecondaryAction = firstStepsMode() ? "All Milestones" : tomePickerMode() ? "Back to Slots" : "";
        TITLE = normalizeTitle(titleIn);

        Widget titleHolder = Canvas.get(100, 1);
        if (titleHolder != null
                && titleHolder.onLoad != null
                && titleHolder.onLoad.length > 2)
        {
            // The title text is index 2 of the onLoad arguments.
            titleHolder.onLoad[2] = TITLE;
        }

        CustomInterfaceEdits.unlock(6553604, -1, itemsIn.length, 0, 1, 2, 3, 4, 5, 9);
        ITEMS = itemsIn;
        REMAINING = remainingIn;
        refreshOpenShop();
    }

    private static String normalizeTitle(String titleIn)
    {
        // The trim is only used for the blank test. The prefix checks below see the untrimmed
        // text, so " Obsidian Forge" with a leading space falls through and is returned as is.
        if (titleIn == null || titleIn.trim().isEmpty())
        {
            return "Obsidian Market";
        }

        // Order matters: the exact progress titles must be tested before the general "obsidian
        // progress" prefix, and every specific prefix before the final "obsidian " catch-all.
        // Titles matching none of them are returned with their original case.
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

    public static void updateMappedContainer(int container, TileItem[] itemSpawns)
    {
        EnumDefinition enumDefinition = UserComparator10.getEnum(container);
        // The enum is rebuilt as an identity map from position to item id. Spawns with ids 995 and
        // 4151 give keys {0, 1} and values {995, 4151}. An empty array yields an empty enum.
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

    public static void open(Widget widget)
    {
        // Nothing happens until init has supplied ITEMS, and only for widgets of interface 100.
        if (ITEMS == null || widget.id >> 16 != 100)
        {
            return;
        }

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

        // New label widgets are appended after the existing slots. Each label helper returns the
        // next free child index.
        int nextId = itemContainer.children.length;
        int freeItemCount = 0;
        int paidItemCount = 0;
        for (Widget slot : itemContainer.children)
        {
            if (slot == null || slot.isHidden)
            {
                continue;
            }

            // childIndex is used as the row into ITEMS. Slots with no matching row get no layout
            // or labels.
            int row = slot.childIndex;
            if (row < 0 || row >= ITEMS.length)
            {
                continue;
            }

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

            // REMAINING may be shorter than ITEMS. Rows without an entry get -1.
            int remaining = row < REMAINING.length ? REMAINING[row] : -1;
            // Column 1 of each row is the price, so every row needs at least two entries. A price
            // of zero counts as free.
            int cost = ITEMS[row][1];
            if (cost == 0)
            {
                freeItemCount++;
            }
            else
            {
                paidItemCount++;
            }

            nextId = cardMode()
                ? addCardSlotLabels(itemContainer, slot, nextId, row, cost, remaining)
                : addSlotLabels(itemContainer, slot, nextId, cost, remaining);
        }

        refresh(itemContainer);
        installRootControls(priceMessage(freeItemCount, paidItemCount));
        // The title is styled again after the root controls are installed, so its settings here
        // are the last applied.
        styleTitle();
        if (CustomExpeditionInterface.active())
        {
            CustomExpeditionInterface.open();
        }
    }

    public static void widgetUpdated(Widget widget)
    {
        if (widget == null || widget.id >> 16 != 100)
        {
            return;
        }

        // Widget ids pack the interface in the high 16 bits and the child index in the low 16,
        // e.g. (100 << 16) | 224 is child 224 of interface 100.
        int child = widget.id & 0xFFFF;
        // An expedition update that consumes the label text hides the widget and ends handling
        // here. While expeditions are active, none of the shop handling below runs.
        if (CustomExpeditionInterface.eligible() && child == PROGRESS_CARD_LABELS_CHILD_ID)
        {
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
        if (progressMode() && !firstStepsMode() && child == PRIMARY_ACTION_CHILD_ID)
        {
            progressPrimaryAction = cleanText(widget.text);
        }

        if (child == PROGRESS_CARD_LABELS_CHILD_ID)
        {
            // The label carrier widget is always hidden. Outside card-label mode the stored labels
            // are cleared rather than kept from an earlier page.
            PROGRESS_CARD_LABELS = cardLabelMode() ? parseProgressCardLabels(widget.text) : new String[0];
            widget.isHidden = true;
            updateProgressCardLabels();
            return;
        }

        // Header rewriting only applies to children below the left panel id, so the custom
        // controls from 189 upward are never renamed.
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

        if (child == DETAIL_TITLE_CHILD_ID)
        {
            String title = widget.text;
            // The raw server title is stored before it may be replaced by its display form below,
            // so selection and preview work from the unmodified text.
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
            // The body is likewise stored before being rewritten for display.
            selectedWorkspaceBody = widget.text;
            if (focusedWorkspaceMode())
            {
                widget.text = workspaceDetailBody(widget.text);
            }
            if (scrollableDetailMode())
            {
                updateProgressDetailScroll(widget, Canvas.get(100, PROGRESS_DETAIL_CONTAINER_ID));
            }
            else
            {
                refresh(widget);
            }
        }

        // The server's button text is only captured in these modes. Everywhere else the button
        // labels stay as init set them.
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

        // Must follow the styleShopText pass above. That pass can zero and hide this same widget,
        // and the settings below restore it.
        Widget title = Canvas.get(100, TITLE_CHILD_ID);
        if (title == null)
        {
            return;
        }

        boolean focusedWorkspace = focusedWorkspaceMode();
        WorkspaceLayout layout = workspaceLayout();
        // Focused mode anchors the title on the left and leaves room at the right. For a large
        // layout 840 wide, x is 57 and the width is 840 - 57 - 170 = 613. Otherwise it is centred
        // across 100..494 of the 504-wide window.
        title.rawX = focusedWorkspace ? (layout.large ? 57 : 39) : 100;
        title.rawY = focusedWorkspace ? (layout.large ? 13 : 9) : 11;
        title.rawWidth = focusedWorkspace ? layout.width - title.rawX - (layout.large ? 170 : 150) : 394;
        title.rawHeight = focusedWorkspace ? (layout.large ? 30 : 22) : 22;
        // Resolved sizes are set along with the raw ones so both agree straight away.
        title.width = title.rawWidth;
        title.height = title.rawHeight;
        title.fontId = focusedWorkspace ? (layout.large ? 31005 : 31004) : 496;
        title.textXAlignment = focusedWorkspace ? 0 : 1;
        title.textYAlignment = 1;
        title.textShadowed = !focusedWorkspace;
        title.color = COLOR_ACCENT;
        title.text = TITLE;
        title.isHidden = false;
        refresh(title);
    }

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
            boolean obsoleteHeader = text.contains("obsidian ") && child < LEFT_PANEL_CHILD_ID;
            // This runs before styleTitle restyles child 188, which is itself below
            // LEFT_PANEL_CHILD_ID and shows an "Obsidian ..." title, so styleTitle must keep
            // running after this pass to unhide and resize it.
            boolean removedLoadout = child < LEFT_PANEL_CHILD_ID
                && focusedWorkspaceMode()
                && (text.contains("load-outs") || text.contains("loadouts") || text.equals("categories"));
            if (text.contains("tournament supplies") || text.contains("tournament") || obsoleteHeader || removedLoadout)
            {
                widget.text = "";
                widget.isHidden = true;
                // The widget is zero-sized as well as hidden, so it takes no space if a later
                // update shows it again.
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

        if (widget.children != null)
        {
            for (Widget child : widget.children)
            {
                styleShopText(child);
            }
        }
    }

    private static void hideOldSidePanel()
    {
        Widget sidePanel = Canvas.get(100, 2);
        if (sidePanel != null)
        {
            sidePanel.isHidden = true;
        }
    }

    private static void prepareContentArea()
    {
        Widget contentArea = Canvas.get(100, 0);
        if (contentArea != null)
        {
            // The host is resized first because workspaceSize reads the parent's width and height.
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
            // Content is inset 4px on each side. The fallback 496 is WINDOW_WIDTH minus those 8px.
            content.rawWidth = contentArea == null ? 496 : contentArea.width - 8;
            content.rawHeight = contentArea == null ? WINDOW_HEIGHT : contentArea.height;
            content.width = content.rawWidth;
            content.height = content.rawHeight;
            content.heightAlignment = 0;
            content.widthAlignment = 0;
            content.scrollWidth = 0;
            content.scrollHeight = 0;
            // The old content panel only shows outside focused workspace mode.
            content.isHidden = focusedWorkspaceMode();
            refresh(content);
        }

        Widget scrollGadget = Canvas.get(100, 6);
        if (scrollGadget != null)
        {
            scrollGadget.isHidden = true;
            refresh(scrollGadget);
        }
    }

    private static int[] workspaceSize(Widget contentArea)
    {
        Widget parent = contentArea == null ? null : (Widget) contentArea.getParent();
        if (focusedWorkspaceMode()
            && parent != null
            && parent.width >= 700
            && parent.height >= 470)
        {
            // The focused workspace grows only with a parent of at least 700x470. It keeps an 8px
            // margin on each side and is capped at 840x566. A 765x503 parent gives 749x487, and a
            // 1000x700 parent gives 840x566.
            return new int[] { Math.min(840, parent.width - 16), Math.min(566, parent.height - 16) };
        }

        return new int[] { WINDOW_WIDTH, WINDOW_HEIGHT };
    }

}
