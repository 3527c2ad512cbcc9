/*
 * Stand-in for the game engine's TileItem: an item lying on the ground, and the engine's call
 * that resolves a widget's size against its parent's.
 */
package net.runelite.standalone;

public class TileItem
{
	public int id;

	public TileItem(int id)
	{
		this.id = id;
	}

	/**
	 * Width and height from the raw ones: alignment 0 takes them as they are, 1 is the parent's
	 * less the raw value, 2 is the raw value in 1/16384ths of the parent's.
	 */
	public static void method1607(Widget widget, int parentWidth, int parentHeight, boolean resized)
	{
		widget.width = size(widget.widthAlignment, widget.rawWidth, parentWidth);
		widget.height = size(widget.heightAlignment, widget.rawHeight, parentHeight);
	}

	private static int size(int alignment, int raw, int parent)
	{
		switch (alignment)
		{
			case 1:
				return parent - raw;
			case 2:
				return raw * parent >> 14;
			default:
				return raw;
		}
	}
}
