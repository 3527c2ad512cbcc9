package net.runelite.standalone;

public class CustomShopInterface {
    public static int[][] ITEMS;
    private static String TITLE = "Obsidian Market";
    private static String SOURCE_TITLE = "Obsidian Starter Market";
    private static String selectedWorkspaceTitle = null;
    private static String selectedWorkspaceBody = null;
    private static String loadoutPrimaryAction = "Select a Slot";
    private static String progressPrimaryAction = "";
    private static String loadoutSecondaryAction = "";

    private static String priceMessage(int priced, int free) {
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
        if (priced > 0) {
            return "Every item in this section is a free starter supply.";
        }
        return "Select an item to see its price and purchase options.";
    }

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

    private static String primaryActionLabel() {
        // A non-empty progressPrimaryAction overrides every other label in progress mode. The
        // remaining checks run in order and the first match wins.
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
            // The title checks are substring tests, so their order decides the label when a title
            // matches more than one.
            String title = SOURCE_TITLE.toLowerCase();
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

    public static void updateOptions(Widget widget) {
        // Widget ids carry the interface group in their upper 16 bits, so only children of group
        // 100 are handled. Nothing happens until ITEMS is loaded.
        if (ITEMS == null || widget.id >> 16 != 100) {
            return;
        }
        styleTitle();
        final String[] options = currentItemOptions();
        // An empty option string clears that menu slot by passing null, so no blank entry is
        // shown.
        for (int i = 0; i < options.length; ++i) {
            widget.setAction(i, options[i].isEmpty() ? null : options[i]);
        }
        open(widget);
    }

    public static void updateItem(Widget widget, ItemDefinition itemComposition) {
        if (widget.id >> 16 != 100) {
            return;
        }
        refreshOpenShop();
        // Transparency 120 is applied only when both placeholder fields are set.
        if (itemComposition.placeholder != -1 && itemComposition.placeholderTemplate != -1) {
            widget.transparencyTop = 120;
        }
    }

    /**
     * Fills the fixed child slots of group 100. There are up to 9 tabs, in slots 190-198, 210-218,
     * 230-238 and 268-276. categoryItems, categoryIcons and the layout tab arrays must cover every
     * index below min(9, categoryNames.length).
     */
    private static void installFocusedWorkspace(
        Widget[] children,
        String[] categoryNames,
        String[] categoryItems,
        int[] categoryIcons
    ) {
        WorkspaceLayout layout = workspaceLayout();
        int labelFont = layout.large ? 31002 : 31001;
        children[188] = workspaceText(188, TITLE, 39, 9, layout.width - 190, 22, 0xdeb768, layout.large ? 31005 : 31004);
        children[222] = layout.large
            ? workspaceText(222, workflowLabel(), 57, 43, layout.width - 230, 15, 0xbcb9aa, labelFont)
            : hiddenRootChild(222);
        children[265] = itemIcon(265, forgeMode() ? 30059 : upgradeChoiceMode() ? 30114 : 30053, layout.large ? 16 : 10, layout.large ? 15 : 9, layout.large ? 32 : 24, layout.large ? 32 : 24);
        children[221] = rectangle(221, 5, layout.bodyTop - 1, layout.width - 10, 1, 0x414244, 0);

        children[189] = hiddenRootChild(189);
        for (int i = 0; i < 9; i++) {
            // Tab slots past the last category are hidden so stale tabs from an earlier screen
            // don't stay visible.
            if (i >= categoryNames.length) {
                children[190 + i] = hiddenRootChild(190 + i);
                children[210 + i] = hiddenRootChild(210 + i);
                children[230 + i] = hiddenRootChild(230 + i);
                continue;
            }
            boolean selected = isSelectedCategory(categoryNames[i]);
            int x = layout.tabX[i];
            int y = layout.tabY[i];
            int width = layout.tabWidth[i];
            int height = layout.large ? 38 : 27;
            children[190 + i] = rowButton(190 + i, x, y, width, height, selected ? 0x37332b : 0x202123, 0);
            // Few tabs on a large layout leave room for bigger icons
            boolean roomyTabs = layout.large && categoryNames.length <= 6;
            children[210 + i] = button(210 + i, categoryItems[i], x + (roomyTabs ? 29 : 21), y + (layout.large ? 12 : 8), width - (roomyTabs ? 33 : 24), layout.large ? 17 : 13, selected ? 0xdeb768 : 0xbcb9aa);
            children[210 + i].fontId = labelFont;
            children[210 + i].textShadowed = false;
            children[230 + i] = itemIcon(230 + i, categoryIcons[i], x + 4, y + (layout.large ? (roomyTabs ? 8 : 11) : 6), roomyTabs ? 22 : 16, roomyTabs ? 22 : 16);
            children[268 + i] = selected ? rectangle(268 + i, x, y + height - 2, width, 2, 0xdeb768, 0) : hiddenRootChild(268 + i);
        }

        int actionWidth = layout.large ? 115 : 105;
        // Right-aligns the secondary button, leaving 38 px to the layout's right edge.
        int actionX = layout.width - actionWidth - 38;
        children[219] = rowButton(219, actionX, layout.large ? 18 : 10, actionWidth, layout.large ? 27 : 21, 0x282a2c, 0);
        children[220] = button(
            220,
            equippedTomesMode() || firstStepsMode()
                ? loadoutSecondaryAction
                : upgradeChoiceMode() ? "Change Gear" : recycleMode() ? "Deconstruct All" : forgeMode() ? "Equipped Tomes" : "Back",
            actionX + 3,
            layout.large ? 23 : 14,
            actionWidth - 6,
            layout.large ? 18 : 13,
            0xf2e7d0
        );
        children[220].fontId = labelFont;
        children[220].textShadowed = false;
        children[239] = leftLabel(
            239,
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
            0xbcb9aa
        );
        children[239].fontId = labelFont;
        children[239].textShadowed = false;
        children[240] = hiddenRootChild(240);
        children[241] = rectangle(241, layout.split, layout.bodyTop, 1, layout.bodyBottom - layout.bodyTop, 0x414244, 0);

        children[223] = hiddenRootChild(223);
        children[224] = workspaceText(
            224,
            workspaceDisplayTitle(selectedWorkspaceTitle == null ? detailTitleText() : selectedWorkspaceTitle),
            layout.detailX,
            layout.bodyTop + 12,
            layout.detailWidth,
            layout.large ? 50 : 34,
            0xf2e7d0,
            layout.large ? 31006 : 31004
        );
        children[225] = workspaceText(225, selectedWorkspaceBody == null ? detailBodyText() : workspaceDetailBody(selectedWorkspaceBody), layout.detailX, layout.bodyTop + (layout.large ? 104 : 70), layout.detailWidth, 50, 0xf2e7d0, labelFont);
        // The scroll area starts at bodyTop + 104 (large) or + 70 and is shorter by 114 or 80.
        // That makes it end 10 px above actionY: bodyTop + 104 + (actionY - bodyTop - 114) =
        // actionY - 10.
        Widget detailScroll = baseRootChild(
            260,
            0,
            layout.detailX,
            layout.bodyTop + (layout.large ? 104 : 70),
            layout.detailWidth - 16,
            layout.actionY - layout.bodyTop - (layout.large ? 114 : 80)
        );
        detailScroll.isIf3 = false;
        children[260] = detailScroll;
        configureProgressDetailScroll(children[225], detailScroll);
        children[226] = rowButton(226, layout.detailX, layout.actionY, layout.detailWidth, layout.actionHeight, 0x76572a, 0);
        children[226].type = 5;
        children[226].spriteId2 = 1593835524;
        children[226].spriteId = children[226].spriteId2;
        children[227] = button(227, primaryActionLabel(), layout.detailX + 4, layout.actionY + (layout.large ? 10 : 6), layout.detailWidth - 8, layout.large ? 22 : 14, 0x151619);
        children[227].fontId = layout.large ? 31003 : 31001;
        children[227].textShadowed = false;
        // The action is set on both the label and its background, so a click on either one
        // triggers it.
        children[227].setAction(0, primaryActionLabel());
        children[226].setAction(0, primaryActionLabel());
        if (!workspaceHasPrimaryAction()) {
            children[226].isHidden = true;
            children[227].isHidden = true;
        }

        children[266] = workspaceText(266, (ITEMS == null ? 0 : ITEMS.length) + (equippedTomesMode() ? tomePickerMode() ? " unlocked tomes" : " perk slots" : forgeMode() ? " recipes" : upgradeChoiceMode() ? " options" : " entries"), 14, layout.height - (layout.large ? 21 : 15), layout.split - 20, 13, 0xbcb9aa, 31001);
        children[267] = workspaceText(267, equippedTomesMode() ? "Account Perk Loadout" : recycleMode() ? "20% material recovery" : forgeMode() ? "Materials from your backpack" : "Obsidian", layout.detailX, layout.height - (layout.large ? 21 : 15), layout.detailWidth, 13, 0xbcb9aa, 31001);
        // This runs last because configureLoadoutButton reads the label text set above and
        // overrides its colours and actions.
        if (equippedTomesMode() || firstStepsMode() || perkMode()) {
            configureLoadoutButton(children[227], children[226], true);
            configureLoadoutButton(children[220], children[219], false);
        }
    }

    /**
     * A label that is empty, starts with "Select " or reads "Unavailable" counts as disabled and
     * gets no click action. The primary button stays visible but greyed out. The secondary button
     * is hidden only when its label is empty.
     */
    private static void configureLoadoutButton(Widget text, Widget background, boolean primary) {
        String action = cleanText(text.text);
        boolean disabled = action.isEmpty() || action.startsWith("Select ") || action.equals("Unavailable");
        text.setAction(0, disabled ? null : action);
        background.setAction(0, disabled ? null : action);
        if (primary) {
            text.color = disabled ? 0xbcb9aa : 0x151619;
            background.color = background.color2 = disabled ? 0x282a2c : 0x76572a;
        } else {
            text.isHidden = action.isEmpty();
            background.isHidden = action.isEmpty();
        }
    }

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
     * Returns true whenever group 100 is in workspace mode, even if nothing is drawn. Returning
     * true tells the caller the scrollbar has been handled.
     */
    static boolean drawWorkspaceScrollbar(Widget widget, int left, int top) {
        if (widget.id >> 16 != 100 || !focusedWorkspaceMode()) {
            return false;
        }
        int trackHeight = widget.height;
        if (trackHeight <= 0) {
            return true;
        }
        // Arrows are drawn only on tracks at least 48 px tall. Each arrow takes 16 px from both
        // ends of the track.
        int arrowHeight = trackHeight >= 48 ? 16 : 0;
        int trackAvailable = trackHeight - arrowHeight * 2;
        int maximumScroll = widget.scrollHeight - trackHeight;
        // The grip is proportional to the visible share of the content, with a minimum of 8 px.
        // Example: track 200, scrollHeight 800 gives an available height of 168. The grip is then
        // max(8, 200 * 168 / 800) = 42.
        int gripHeight = Math.min(trackAvailable, Math.max(8, trackHeight * trackAvailable / Math.max(1, widget.scrollHeight)));
        // The scroll position is clamped before it is used, and the divisor is at least 1, so
        // content shorter than the track leaves the grip at offset 0. Continuing the example:
        // maximumScroll is 600, and scrollY 300 gives (168 - 42) * 300 / 600 = 63.
        int gripOffset = (trackAvailable - gripHeight) * Math.max(0, Math.min(maximumScroll, widget.scrollY)) / Math.max(1, maximumScroll);
        Rasterizer2D.method6469(left + 5, top + arrowHeight, 4, trackAvailable, 0x34373a);
        Rasterizer2D.method6469(left + 4, top + arrowHeight + gripOffset, 6, gripHeight, 0x87816e);
        if (arrowHeight != 0) {
            Rasterizer2D.method6424(left + 5, top + 7, 5, 0xbcb9aa);
            Rasterizer2D.method6424(left + 6, top + 6, 3, 0xbcb9aa);
            Rasterizer2D.method6424(left + 7, top + 5, 1, 0xbcb9aa);
            Rasterizer2D.method6424(left + 5, top + trackHeight - 8, 5, 0xbcb9aa);
            Rasterizer2D.method6424(left + 6, top + trackHeight - 7, 3, 0xbcb9aa);
            Rasterizer2D.method6424(left + 7, top + trackHeight - 6, 1, 0xbcb9aa);
        }
        return true;
    }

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
        // maxScroll is 0 when the content fits, so the final clamp pins scrollY to 0.
        int maxScroll = Math.max(0, contentHeight - height);
        int arrowHeight = height >= 48 ? 16 : 0;
        int trackHeight = Math.max(1, height - arrowHeight * 2);
        int gripHeight = Math.min(trackHeight, Math.max(8, height * trackHeight / Math.max(1, contentHeight)));
        boolean draggable = MouseHandler.MouseHandler_currentButton == 1
            || !WorldMapIcon_1.mouseCam && MouseHandler.MouseHandler_currentButton == 4;
        // A drag still in progress keeps grabbing the bar with a wider hit area
        int fastDragSlop = Client.field911 ? 32 : 0;
        Client.field911 = false;
        if (draggable && mouseX >= left - fastDragSlop && mouseX < left + 16 + fastDragSlop && mouseY >= top && mouseY < top + height) {
            // Holding on an arrow moves 13 px per call.
            if (arrowHeight > 0 && mouseY < top + arrowHeight) {
                widget.scrollY -= 13;
            } else if (arrowHeight > 0 && mouseY >= top + height - arrowHeight) {
                widget.scrollY += 13;
            } else {
                // A track click centres the grip on the mouse. Example: track 168, grip 42,
                // maxScroll 600, mouse 79 px below the top arrow. The offset is 79 - 21 = 58,
                // giving scrollY = 58 * 600 / 126 = 276.
                int offset = mouseY - top - arrowHeight - gripHeight / 2;
                widget.scrollY = offset * maxScroll / Math.max(1, trackHeight - gripHeight);
                Client.field911 = true;
            }
        }
        // The wheel area reaches left over the full widget width, so the wheel works over the
        // content as well as over the bar. Each notch moves 36 px on the large layout and 26 px
        // otherwise.
        if (Client.mouseWheelRotation != 0 && mouseX >= left - widget.width && mouseX < left + 16 && mouseY >= top && mouseY < top + height) {
            widget.scrollY += Client.mouseWheelRotation * (workspaceLayout().large ? 36 : 26);
        }
        // The clamp comes after all input, so the arrows, a drag and the wheel can never leave the
        // range 0..maxScroll. method116 runs only when the position actually changed.
        widget.scrollY = Math.max(0, Math.min(maxScroll, widget.scrollY));
        if (widget.scrollY != before) {
            WorldMapSectionType.method116(widget);
        }
        return true;
    }

