/*
 * Builds and caches the pixel sprites for the obsidian workshop's widget types, one per
 * combination of type, widget size and widget colour. get checks the range and the cache, then
 * either fetches a portrait from ObsidianSanctumModels or paints the shape with Java2D. The plain
 * frame, row and action shapes are painted inline; the expedition shapes 0x5F000005 to 0x5F000008
 * go through expedition. The painted ARGB image is flattened into an int array before it is
 * wrapped in a Sprite and cached.
 */
package net.runelite.standalone;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

final class ObsidianWorkshopArt
{
	static final int FRAME = 0x5F000001;
	static final int ROW = 0x5F000002;
	static final int SELECTED_ROW = 0x5F000003;
	static final int ACTION = 0x5F000004;
	static final int EXPEDITION_FRAME = 0x5F000005;
	static final int EXPEDITION_BUTTON = 0x5F000006;
	static final int EXPEDITION_SELECTED = 0x5F000007;
	static final int EXPEDITION_PANEL = 0x5F000008;
	static final int EXPEDITION_PORTRAIT = 0x5F000009;

	/**
	 * Access-ordered LinkedHashMap capped by removeEldestEntry, so once a 49th entry is added the
	 * least recently read or written one is dropped.
	 */
	private static final Map<String, Sprite> SPRITES = new LinkedHashMap<String, Sprite>(32, 0.75f, true)
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Sprite> eldest)
		{
			return size() > 48;
		}
	};

	private ObsidianWorkshopArt()
	{
	}

	/**
	 * Synchronized because even a cache hit reorders the access-ordered map, and it is shared by
	 * every caller.
	 */
	static synchronized Sprite get(Widget widget, int type)
	{
		// Zero or negative sizes are rejected here, because BufferedImage refuses non-positive
		// dimensions.
		if (type < FRAME || type > EXPEDITION_PORTRAIT || widget.width <= 0 || widget.height <= 0)
		{
			return null;
		}
		// Colour is part of the key for every type, so two widgets differing only in colour get
		// separate entries even where the shape ignores colour.
		String key = type + ":" + widget.width + ":" + widget.height + ":" + widget.color;
		Sprite cached = SPRITES.get(key);
		if (cached != null)
		{
			return cached;
		}
		if (type == EXPEDITION_PORTRAIT)
		{
			Sprite portrait = ObsidianSanctumModels.portraitSprite(16025, widget.width, widget.height);
			SPRITES.put(key, portrait);
			return portrait;
		}
		BufferedImage image = new BufferedImage(widget.width, widget.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = widget.width;
		int h = widget.height;
		// The portrait was handled above, so this branch covers only types 0x5F000005 to
		// 0x5F000008.
		if (type >= EXPEDITION_FRAME)
		{
			expedition(g, w, h, type, widget.color);
		}
		else if (type == FRAME)
		{
			g.setColor(new Color(0x3D3E40));
			g.fillRoundRect(0, 0, w, h, 6, 6);
			g.setColor(new Color(0x8D8366));
			g.drawRoundRect(0, 0, w - 1, h - 1, 6, 6);
			g.setColor(new Color(0x16181A));
			g.drawRect(3, 3, w - 7, h - 7);
			g.setColor(new Color(0x202123));
			g.fillRect(4, 4, w - 8, h - 8);
			// The header band is 64 px tall only when the frame is at least 680 by 440; a 500 by
			// 300 frame gets a 39 px band.
			boolean fullStartupFrame = w >= 680 && h >= 440;
			int splitHeight = fullStartupFrame ? 64 : 39;
			g.setPaint(new GradientPaint(0, 4, new Color(0x383A3C), 0, splitHeight, new Color(0x2B2D2F)));
			g.fillRect(4, 4, w - 8, splitHeight - 4);
			g.setColor(new Color(0x59564C));
			g.drawLine(4, splitHeight, w - 5, splitHeight);
		}
		else if (type == ACTION)
		{
			// Only the colour 0x76572A picks the darker gradient; any other colour gets the
			// lighter one.
			boolean success = widget.color != 0x76572A;
			g.setPaint(new GradientPaint(0, 0, new Color(success ? 0xC6A35E : 0xB08E49), 0,
				h, new Color(success ? 0x947A43 : 0x806632)));
			g.fillRoundRect(0, 0, w, h, 4, 4);
			g.setColor(new Color(0xD6B672));
			g.drawRoundRect(0, 0, w - 1, h - 1, 4, 4);
			g.setColor(new Color(0x574321));
			g.drawLine(2, h - 2, w - 3, h - 2);
		}
		else
		{
			// Rows fill with the widget's own colour and get a bottom divider; a selected row adds
			// a 3 px accent bar on the left.
			g.setColor(new Color(widget.color));
			g.fillRect(0, 0, w, h);
			g.setColor(new Color(0x3E4043));
			g.drawLine(0, h - 1, w - 1, h - 1);
			if (type == SELECTED_ROW)
			{
				g.setColor(new Color(0xDEB768));
				g.fillRect(0, 0, 3, h);
			}
		}
		g.dispose();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		for (int i = 0; i < pixels.length; i++)
		{
			// Pixels with alpha below 128 become 0, and every other pixel keeps only its RGB bits,
			// so the sprite carries no alpha channel.
			pixels[i] = (pixels[i] >>> 24) < 128 ? 0 : pixels[i] & 0x00FFFFFF;
		}
		Sprite created = new Sprite(pixels, w, h);
		SPRITES.put(key, created);
		return created;
	}

	private static void expedition(Graphics2D g, int w, int h, int type, int color)
	{
		boolean frame = type == EXPEDITION_FRAME;
		boolean selected = type == EXPEDITION_SELECTED;
		// The plate is an octagon with its corners clipped by cut; for w=100, h=40 and cut 4, the
		// top edge runs from x=4 to x=95.
		int cut = frame ? 8 : 4;
		Polygon plate = new Polygon(
			new int[] {cut, w - cut - 1, w - 1, w - 1, w - cut - 1, cut, 0, 0},
			new int[] {0, 0, cut, h - cut - 1, h - 1, h - 1, h - cut - 1, cut},
			8);
		g.setPaint(new GradientPaint(0, 0, new Color(selected ? 0x49402B : type == EXPEDITION_PANEL ? 0x212326 : color == 0x454950 ? 0x3B3E43 : 0x303337), 0, h, new Color(selected ? 0x29271F : 0x17191C)));
		g.fillPolygon(plate);
		g.setColor(new Color(selected ? 0xCBA458 : frame ? 0x776D57 : 0x656665));
		g.drawPolygon(plate);
		g.setColor(new Color(selected ? 0x77603A : 0x414343));
		g.drawLine(cut + 2, 2, w - cut - 3, 2);
		g.setColor(new Color(0x0C0E10));
		g.drawLine(cut + 1, h - 3, w - cut - 2, h - 3);
		if (frame)
		{
			g.setColor(new Color(0x393A3B));
			g.drawRect(4, 4, w - 9, h - 9);
			g.setColor(new Color(0x79705A));
			g.drawLine(8, 43, w - 9, 43);
			// Places a corner ornament 9 px in from the left or 24 px from the right, and 8 px
			// from the top or 23 px from the bottom.
			int[] startX = {9, w - 24};
			int[] startY = {8, h - 23};
			for (int x : startX)
			{
				for (int y : startY)
				{
					g.setColor(new Color(0x4B4A44));
					g.fillPolygon(new int[] {x, x + 14, x + 10}, new int[] {y, y, y + 12}, 3);
					g.setColor(new Color(0x91856A));
					g.drawLine(x, y, x + 14, y);
				}
			}
		}
		else if (selected)
		{
			// A small right-pointing triangle, centred vertically 6 to 10 px from the right edge.
			g.setColor(new Color(0xE1BC70));
			g.fillPolygon(new int[] {w - 10, w - 6, w - 10},
				new int[] {h / 2 - 4, h / 2, h / 2 + 4}, 3);
		}
	}
}
