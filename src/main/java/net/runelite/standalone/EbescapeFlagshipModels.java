/*
 * Decides which item ids count as live flagship weapons and overrides their definitions with fixed
 * model ids. A disabled set is read once when the class loads, from a system property and an
 * optional file in the user's home directory. Any id in that set is refused by both isLiveFlagship
 * and apply, so adding an id there removes it from both checks. hasFlagshipWeaponEquipped takes a
 * player's weapon slot value and checks it against the same rules.
 */
package net.runelite.standalone;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * Flagship custom weapons shipped as normal ItemDefinition model overrides.
 */
final class EbescapeFlagshipModels {
    /**
     * Read once during class initialization, so later changes to the property or the file have no
     * effect until the class is loaded again.
     */
    private static final Set<Integer> DISABLED = parseDisabled();

    private EbescapeFlagshipModels() {
    }

    static boolean isLiveFlagship(int itemId) {
        if (DISABLED.contains(itemId)) {
            return false;
        }
        // These six ids must match the cases in apply; an id listed here but missing there would
        // count as live without having its models reassigned.
        switch (itemId) {
            case 31100:
            case 31127:
            case 31146:
            case 31158:
            case 31167:
            case 31196:
                return true;
            default:
                return false;
        }
    }

    static boolean hasFlagshipWeaponEquipped(PlayerAppearance appearance) {
        if (appearance == null) {
            return false;
        }
        // The code reads slot 3 as the weapon. Values under 512 are treated as holding no item,
        // and larger values carry the item id plus 512, so 31612 checks item 31100.
        int weapon = appearance.equipment[3];
        if (weapon < 512) {
            return false;
        }
        return isLiveFlagship(weapon - 512);
    }

    /**
     * Returns true only when the definition was rewritten. It returns false for null, for disabled
     * ids and for ids not listed.
     */
    static boolean apply(ItemDefinition def) {
        if (def == null || DISABLED.contains(def.id)) {
            return false;
        }
        switch (def.id) {
            case 31100:
                assign(def, 60000, 60100, 60101);
                return true;
            case 31127:
                assign(def, 60009, 60106, 60107);
                return true;
            case 31146:
                assign(def, 60012, 60108, 60109);
                return true;
            case 31158:
                assign(def, 60015, 60110, 60111);
                return true;
            case 31167:
                assign(def, 60006, 60104, 60105);
                return true;
            case 31196:
                assign(def, 60003, 60102, 60103);
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears the secondary models, offsets, recolors and retextures so that no earlier value of
     * def can alter the new models. Setting resize to 128 on each axis is the scale used for every
     * flagship.
     */
    private static void assign(ItemDefinition def, int inventoryModel, int maleModel, int femaleModel) {
        def.model = inventoryModel;
        def.maleModel = maleModel;
        def.femaleModel = femaleModel;
        def.maleModel1 = -1;
        def.maleModel2 = -1;
        def.femaleModel1 = -1;
        def.femaleModel2 = -1;
        def.maleOffset = 0;
        def.femaleOffset = 0;
        def.recolorFrom = null;
        def.recolorTo = null;
        def.retextureFrom = null;
        def.retextureTo = null;
        def.resizeX = 128;
        def.resizeY = 128;
        def.resizeZ = 128;
    }

    private static Set<Integer> parseDisabled() {
        Set<Integer> out = new HashSet<>();
        // Values from the property and from the file are merged into one set; an id named in
        // either source is disabled.
        parseTokens(out, System.getProperty("ebescape.disableFlagshipModels", ""));
        try {
            Path rollback = Paths.get(System.getProperty("user.home"), ".ebescape", "disabled-flagship-models.txt");
            if (Files.isRegularFile(rollback)) {
                for (String line : Files.readAllLines(rollback, StandardCharsets.UTF_8)) {
                    parseTokens(out, line);
                }
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static void parseTokens(Set<Integer> out, String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return;
        }
        // Tokens are split on commas and whitespace. Leading whitespace gives an empty first
        // token, which fails to parse and is skipped, as are non-numeric tokens. For example "
        // 31100, x,31127" disables 31100 and 31127.
        for (String token : raw.split("[,\\s]+")) {
            try {
                out.add(Integer.parseInt(token.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
