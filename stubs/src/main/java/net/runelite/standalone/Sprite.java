/*
 * Stand-in for the game engine's Sprite: 0xRRGGBB pixels row by row, 0 being transparent, and the
 * outline and shadow passes item icons get.
 */
package net.runelite.standalone;

public class Sprite
{
	public int[] pixels;
	public int width;
	public int height;

	public Sprite(int[] pixels, int width, int height)
	{
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public Sprite(int width, int height)
	{
		this(new int[width * height], width, height);
	}

	/**
	 * Outline: every transparent pixel next to an opaque one (left, right, above or below)
	 * takes the colour.
	 */
	public void method6104(int color)
	{
		final int[] source = pixels.clone();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (source[y * width + x] == 0
					&& (opaque(source, x - 1, y) || opaque(source, x + 1, y) || opaque(source, x, y - 1) || opaque(source, x, y + 1)))
				{
					pixels[y * width + x] = color;
				}
			}
		}
	}

	/**
	 * Shadow: every transparent pixel whose up-left neighbour is opaque takes the colour.
	 */
	public void method6105(int color)
	{
		for (int y = height - 1; y > 0; y--)
		{
			for (int x = width - 1; x > 0; x--)
			{
				if (pixels[y * width + x] == 0 && pixels[(y - 1) * width + x - 1] != 0)
				{
					pixels[y * width + x] = color;
				}
			}
		}
	}

	private boolean opaque(int[] source, int x, int y)
	{
		return x >= 0 && y >= 0 && x < width && y < height && source[y * width + x] != 0;
	}
}
