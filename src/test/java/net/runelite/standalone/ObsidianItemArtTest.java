package net.runelite.standalone;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The rule tests read test art from src/test/resources, which comes before the shipped placeholders:
 * perk-tomes-builds.png (4x4 cells of 30x28; cell i has a 10x14 block at 4,6 in colour i * 0x0f0f0f,
 * cell 1 a faint pixel (alpha 40) at 23,19 too, cell 15 nothing) and 31198.png (a 0x123456 block at 10..19
 * with one black pixel at 12,12; 5,5 has alpha 127 and 30,5 alpha 128).
 */
public class ObsidianItemArtTest
{
	private static final int CENTRE = 16 * 36 + 18;

	@Test
	public void shippedArtGivesInventorySprites()
	{
		final Sprite sigil = CustomObsidianItemSprites.create(30051);
		assertEquals(Arrays.asList(36, 32), Arrays.asList(sigil.width, sigil.height));
		// The 30x28 cell fills the 30x28 content box, centred.
		assertArrayEquals(new int[]{3, 2, 32, 29}, bounds(sigil));
		assertEquals(0x4a4a4a, sigil.pixels[CENTRE]);

		final Sprite icon = EbescapeItemIcons.create(31100, 5, 2, 0x333333, 1);
		assertEquals(Arrays.asList(36, 32), Arrays.asList(icon.width, icon.height));
		assertEquals(Arrays.asList(0x4a4a4a), Arrays.asList(Arrays.stream(icon.pixels).distinct().boxed().toArray()));
	}

	@Test
	public void atlasCellsGoRowByRowAndAreCroppedToTheirArt()
	{
		// Item 30326 is cell 6: column 2 of row 1.
		final Sprite sixth = CustomObsidianItemSprites.create(30326);
		assertEquals(6 * 0x0f0f0f, sixth.pixels[CENTRE]);
		// 10x14 scales by 2 to 20x28 and is centred.
		assertArrayEquals(new int[]{8, 2, 27, 29}, bounds(sixth));
		// Visible black is kept apart from transparent 0.
		assertEquals(1, CustomObsidianItemSprites.create(30320).pixels[CENTRE]);
		assertArrayEquals(CustomObsidianItemSprites.create(30320).pixels, CustomObsidianItemSprites.create(30345).pixels);
		assertArrayEquals(CustomObsidianItemSprites.create(30330).pixels, CustomObsidianItemSprites.create(30344).pixels);
		// The faint pixel widens the crop (20x14, scaled by 1.5 to 30x21) but is cleared itself.
		assertArrayEquals(new int[]{3, 5, 17, 25}, bounds(CustomObsidianItemSprites.create(30321)));

		sixth.pixels[CENTRE] = 7;
		assertEquals(6 * 0x0f0f0f, CustomObsidianItemSprites.create(30326).pixels[CENTRE]);
		assertNull(CustomObsidianItemSprites.create(30335));
		assertNull(CustomObsidianItemSprites.create(30000));
	}

	@Test
	public void iconsGetBorderAndShadowOnACopy()
	{
		final int[] target = new int[100];
		Rasterizer2D.method6409(target, 10, 10);
		Rasterizer2D.method6429(new int[]{1, 2, 3, 4});
		final Sprite icon = EbescapeItemIcons.create(31198, 100_000, 2, 0x333333, 1);
		// Block, alpha 127 dropped, alpha 128 kept.
		assertEquals(Arrays.asList(0x123456, 0, 0xabcdef), pixels(icon, 15, 15, 5, 5, 30, 5));
		// Left of the block: black then white border; right: the borders, then the shadow.
		assertEquals(Arrays.asList(0, 0xffffff, 1, 1, 0xffffff, 0x333333, 0), pixels(icon, 7, 15, 8, 15, 9, 15, 20, 15, 21, 15, 22, 15, 23, 15));
		assertSame(target, Rasterizer2D.Rasterizer2D_pixels);
		final int[] clip = new int[4];
		Rasterizer2D.method6412(clip);
		assertArrayEquals(new int[]{1, 2, 3, 4}, clip);

		assertEquals(Arrays.asList(0, 1, 0), pixels(EbescapeItemIcons.create(31198, 1, 1, 0, 0), 8, 15, 9, 15, 22, 15));
		// No border left in the cache; visible black is kept apart from transparent 0.
		assertEquals(Arrays.asList(0, 0, 1), pixels(EbescapeItemIcons.create(31198, 1, 0, 0, 0), 9, 15, 22, 15, 12, 12));
		assertNull(EbescapeItemIcons.create(31099, 1, 0, 0, 0));
		assertNull(EbescapeItemIcons.create(31199, 1, 0, 0, 0));
	}

	private static java.util.List<Integer> pixels(Sprite sprite, int... xy)
	{
		final Integer[] pixels = new Integer[xy.length / 2];
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = sprite.pixels[xy[2 * i + 1] * sprite.width + xy[2 * i]];
		}
		return Arrays.asList(pixels);
	}

	/**
	 * {minX, minY, maxX, maxY} of the visible pixels.
	 */
	private static int[] bounds(Sprite sprite)
	{
		final int[] bounds = {sprite.width, sprite.height, -1, -1};
		for (int i = 0; i < sprite.pixels.length; i++)
		{
			if (sprite.pixels[i] != 0)
			{
				bounds[0] = Math.min(bounds[0], i % sprite.width);
				bounds[1] = Math.min(bounds[1], i / sprite.width);
				bounds[2] = Math.max(bounds[2], i % sprite.width);
				bounds[3] = Math.max(bounds[3], i / sprite.width);
			}
		}
		return bounds;
	}
}
