/*
 * Builds bitmap fonts on demand from the JDK's logical Serif and SansSerif faces and blends their
 * glyphs into the Rasterizer2D pixel buffer. get checks the id range and returns a cached font, or
 * has create turn all 256 windows-1252 byte values into anti-aliased alpha masks and stores the
 * result. drawGlyph takes one such mask, a packed RGB colour and an opacity scaled against 255,
 * and mixes it into the clipped part of the buffer.
 */
package net.runelite.standalone;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

final class ObsidianInterfaceFonts
{
	/**
	 * The ids are consecutive: get rejects anything outside SMALL..DETAIL and uses id - SMALL to
	 * index its size table, so new ids must stay contiguous.
	 */
	static final int SMALL = 31_001;
	static final int BODY = 31_002;
	static final int ROW = 31_003;
	static final int TITLE = 31_004;
	static final int LARGE_TITLE = 31_005;
	static final int DETAIL = 31_006;

	/**
	 * Filled lazily by get and never cleared; access goes through the synchronized get.
	 */
	private static final Map<Integer, Font> FONTS = new HashMap<>();
	private static final Charset CP1252 = Charset.forName("windows-1252");

	private ObsidianInterfaceFonts()
	{
	}

	/**
	 * Returns null for ids outside the range. Sizes follow id order: SMALL 10, BODY 12, ROW 14,
	 * TITLE 16, LARGE_TITLE 24, DETAIL 20 points. TITLE, LARGE_TITLE and DETAIL use Serif; the
	 * others use SansSerif.
	 */
	static synchronized Font get(int id)
	{
		if (id < SMALL || id > DETAIL)
		{
			return null;
		}

		Font font = FONTS.get(id);
		if (font != null)
		{
			return font;
		}

		int[] sizes = {10, 12, 14, 16, 24, 20};
		boolean serif = id == TITLE || id == LARGE_TITLE || id == DETAIL;
		font = create(new java.awt.Font(serif ? "Serif" : "SansSerif", java.awt.Font.PLAIN, sizes[id - SMALL]));
		FONTS.put(id, font);
		return font;
	}

	private static Font create(java.awt.Font awtFont)
	{
		// Slots 0-255 hold each character's advance, capped at 255 before the byte cast; slot 256
		// holds the font ascent.
		byte[] advances = new byte[257];
		int[] left = new int[256];
		int[] top = new int[256];
		int[] width = new int[256];
		int[] height = new int[256];
		byte[][] pixels = new byte[256][];

		// A canvas four times the point size leaves room for a glyph drawn at (4, 4 + ascent); a
		// 12-point font gets a 48x48 image.
		int size = awtFont.getSize() * 4;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setFont(awtFont);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics metrics = graphics.getFontMetrics();
		advances[256] = (byte) metrics.getAscent();

		for (int character = 0; character < 256; character++)
		{
			// Each byte is decoded as windows-1252, so table indices match that code page.
			String value = new String(new byte[]{(byte) character}, CP1252);
			advances[character] = (byte) Math.min(255, metrics.stringWidth(value));
			// AlphaComposite.Clear resets every pixel to transparent so no earlier glyph leaks
			// into this scan, then drawing switches back to SrcOver in white.
			graphics.setComposite(AlphaComposite.Clear);
			graphics.fillRect(0, 0, size, size);
			graphics.setComposite(AlphaComposite.SrcOver);
			graphics.setColor(Color.WHITE);
			// Control bytes below 32 and byte 127 are measured but not drawn, so they end up with
			// an empty mask.
			if (character >= 32 && character != 127)
			{
				graphics.drawString(value, 4, 4 + metrics.getAscent());
			}

			int minX = size;
			int minY = size;
			int maxX = -1;
			int maxY = -1;
			for (int y = 0; y < size; y++)
			{
				for (int x = 0; x < size; x++)
				{
					// Any pixel with non-zero alpha widens the tight bounding box.
					if ((image.getRGB(x, y) >>> 24) != 0)
					{
						minX = Math.min(minX, x);
						minY = Math.min(minY, y);
						maxX = Math.max(maxX, x);
						maxY = Math.max(maxY, y);
					}
				}
			}

			// Nothing was drawn, so left, top, width and height stay 0 and the mask is empty.
			if (maxX < minX)
			{
				pixels[character] = new byte[0];
				continue;
			}

			// Offsets are relative to the pen origin at (4, 4), so top counts from the top of the
			// ascent rather than from the baseline.
			left[character] = minX - 4;
			top[character] = minY - 4;
			width[character] = maxX - minX + 1;
			height[character] = maxY - minY + 1;
			byte[] glyph = new byte[width[character] * height[character]];
			for (int y = 0; y < height[character]; y++)
			{
				for (int x = 0; x < width[character]; x++)
				{
					// Only alpha is kept; because the glyph is drawn in white, alpha is the
					// anti-aliased coverage from 0 to 255.
					glyph[y * width[character] + x] = (byte) (image.getRGB(minX + x, minY + y) >>> 24);
				}
			}
			pixels[character] = glyph;
		}

		graphics.dispose();
		Font font = new Font(advances, left, top, width, height, null, pixels);
		font.smoothGlyphs = true;
		return font;
	}

	/**
	 * Draws a width x height alpha mask with its top-left corner at (x, y), skipping pixels
	 * outside the Rasterizer2D clip rectangle; pixels must hold at least width*height bytes.
	 */
	static void drawGlyph(byte[] pixels, int x, int y, int width, int height, int color, int alpha)
	{
		int minX = Math.max(x, Rasterizer2D.Rasterizer2D_xClipStart);
		int minY = Math.max(y, Rasterizer2D.Rasterizer2D_yClipStart);
		int maxX = Math.min(x + width, Rasterizer2D.Rasterizer2D_xClipEnd);
		int maxY = Math.min(y + height, Rasterizer2D.Rasterizer2D_yClipEnd);
		for (int destinationY = minY; destinationY < maxY; destinationY++)
		{
			for (int destinationX = minX; destinationX < maxX; destinationX++)
			{
				// Scales mask coverage by alpha with rounding: a mask value of 255 and an alpha of
				// 128 give (32640 + 127) / 255 = 128.
				int coverage = (((pixels[(destinationY - y) * width + destinationX - x] & 0xFF) * alpha)
					+ 127) / 255;
				if (coverage == 0)
				{
					continue;
				}

				int offset = destinationY * Rasterizer2D.Rasterizer2D_width + destinationX;
				int destination = Rasterizer2D.Rasterizer2D_pixels[offset];
				// Inverse is 256 minus coverage, so the two weights sum to 256 and the later >>> 8
				// divides by 256.
				int inverse = 256 - coverage;
				// Red and blue are weighted in a single multiply, and the mask keeps the top byte
				// of each 16-bit lane. Green is handled separately because it would collide with
				// them. The red lane can reach bit 31, which is why the shift is unsigned.
				int redBlue = (color & 0xff00ff) * coverage + (destination & 0xff00ff) * inverse & ~0xff00ff;
				int green = (color & 0x00ff00) * coverage + (destination & 0x00ff00) * inverse & 0xff0000;
				Client.drawAlpha(Rasterizer2D.Rasterizer2D_pixels, offset, (redBlue + green) >>> 8, Math.min(255, coverage));
			}
		}
	}
}
