/*
 * Builds a card-style replacement for the choice widgets of interface 219 whenever the dialogue
 * title or options match a keyword pattern. load decides whether the window qualifies, stores the
 * title and pipe-joined options in static fields, and hands them to render. render grows the
 * interface's child array to 225 entries, hides native children 1 to 179 and writes new widgets
 * into slots from 180 up to 224. widgetUpdated keeps the two groups apart: while active, a change
 * to a native child triggers a full re-render from the stored strings, and a change to a custom
 * slot is only passed to WorldMapSectionType.method116 and revalidated. Rebuilding through
 * widgetUpdated happens only after a load has set active.
 */
package net.runelite.standalone;

import java.util.regex.Pattern;

/**
 * Replaces the native choice widgets of the Obsidian dialogue with a custom card layout.
 *
 * The dialogue title and the pipe-separated options are rendered into extra root
 * children of the interface; the custom children are hidden again when a
 * dialogue that is not an Obsidian window is loaded.
 */
public class CustomObsidianDialogueInterface {
  /**
   * Widget ids pack the interface into the upper 16 bits and the child into the lower 16, so this
   * value is what widgetUpdated compares against id >> 16.
   */
  private static final int INTERFACE_ID = 219;
  private static final int PANEL_CHILD_ID = 180;
  private static final int HEADER_CHILD_ID = 181;
  private static final int TITLE_CHILD_ID = 182;
  private static final int FOOTER_CHILD_ID = 183;
  /**
   * Option i uses three slots: background 190+i, title 210+i and detail 220+i. With five options
   * the highest slot is 224, one below ROOT_CHILD_COUNT.
   */
  public static final int OPTION_BACKGROUND_START = 190;
  public static final int OPTION_TEXT_START = 210;
  public static final int OPTION_DETAIL_START = 220;
  public static final int OPTION_COUNT = 5;
  /**
   * Length the child array is grown to, and the exclusive end of every loop over custom slots.
   */
  private static final int ROOT_CHILD_COUNT = 225;
  /**
   * Only ever applied to lowercased text, so the lowercase alternatives match any casing.
   */
  private static final Pattern OBSIDIAN_KEYWORDS = Pattern.compile("\\b(obsidian|forge|sigil|core|catalyst|perk|blessing"
    + "|socket|tome|upgrade|equipped gear|backpack gear|saved socketed)");

  /**
   * Plain RGB values with no alpha; transparency is set separately through transparencyTop.
   */
  private static final int COLOR_PANEL = 0x181a18;
  private static final int COLOR_HEADER = 0x45563b;
  private static final int COLOR_SURFACE = 0x292b27;
  private static final int COLOR_SURFACE_ALT = 0x232521;
  private static final int COLOR_HOVER = 0x3f4a3a;
  private static final int COLOR_ACCENT = 0xdca346;
  private static final int COLOR_TEXT = 0xf2e7d0;
  private static final int COLOR_MUTED = 0xbcb9aa;

  /**
   * Set by load; widgetUpdated uses it to choose between rebuilding and only refreshing custom
   * slots.
   */
  private static boolean active;
  /**
   * Kept so widgetUpdated can re-render without the caller supplying the strings again. They are
   * left unchanged when a non-matching dialogue is loaded.
   */
  private static String lastTitle = "";
  private static String lastJoinedOptions = "";

  /**
   * Null title or options become empty strings before they are stored, so render and the helpers
   * always receive non-null text. A non-matching dialogue only hides the custom slots 180 to 224.
   */
  public static void load(String title, String joinedOptions) {
    if (!isObsidianWindow(title, joinedOptions)) {
      active = false;
      hideCustom();
      return;
    }

    active = true;
    lastTitle = title == null ? "" : title;
    lastJoinedOptions = joinedOptions == null ? "" : joinedOptions;
    render(lastTitle, lastJoinedOptions);
  }

