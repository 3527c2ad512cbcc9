/*
 * Stand-in for the game engine's Font: glyph tables by CP1252 code (advance, left and top
 * bearing, size, pixels), text widths and line breaking. Drawing text draws nothing here.
 */
package net.runelite.standalone;

import java.nio.charset.Charset;

public class Font
{
	private static final Charset CP1252 = Charset.forName("windows-1252");

	public final int[] advances = new int[256];
	public final int[] leftBearings;
	public final int[] topBearings;
	public final int[] widths;
	public final int[] heights;
	public final int[] palette;
	public final byte[][] pixels;
	public int ascent;
	/**
	 * True when the glyph pixels are 0..255 coverage, drawn through ObsidianInterfaceFonts.drawGlyph.
	 */
	public boolean smoothGlyphs;

	/**
	 * @param advances 256 advances, then the ascent at index 256
	 */
	public Font(byte[] advances, int[] leftBearings, int[] topBearings, int[] widths, int[] heights, int[] palette, byte[][] pixels)
	{
		for (int i = 0; i < 256; i++)
		{
			this.advances[i] = advances[i] & 0xff;
		}
		ascent = advances[256] & 0xff;
		this.leftBearings = leftBearings;
		this.topBearings = topBearings;
		this.widths = widths;
		this.heights = heights;
		this.palette = palette;
		this.pixels = pixels;
	}

	/**
	 * A font with no glyphs, for the game's fonts that the game cache would hold.
	 */
	public Font()
	{
		this(new byte[257], new int[256], new int[256], new int[256], new int[256], null, new byte[256][0]);
	}

	/**
	 * The width of the text in pixels; tags such as {@code <col=ff0000>} take none.
	 */
	public int method5324(String text)
	{
		if (text == null)
		{
			return 0;
		}
		int width = 0;
		boolean tag = false;
		for (byte b : text.getBytes(CP1252))
		{
			if (b == '<')
			{
				tag = true;
			}
			else if (b == '>' && tag)
			{
				tag = false;
			}
			else if (!tag)
			{
				width += advances[b & 0xff];
			}
		}
		return width;
	}

	/**
	 * The number of lines the text takes when its words are wrapped at the width; {@code <br>}
	 * breaks a line.
	 */
	public int method5327(String text, int width)
	{
		int lines = 0;
		for (String paragraph : text.split("<br>", -1))
		{
			lines++;
			String line = "";
			for (String word : paragraph.split(" "))
			{
				final String next = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && method5324(next) > width)
				{
					lines++;
					line = word;
				}
				else
				{
					line = next;
				}
			}
		}
		return lines;
	}

	/**
	 * Draws nothing: the stand-in does not render text.
	 */
	public void drawTextLeftAligned(String text, int x, int y, int color, int shadow)
	{
	}
}
