/*
 * Stand-in for the game engine's Rasterizer2D: the pixel array 2D drawing goes to (0xRRGGBB per
 * pixel, row by row), its clip rectangle (ends exclusive), rectangle fills and lines.
 */
package net.runelite.standalone;

public class Rasterizer2D
{
	public static int[] Rasterizer2D_pixels;
	public static int Rasterizer2D_width;
	public static int Rasterizer2D_height;
	public static int Rasterizer2D_xClipStart;
	public static int Rasterizer2D_yClipStart;
	public static int Rasterizer2D_xClipEnd;
	public static int Rasterizer2D_yClipEnd;

	/**
	 * Draws into the given pixels from now on, with the clip set to all of them.
	 */
	public static void method6409(int[] pixels, int width, int height)
	{
		Rasterizer2D_pixels = pixels;
		Rasterizer2D_width = width;
		Rasterizer2D_height = height;
		Rasterizer2D_xClipStart = 0;
		Rasterizer2D_yClipStart = 0;
		Rasterizer2D_xClipEnd = width;
		Rasterizer2D_yClipEnd = height;
	}

	/**
	 * Saves the clip as {xStart, yStart, xEnd, yEnd}.
	 */
	public static void method6412(int[] clip)
	{
		clip[0] = Rasterizer2D_xClipStart;
		clip[1] = Rasterizer2D_yClipStart;
		clip[2] = Rasterizer2D_xClipEnd;
		clip[3] = Rasterizer2D_yClipEnd;
	}

	/**
	 * Restores a clip saved by method6412.
	 */
	public static void method6429(int[] clip)
	{
		Rasterizer2D_xClipStart = clip[0];
		Rasterizer2D_yClipStart = clip[1];
		Rasterizer2D_xClipEnd = clip[2];
		Rasterizer2D_yClipEnd = clip[3];
	}

	/**
	 * Fills a rectangle, clipped.
	 */
	public static void method6469(int x, int y, int width, int height, int color)
	{
		final int startX = Math.max(x, Rasterizer2D_xClipStart);
		final int endX = Math.min(x + width, Rasterizer2D_xClipEnd);
		for (int row = Math.max(y, Rasterizer2D_yClipStart); row < Math.min(y + height, Rasterizer2D_yClipEnd); row++)
		{
			for (int column = startX; column < endX; column++)
			{
				Rasterizer2D_pixels[row * Rasterizer2D_width + column] = color;
			}
		}
	}

	/**
	 * Draws a horizontal line of the given length, clipped.
	 */
	public static void method6424(int x, int y, int length, int color)
	{
		method6469(x, y, length, 1, color);
	}
}