  private static void render(String title, String joinedOptions) {
    String[] options = splitOptions(joinedOptions);
    Widget[] widgets = ensureWidgets();
    // ensureWidgets returns null when the interface's children are not loaded, and then nothing is
    // drawn.
    if (widgets == null) return;

    // Native children are hidden before the custom ones are written, so the native choice layout
    // does not show alongside the cards.
    hideOriginalWidgets(widgets);

    // The panel spans x 8 to 504 and y 4 to 322. The header and title sit at its top, and the
    // footer at y 304 sits below the last card, which ends at y 290.
    widgets[PANEL_CHILD_ID] = rectangle(PANEL_CHILD_ID, 8, 4, 496, 318, COLOR_PANEL, 3);
    widgets[HEADER_CHILD_ID] = rectangle(HEADER_CHILD_ID, 16, 10, 480, 32, COLOR_HEADER, 2);
    widgets[TITLE_CHILD_ID] = label(TITLE_CHILD_ID, safeTitle(title), 28, 17, 456, 18, COLOR_ACCENT, 496, 1);
    widgets[FOOTER_CHILD_ID] = label(FOOTER_CHILD_ID, footerText(title), 24, 304, 464, 12, COLOR_MUTED, 494, 1);

    for (int i = 0; i < OPTION_COUNT; i++) {
      // A slot counts as used only if the split produced it and it is not blank after trimming.
      // For example "Forge|  |Back" fills cards 0 and 2 and hides cards 1, 3 and 4.
      boolean used = i < options.length && options[i] != null && !options[i].trim().isEmpty();
      int x = optionX(i);
      int y = optionY(i);
      int width = optionWidth(i);
      int height = optionHeight(i);
      int backgroundId = OPTION_BACKGROUND_START + i;
      int textId = OPTION_TEXT_START + i;
      int detailId = OPTION_DETAIL_START + i;

      if (used) {
        String cleaned = clean(options[i]);
        widgets[backgroundId] = optionBackground(backgroundId, x, y, width, height, i);
        // Both text lines are inset 14 px on each side (width - 28); the title starts 6 px and the
        // detail 25 px below the top of the 44-px card.
        widgets[textId] = optionText(textId, optionTitle(cleaned), x + 14, y + 6, width - 28, 14, i);
        widgets[detailId] = optionText(detailId, optionDetail(cleaned), x + 14, y + 25, width - 28, 12, i);
      } else {
        // Unused slots get new hidden widgets rather than null, which replaces any card left from
        // an earlier render that had more options.
        widgets[backgroundId] = hiddenRootChild(backgroundId);
        widgets[textId] = hiddenRootChild(textId);
        widgets[detailId] = hiddenRootChild(detailId);
      }
    }

    UserComparator5.Widget_interfaceComponents[INTERFACE_ID] = widgets;
    // Only non-null slots are refreshed. Slots 184-189, 195-209 and 215-219 are never written
    // here, so they are skipped unless a widget was already in them.
    for (int childId = PANEL_CHILD_ID; childId < ROOT_CHILD_COUNT; childId++) {
      Widget child = widgets[childId];
      if (child != null) {
        WorldMapSectionType.method116(child);
        ViewportMouse.client.revalidateWidget(child);
      }
    }
  }

  public static void widgetUpdated(Widget widget) {
    // The id's upper 16 bits select the interface and the lower 16 the child; for example id
    // 0x00DB00B4 is interface 219, child 180.
    if (widget == null || widget.id >> 16 != INTERFACE_ID) return;
    int childId = widget.id & 0xffff;
    // While inactive, custom slots are still refreshed and native children are not touched.
    if (!active) {
      if (childId >= PANEL_CHILD_ID && childId < ROOT_CHILD_COUNT) {
        WorldMapSectionType.method116(widget);
        ViewportMouse.client.revalidateWidget(widget);
      }
      return;
    }
    if (childId < PANEL_CHILD_ID) {
      // A native child changed: hide the native children again and rebuild the
      // custom panel from the current dialogue state.
      render(lastTitle, lastJoinedOptions);
    } else if (childId >= PANEL_CHILD_ID && childId < ROOT_CHILD_COUNT) {
      WorldMapSectionType.method116(widget);
      ViewportMouse.client.revalidateWidget(widget);
    }
  }

  private static boolean isObsidianWindow(String title, String joinedOptions) {
    // A keyword counts at the start of a word of the title or options ("perks", "<col=ff9040>Forge"),
    // not inside a longer one ("score", "customer"). Null parts count as empty.
    String value = ((title == null ? "" : title) + " " + (joinedOptions == null ? "" : joinedOptions)).toLowerCase();
    // find searches the whole joined string, so a keyword in any single option is enough.
    return OBSIDIAN_KEYWORDS.matcher(value).find();
  }

  /**
   * Grows the child array to 225 slots by copying it into a new array and publishing that array,
   * so every custom index up to 224 exists. An array that is already long enough is returned as
   * is.
   */
  private static Widget[] ensureWidgets() {
    Widget[] widgets = UserComparator5.Widget_interfaceComponents[INTERFACE_ID];
    if (widgets == null) return null;
    if (widgets.length >= ROOT_CHILD_COUNT) return widgets;

    Widget[] expanded = new Widget[ROOT_CHILD_COUNT];
    System.arraycopy(widgets, 0, expanded, 0, widgets.length);
    UserComparator5.Widget_interfaceComponents[INTERFACE_ID] = expanded;
    return expanded;
  }

