package net.runelite.standalone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ObsidianWorkshopArtTest
{
	@Test
	public void spriteWidgetsGetArtByTypeAndSize()
	{
		for (int type = ObsidianWorkshopArt.FRAME; type <= ObsidianWorkshopArt.EXPEDITION_PORTRAIT; type++)
		{
			final Sprite sprite = art(type, 200, 60, 0x303337);
			assertEquals(200, sprite.width);
			assertEquals(60, sprite.height);
			int opaque = 0;
			for (int pixel : sprite.pixels)
			{
				// Half-covered edge pixels are cut or kept whole: no alpha byte is left.
				assertEquals(0, pixel >>> 24);
				opaque += pixel != 0 ? 1 : 0;
			}
			// The portrait is a 3D head, and the renderer stand-in draws nothing.
			assertTrue(type == ObsidianWorkshopArt.EXPEDITION_PORTRAIT ? opaque == 0 : opaque > 200 * 60 * 9 / 10);
		}
		final Sprite row = art(ObsidianWorkshopArt.ROW, 200, 60, 0x202123);
		assertEquals(0x202123, row.pixels[30 * 200 + 100]);
		assertEquals(0x3E4043, row.pixels[59 * 200 + 100]);
		assertEquals(0xDEB768, art(ObsidianWorkshopArt.SELECTED_ROW, 200, 60, 0x202123).pixels[30 * 200 + 1]);
		assertEquals(0, art(ObsidianWorkshopArt.FRAME, 200, 60, 0).pixels[0]);
		assertEquals(0, art(ObsidianWorkshopArt.EXPEDITION_BUTTON, 200, 60, 0).pixels[0]);
		// The frame's header band is 39 pixels high, 64 on a full 680x440 frame.
		assertEquals(0x59564C, art(ObsidianWorkshopArt.FRAME, 200, 60, 0).pixels[39 * 200 + 100]);
		assertEquals(0x59564C, art(ObsidianWorkshopArt.FRAME, 680, 440, 0).pixels[64 * 680 + 100]);
		assertNotEquals(art(ObsidianWorkshopArt.ACTION, 200, 60, 0x76572A).pixels[30 * 200 + 100],
			art(ObsidianWorkshopArt.ACTION, 200, 60, 0x76572B).pixels[30 * 200 + 100]);
	}

	@Test
	public void spritesAreCachedByTypeSizeAndColourLeastRecentlyUsedOut()
	{
		final int row = ObsidianWorkshopArt.ROW;
		final Sprite first = art(row, 30, 20, 0x123400);
		assertSame(first, art(row, 30, 20, 0x123400));
		assertNotSame(first, art(row, 30, 20, 0x123401));
		assertNotSame(first, art(row, 31, 20, 0x123400));
		assertNotSame(first, art(row, 30, 21, 0x123400));
		assertNotSame(first, art(ObsidianWorkshopArt.ACTION, 30, 20, 0x123400));
		assertNull(art(ObsidianWorkshopArt.FRAME - 1, 30, 20, 0));
		assertNull(art(ObsidianWorkshopArt.EXPEDITION_PORTRAIT + 1, 30, 20, 0));
		assertNull(art(row, 0, 20, 0));
		assertNull(art(row, 30, -1, 0));

		// 48 sprites are kept; a hit makes the sprite the most recent one.
		art(row, 30, 20, 0x123400);
		for (int i = 0; i < 47; i++)
		{
			art(row, 2, 2, 0x567800 + i);
		}
		assertSame(first, art(row, 30, 20, 0x123400));
		art(row, 2, 2, 0x5678ff);
		assertSame(first, art(row, 30, 20, 0x123400));
		for (int i = 0; i < 48; i++)
		{
			art(row, 3, 3, 0x567800 + i);
		}
		assertNotSame(first, art(row, 30, 20, 0x123400));
	}

	/**
	 * A sprite widget drawn by the engine: its sprite id is the art type.
	 */
	private static Sprite art(int type, int width, int height, int color)
	{
		final Widget widget = new Widget();
		widget.type = 5;
		widget.spriteId = type;
		widget.width = width;
		widget.height = height;
		widget.color = color;
		return ObsidianWorkshopArt.get(widget, widget.spriteId);
	}
}
