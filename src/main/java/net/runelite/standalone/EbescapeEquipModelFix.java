/*
 * Adjusts the equip-time geometry of certain item models, keyed by item id and equip model id.
 * applyEquipped changes vertices in place on a given model, but only for item 31031 and only when
 * that item is not a live flagship. prepareFlagshipEquipped instead returns a new ModelData built
 * from the loaded one, and it does so only for live flagship items. Both defer to
 * EbescapeFlagshipModels.isLiveFlagship, so an item is handled by one path or the other, never
 * both.
 */
package net.runelite.standalone;

/**
 * Applies equipped-transform fixes for specific item models.
 */
final class EbescapeEquipModelFix {
    private EbescapeEquipModelFix() {
    }

    static void applyEquipped(ModelData model, int itemId, int equipModelId) {
        if (model == null) {
            return;
        }
        // Live flagships are handled by prepareFlagshipEquipped, so they are skipped here.
        if (EbescapeFlagshipModels.isLiveFlagship(itemId)) {
            return;
        }
        if (itemId == 31031) {
            applyVoidRifle(model, equipModelId);
        }
    }

    static ModelData prepareFlagshipEquipped(ModelData loaded, int itemId) {
        if (loaded != null && EbescapeFlagshipModels.isLiveFlagship(itemId)) {
            // Built from loaded rather than changing it, so the caller gets a separate model and
            // the loaded one is not modified here.
            ModelData model = new ModelData(loaded, false, true, true, true);
            model.method2775();
            model.method2774();
            model.method2776();
            // Boolean.getBoolean is true only when the system property equals "true" (case
            // ignored); the dump is limited to item 31100.
            if (Boolean.getBoolean("ebescape.debugFlagshipBounds") && itemId == 31100) {
                System.out.println("EBESCAPE_FLAGSHIP_BOUNDS item=" + itemId + " vertices=" + model.verticesCount
                        + " faces=" + model.faceCount + " aabbX=[" + model.field1635 + "," + model.field1604
                        + "] aabbY=[-" + model.height + "," + model.field1634 + "] aabbZ=[" + model.field1642 + ","
                        + model.field1637 + "]");
            }
            return model;
        }
        return loaded;
    }

    private static void applyVoidRifle(ModelData model, int equipModelId) {
        // Equip model ids other than these three leave the model unchanged.
        switch (equipModelId) {
            case 50001:
                rotateY90Ccw(model);
                model.method2784(0, 2, 48);
                break;
            case 50002:
                rotateY270Ccw(model);
                model.method2784(0, 2, 52);
                break;
            case 50003:
                // Two quarter turns make a half turn: (x, z) = (10, 5) becomes (5, -10), then
                // (-10, -5), so both x and z are negated.
                rotateY90Ccw(model);
                rotateY90Ccw(model);
                model.method2784(0, 4, 40);
                break;
            default:
                break;
        }
    }

    /* Y-axis rotate 90 CCW: new_x = z, new_z = -x */
    static void rotateY90Ccw(ModelData model) {
        // Example: a vertex at x = 10, z = 5 ends at x = 5, z = -10. The y values are not touched.
        for (int i = 0; i < model.verticesCount; ++i) {
            int x = model.verticesX[i];
            model.verticesX[i] = model.verticesZ[i];
            model.verticesZ[i] = -x;
        }
        // Called after the vertices are moved, so it runs on the rotated coordinates.
        model.method2775();
    }

    /* Y-axis rotate 270 CCW: new_z = x, new_x = -z */
    static void rotateY270Ccw(ModelData model) {
        // This is the inverse of rotateY90Ccw: x = 10, z = 5 becomes x = -5, z = 10.
        for (int i = 0; i < model.verticesCount; ++i) {
            int z = model.verticesZ[i];
            model.verticesZ[i] = model.verticesX[i];
            model.verticesX[i] = -z;
        }
        model.method2775();
    }
}