  private static void hideOriginalWidgets(Widget[] widgets) {
    // Starts at child 1, so child 0 is never hidden, and stops at 180 or the array's end,
    // whichever comes first.
    for (int childId = 1; childId < Math.min(PANEL_CHILD_ID, widgets.length); childId++) {
      Widget widget = widgets[childId];
      if (widget != null) widget.isHidden = true;
    }
  }

  private static void hideCustom() {
    Widget[] widgets = UserComparator5.Widget_interfaceComponents[INTERFACE_ID];
    if (widgets == null) return;
    // The array is read without being grown, so Math.min keeps the loop inside a shorter array.
    for (int childId = PANEL_CHILD_ID; childId < Math.min(ROOT_CHILD_COUNT, widgets.length); childId++) {
      Widget child = widgets[childId];
      if (child != null) {
        child.isHidden = true;
        WorldMapSectionType.method116(child);
        ViewportMouse.client.revalidateWidget(child);
      }
    }
  }

  /**
   * color and color2 take the same value; optionBackground later reads transparencyTop back for
   * its mouse-leave handler.
   */
  private static Widget rectangle(int childId, int x, int y, int width, int height, int color, int transparency) {
    Widget child = baseRootChild(childId, 3, x, y, width, height);
    child.fill = true;
    child.color = color;
    child.color2 = color;
    child.transparencyTop = transparency;
    return child;
  }

  private static Widget optionBackground(int childId, int x, int y, int width, int height, int index) {
    // Even indexes use COLOR_SURFACE and odd ones COLOR_SURFACE_ALT. The mouse-leave array carries
    // this same colour and transparency 8, so each card goes back to its own shade.
    int normalColor = index % 2 == 0 ? COLOR_SURFACE : COLOR_SURFACE_ALT;
    Widget child = rectangle(childId, x, y, width, height, normalColor, 8);
    child.buttonType = 1;
    child.hasListener = true;
    child.dataText = "Select";
    child.setAction(0, "Select");
    child.onMouseOver = new Object[]{1015, -2147483645, -2147483643, COLOR_HOVER, 0};
    child.onMouseLeave = new Object[]{1015, -2147483645, -2147483643, normalColor, child.transparencyTop};
    CustomInterfaceEdits.unlock(child.id, -1, -1, 0);
    return child;
  }

  /**
   * Background, title and detail widgets each get the same Select action and the same unlock call.
   */
  private static Widget optionText(int childId, String text, int x, int y, int width, int height, int index) {
    // Text colour alternates like the backgrounds; detail text also carries its own inline
    // <col=bcb9aa> tag from optionDetail.
    Widget child = label(childId, text, x, y, width, height, index % 2 == 0 ? COLOR_TEXT : COLOR_ACCENT, 494, 0);
    child.buttonType = 1;
    child.hasListener = true;
    child.dataText = "Select";
    child.setAction(0, "Select");
    CustomInterfaceEdits.unlock(child.id, -1, -1, 0);
    return child;
  }

  /**
   * Vertical alignment is fixed at 1. Horizontal alignment comes from the caller: 1 for the title
   * and footer, 0 for option text.
   */
  private static Widget label(int childId, String text, int x, int y, int width, int height, int color, int fontId, int alignment) {
    Widget child = baseRootChild(childId, 4, x, y, width, height);
    child.fontId = fontId;
    child.text = text;
    child.textShadowed = true;
    child.textXAlignment = alignment;
    child.textYAlignment = 1;
    child.color = color;
    return child;
  }

  private static Widget hiddenRootChild(int childId) {
    Widget child = baseRootChild(childId, 4, 0, 0, 0, 0);
    child.text = "";
    child.isHidden = true;
    return child;
  }

  /**
   * Raw and final size take the same values and isHidden starts false, so each custom child is
   * visible unless the caller hides it.
   */
  private static Widget baseRootChild(int childId, int type, int x, int y, int width, int height) {
    Widget child = new Widget();
    child.id = (INTERFACE_ID << 16) | childId;
    child.parentId = rootParentId();
    child.childIndex = childId;
    child.type = type;
    child.isIf3 = true;
    child.isHidden = false;
    child.rawX = x;
    child.rawY = y;
    child.rawWidth = width;
    child.rawHeight = height;
    child.width = width;
    child.height = height;
    return child;
  }

