package net.runelite.standalone;

import java.util.Arrays;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ObsidianInterfaceFontsTest
{
	@Test
	public void widgetFontsDrawTheirGlyphsIntoTheRasterizer()
	{
		final Widget widget = new Widget();
		for (int id = 31001; id <= 31006; id++)
		{
			widget.fontId = id;
			final Font font = widget.method3972();
			assertSame(font, ObsidianInterfaceFonts.get(id));
			assertTrue(font.smoothGlyphs);
		}
		// Point sizes 10 (31001), 16 (31004) and 24 (31005).
		assertTrue(ObsidianInterfaceFonts.get(31001).ascent < ObsidianInterfaceFonts.get(31004).ascent
			&& ObsidianInterfaceFonts.get(31004).ascent < ObsidianInterfaceFonts.get(31005).ascent);
		widget.fontId = 495;
		assertNull(widget.method3972());
		assertNull(ObsidianInterfaceFonts.get(31007));

		final Font font = ObsidianInterfaceFonts.get(31004);
		final int[] target = new int[40 * 30];
		Rasterizer2D.method6409(target, 40, 30);
		final int w = font.widths['H'];
		ObsidianInterfaceFonts.drawGlyph(font.pixels['H'], 3, 2, w, font.heights['H'], 0xffffff, 255);
		for (int y = 0; y < 30; y++)
		{
			for (int x = 0; x < 40; x++)
			{
				final boolean inside = x >= 3 && x < 3 + w && y >= 2 && y < 2 + font.heights['H'];
				final int coverage = inside ? font.pixels['H'][(y - 2) * w + x - 3] & 0xff : 0;
				assertPixel(coverage * 0x010101, coverage, target[y * 40 + x]);
			}
		}
	}

	@Test
	public void glyphTablesHoldCoverageFromTheLineTop()
	{
		final Font font = ObsidianInterfaceFonts.get(31002);
		final int h = 'H';
		assertEquals(font.widths[h] * font.heights[h], font.pixels[h].length);
		assertTrue(font.leftBearings[h] >= 0 && font.leftBearings[h] < 3);
		// Capitals end on the baseline, one ascent below the line top; 'g' goes below it.
		assertEquals(font.ascent, font.topBearings[h] + font.heights[h], 1);
		assertTrue(font.topBearings['g'] + font.heights['g'] > font.ascent + 1);
		int full = 0;
		int partial = 0;
		// Antialiased: straight stems are fully covered, slanted edges partly.
		for (byte coverage : font.pixels['A'])
		{
			full += coverage == (byte) 255 ? 1 : 0;
			partial += coverage != 0 && coverage != (byte) 255 ? 1 : 0;
		}
		assertTrue(full > 0 && partial > 0);
		assertEquals(2 * font.advances[h], font.method5324("H<col=ff0000>H"));
		// Space and control codes take their width but have no pixels.
		assertTrue(font.advances[' '] > 0);
		assertEquals(0, font.pixels[' '].length + font.pixels['\n'].length + font.widths[' ']);
		// Table index n is CP1252 code n (0x80 the euro sign, 0x99 the trade mark), not a control code.
		assertFalse(Arrays.equals(font.pixels[0x80], font.pixels[0x99]));
	}

	@Test
	public void drawGlyphBlendsByCoverageTimesAlphaInsideTheClip()
	{
		final int[] target = new int[4 * 3];
		Arrays.fill(target, 0xff0000ff);
		Rasterizer2D.method6409(target, 4, 3);
		Rasterizer2D.Rasterizer2D_xClipStart = 1;
		ObsidianInterfaceFonts.drawGlyph(new byte[]{(byte) 255, (byte) 128, 0, 64, (byte) 255, (byte) 255}, 0, 0, 3, 2,
			0x00ff00, 255);
		ObsidianInterfaceFonts.drawGlyph(new byte[]{(byte) 255, (byte) 255}, 2, 2, 2, 1, 0xffffff, 128);
		final int[][] expected = {
			{0xff0000ff, 0x008080, 0xff0000ff, 0xff0000ff},
			{0xff0000ff, 0x00ff00, 0x00ff00, 0xff0000ff},
			{0xff0000ff, 0xff0000ff, 0x8080ff, 0x8080ff}};
		final int[][] coverage = {{255, 128, 255, 255}, {255, 255, 255, 255}, {255, 255, 128, 128}};
		for (int y = 0; y < 3; y++)
		{
			for (int x = 0; x < 4; x++)
			{
				assertPixel(expected[y][x] & 0xffffff, coverage[y][x], target[y * 4 + x]);
			}
		}
	}

	/**
	 * The engine's drawAlpha keeps the coverage in the top byte; each colour channel may be one
	 * off the exact blend.
	 */
	private static void assertPixel(int rgb, int coverage, int pixel)
	{
		assertEquals(coverage, pixel >>> 24);
		for (int shift = 0; shift < 24; shift += 8)
		{
			assertEquals(rgb >> shift & 0xff, pixel >> shift & 0xff, 1);
		}
	}
}
