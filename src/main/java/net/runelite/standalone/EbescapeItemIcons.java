/*
 * Builds 36x32 item sprites for item ids 31100 to 31198 from PNG files on the classpath. Each
 * image is read at most once, converted to opaque RGB with 0 meaning transparent, and cached by
 * its offset from 31100. Each call to create copies the cached pixels into a new Sprite and then
 * adds the requested border, shadow and quantity text to that copy, so the cache itself is never
 * drawn on. It returns null for ids out of range and for images that are missing or the wrong
 * size.
 */
package net.runelite.standalone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Exact 36x32 item icons shipped as classpath PNGs (alpha below 128 is transparent).
 */
final class EbescapeItemIcons {
    /**
     * The 99 slots cover ids 31100 to 31198; item 31100 is stored at index 0.
     */
    private static final int[][] PIXELS = new int[99][];
    private static final boolean[] LOADED = new boolean[99];

    private EbescapeItemIcons() {
    }

    static Sprite create(int itemId, int quantity, int borderThickness, int shadowColor, int quantityMode) {
        if (itemId < 31100 || itemId > 31198) {
            return null;
        }
        int index = itemId - 31100;
        if (!LOADED[index]) {
            // Marked before the read, so a missing, unreadable or wrongly sized image is not read
            // again and create keeps returning null for it.
            LOADED[index] = true;
            try (InputStream in = EbescapeItemIcons.class.getResourceAsStream("/ebescape/items/" + itemId + ".png")) {
                if (in != null) {
                    BufferedImage image = ImageIO.read(in);
                    if (image != null && image.getWidth() == 36 && image.getHeight() == 32) {
                        int[] pixels = image.getRGB(0, 0, 36, 32, null, 0, 36);
                        for (int i = 0; i < pixels.length; ++i) {
                            int argb = pixels[i];
                            // Pixels with alpha below 128 become 0. Any other pixel keeps its RGB
                            // value, but with a minimum of 1, so opaque black 0xFF000000 is stored
                            // as 1 and is not taken for transparent.
                            pixels[i] = (argb >>> 24) < 128 ? 0 : Math.max(1, argb & 0xFFFFFF);
                        }
                        PIXELS[index] = pixels;
                    }
                }
            } catch (IOException ignored) {
            }
        }
        if (PIXELS[index] == null) {
            return null;
        }
        Sprite sprite = new Sprite(36, 32);
        System.arraycopy(PIXELS[index], 0, sprite.pixels, 0, sprite.pixels.length);
        if (borderThickness >= 1) {
            sprite.method6104(1);
        }
        // A thickness of 2 calls method6104 twice, first with 1 and then with 16777215.
        if (borderThickness >= 2) {
            sprite.method6104(16777215);
        }
        if (shadowColor != 0) {
            sprite.method6105(shadowColor);
        }
        if (quantityMode == 1) {
            // Drawing is redirected into the sprite's pixels, so the current target and clip are
            // saved first. The finally block restores them even if drawing the text throws.
            int[] oldPixels = Rasterizer2D.Rasterizer2D_pixels;
            int oldWidth = Rasterizer2D.Rasterizer2D_width;
            int oldHeight = Rasterizer2D.Rasterizer2D_height;
            int[] clip = new int[4];
            Rasterizer2D.method6412(clip);
            try {
                Rasterizer2D.method6409(sprite.pixels, 36, 32);
                // The quantity is drawn at x 0, y 9 in color 0xFFFF00.
                FaceNormal.ItemDefinition_fontPlain11.drawTextLeftAligned(class22.method456(quantity), 0, 9, 16776960, 1);
            } finally {
                Rasterizer2D.method6409(oldPixels, oldWidth, oldHeight);
                Rasterizer2D.method6429(clip);
            }
        }
        return sprite;
    }
}