  private static int rootParentId() {
    // Custom children take the parent of native child 1 so they sit beside the native children.
    // INTERFACE_ID << 16 is used when child 1 is absent.
    Widget anchor = Canvas.get(INTERFACE_ID, 1);
    return anchor == null ? INTERFACE_ID << 16 : anchor.parentId;
  }

  private static String[] splitOptions(String joinedOptions) {
    // Blank input yields no options, and more than five pieces are cut to the first five.
    // String.split drops trailing empty pieces, so "A|B||" gives two options.
    if (joinedOptions == null || joinedOptions.trim().isEmpty()) return new String[0];
    String[] split = joinedOptions.split("\\|");
    if (split.length <= OPTION_COUNT) return split;
    String[] limited = new String[OPTION_COUNT];
    System.arraycopy(split, 0, limited, 0, OPTION_COUNT);
    return limited;
  }

  private static String safeTitle(String title) {
    String cleaned = clean(title);
    // Falls back to "Obsidian" when tag removal leaves nothing; otherwise it capitalises the first
    // letter and caps the length at 54.
    return cleaned.isEmpty() ? "Obsidian" : limit(sentenceCase(cleaned), 54);
  }

  private static String footerText(String title) {
    String value = title == null ? "" : title.toLowerCase();
    // Checks run in order, so a title containing both "forge" and "upgrade" gets the forge line.
    if (value.contains("forge")) return "Materials are taken from your inventory only after you confirm.";
    if (value.contains("socket")) return "Sockets attach learned perk effects to physical equipment.";
    if (value.contains("blessing")) return "Select a blessing to review its effect before equipping it.";
    if (value.contains("perk")) return "Use a physical Perk Tome once to learn its matching perk.";
    if (value.contains("upgrade")) return "Review the result and material cost before applying an upgrade.";
    return "Choose an option to continue.";
  }

  private static String optionTitle(String option) {
    // Text before the first " - " is the title. The prefixes are stripped in order, Preview then
    // View, so "Preview: View: x" loses both.
    String[] parts = option.split(" - ", 2);
    String title = parts[0];
    if (title.startsWith("Preview: ")) title = title.substring("Preview: ".length());
    if (title.startsWith("View: ")) title = title.substring("View: ".length());
    return limit(sentenceCase(title), 46);
  }

  private static String optionDetail(String option) {
    // Text after the first " - " becomes the detail: "Forge core - needs 3 shards" shows "Forge
    // core" over "Needs 3 shards". Without a separator, options starting with "back" or containing
    // "next" or "previous" get fixed labels.
    String[] parts = option.split(" - ", 2);
    if (parts.length > 1) return "<col=bcb9aa>" + limit(sentenceCase(parts[1]), 64);
    if (option.toLowerCase().startsWith("back")) return "<col=bcb9aa>Return";
    if (option.toLowerCase().contains("next") || option.toLowerCase().contains("previous")) {
      return "<col=bcb9aa>Page navigation";
    }
    return "<col=bcb9aa>Select";
  }

  private static int optionX(int index) {
    return 20;
  }

  /**
   * All cards share x 20, width 472 and height 44 and are stacked 49 px apart, leaving 5-px gaps;
   * index 4 starts at y 246 and ends at 290.
   */
  private static int optionY(int index) {
    return 50 + index * 49;
  }

  private static int optionWidth(int index) {
    return 472;
  }

  private static int optionHeight(int index) {
    return 44;
  }

  private static String clean(String value) {
    if (value == null) return "";
    // Removes every <...> tag, such as colour codes, and all square brackets, then trims.
    return value.replaceAll("<[^>]+>", "").replace("[", "").replace("]", "").trim();
  }

  /**
   * Capitalises the first letter even after leading digits or symbols, so "3 cores" becomes "3
   * Cores". Text with no letters comes back trimmed but unchanged.
   */
  private static String sentenceCase(String value) {
    String text = value == null ? "" : value.trim();
    if (text.isEmpty()) return "";
    for (int i = 0; i < text.length(); i++) {
      if (Character.isLetter(text.charAt(i))) {
        return text.substring(0, i) + Character.toUpperCase(text.charAt(i)) + text.substring(i + 1);
      }
    }
    return text;
  }

  private static String limit(String value, int max) {
    if (value == null) return "";
    if (value.length() <= max) return value;
    // Longer text is cut to max - 3 characters plus "...", so the result is exactly max long; 60
    // characters with max 54 give 51 plus the ellipsis.
    return value.substring(0, Math.max(0, max - 3)) + "...";
  }
}