    private static String workflowLabel() {
        // A null SOURCE_TITLE is treated as empty. The specific titles below override the
        // mode-based labels.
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

    private static void installWorkspacePreviewPlaceholders(Widget[] children) {
        for (int i = 0; i < 4; i++) {
            children[242 + i] = hiddenRootChild(242 + i);
            children[246 + i] = hiddenRootChild(246 + i);
            children[250 + i] = hiddenRootChild(250 + i);
            children[261 + i] = hiddenRootChild(261 + i);
        }
        children[254] = hiddenRootChild(254);
        children[255] = hiddenRootChild(255);
        children[256] = hiddenRootChild(256);
        children[257] = hiddenRootChild(257);
        children[258] = hiddenRootChild(258);
    }

    /**
     * Indices 242-276 are written and refreshed, so the child array must hold at least 277
     * entries.
     */
    private static void updateWorkspacePreview(String title) {
        if (!focusedWorkspaceMode() || ITEMS == null) {
            return;
        }
        Widget[] children = UserComparator5.Widget_interfaceComponents[100];
        if (children == null || children.length < 277) {
            return;
        }
        // All preview slots are hidden first so rows from a previous selection never stay visible.
        installWorkspacePreviewPlaceholders(children);
        WorkspaceLayout layout = workspaceLayout();
        int index = selectedWorkspaceSlot(title);
        Widget body = children[260];
        // If no entry is selected, only the detail scroll height is recomputed. It then reaches to
        // 10 px above the action button, or above bodyBottom when there is no action.
        if (index < 0 || index >= ITEMS.length) {
            body.rawHeight = Math.max(1, (workspaceHasPrimaryAction() ? layout.actionY : layout.bodyBottom) - body.rawY - 10);
            configureProgressDetailScroll(children[225], body);
            refreshWorkspaceDecorations(children);
            return;
        }
        int iconId = ITEMS[index][0];
        int iconSize = layout.large ? 60 : 32;
        int y = layout.bodyTop + (layout.large ? 18 : 12);
        children[254] = rectangle(254, layout.detailX, y, iconSize, iconSize, 0x282a2c, 0);
        children[255] = itemIcon(255, iconId, layout.detailX + 2, y + 2, iconSize - 4, iconSize - 4);
        children[224].rawX = layout.detailX + iconSize + (layout.large ? 14 : 8);
        children[224].rawY = y;
        children[224].rawWidth = layout.detailWidth - iconSize - (layout.large ? 14 : 8);
        children[224].rawHeight = layout.large ? 48 : 32;
        children[256] = leftLabel(256, equippedTomesMode() ? tomePickerMode() ? "REPLACEMENT EFFECT" : "CURRENT SLOT EFFECT" : recycleMode() ? "REFUND: 20% OF RECIPE" : forgeMode() ? iconId == 30063 ? "OUTPUT: 5 ITEMS" : iconId == 30060 ? "ACCOUNT UNLOCK" : "OUTPUT: 1 ITEM" : progressMode() ? "REVIEW DETAILS BELOW" : "SELECTED EFFECT", layout.detailX, y + iconSize + (layout.large ? 8 : 4), layout.detailWidth, 13, 0x8ebbb7);
        children[256].fontId = 31001;
        children[256].textShadowed = false;

        int[][] materials = workspaceMaterials(index, iconId);
        int rowHeight = layout.large ? 34 : 22;
        int materialsBottom = workspaceHasPrimaryAction() ? layout.actionY : layout.bodyBottom;
        // At most 4 material rows are shown, stacked upward from the action button or body bottom.
        // Example on the large layout with 3 materials and actionY 400: materialsY = 400 - 15 - 3
        // * 34 = 283, and headingY = 283 - 23 = 260.
        int materialsY = materialsBottom - (layout.large ? 15 : 7) - Math.min(4, materials.length) * rowHeight;
        int headingY = materialsY - (layout.large ? 23 : 18);
        // The detail text is cut off 9 px above the materials heading so the two never overlap.
        body.rawHeight = Math.max(1, (materials.length > 0 ? headingY : materialsBottom) - body.rawY - 9);
        configureProgressDetailScroll(children[225], body);
        if (materials.length > 0) {
            children[257] = workspaceText(257, recycleMode() ? "Recovered Materials" : "Required Materials", layout.detailX, headingY, layout.detailWidth, 16, 0xdeb768, layout.large ? 31002 : 31001);
        }
        for (int i = 0; i < Math.min(4, materials.length); i++) {
            int rowY = materialsY + i * rowHeight;
            int materialIconSize = layout.large ? 28 : 18;
            int quantityWidth = layout.large ? 90 : 55;
            int held = inventoryAmount(materials[i][0]);
            children[242 + i] = rectangle(242 + i, layout.detailX, rowY, layout.detailWidth, rowHeight - 1, i % 2 == 0 ? 0x282a2c : 0x202123, 0);
            children[246 + i] = itemIcon(246 + i, materials[i][0], layout.detailX + 3, rowY + 2, materialIconSize, materialIconSize);
            int nameFont = layout.large ? 31002 : 31001;
            int nameWidth = layout.detailWidth - materialIconSize - quantityWidth - 12;
            children[250 + i] = workspaceText(250 + i, fitText(itemName(materials[i][0]), ObsidianInterfaceFonts.get(nameFont), nameWidth), layout.detailX + materialIconSize + 8, rowY + (layout.large ? 10 : 5), nameWidth, 16, 0xf2e7d0, nameFont);
            // The quantity turns red when the inventory holds less than required. Recycling rows
            // list recovered amounts and are never red.
            children[261 + i] = workspaceText(261 + i, recycleMode() ? "+" + materials[i][1] : held + " / " + materials[i][1], layout.detailX + layout.detailWidth - quantityWidth - 5, rowY + (layout.large ? 10 : 5), quantityWidth, 16, recycleMode() || held >= materials[i][1] ? 0x8ebbb7 : 0xd56a5c, nameFont);
            children[261 + i].textXAlignment = 2;
        }

        children[258] = hiddenRootChild(258);
        refresh(children[224]);
        refresh(children[225]);
        refresh(body);
        refreshWorkspaceDecorations(children);
    }

    private static int inventoryAmount(int itemId) {
        // The sum is kept in a long and capped at Integer.MAX_VALUE, so many large stacks cannot
        // overflow. A missing container counts as 0.
        ItemContainer inventory = (ItemContainer) ItemContainer.itemContainers.method6346(93L);
        if (inventory == null) {
            return 0;
        }
        long count = 0L;
        for (int slot = 0; slot < inventory.ids.length; slot++) {
            // Slots beyond the quantities array are skipped when the two arrays differ in length.
            if (inventory.ids[slot] == itemId && slot < inventory.quantities.length) {
                count += inventory.quantities[slot];
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    private static void refreshWorkspaceDecorations(Widget[] children) {
        // The range covers 242 up to 276 inclusive, which is why updateWorkspacePreview needs at
        // least 277 children.
        for (int index = 242; index < 277; index++) {
            refresh(children[index]);
        }
    }

}
