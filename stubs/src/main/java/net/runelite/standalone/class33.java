/*
 * Stand-in for the game engine's class33, of which the hooks use the call that places a widget
 * in its parent.
 */
package net.runelite.standalone;

public class class33
{
	/**
	 * x and y from the raw ones: alignment 0 is from the left or top, 1 from the centre, 2 from
	 * the right or bottom.
	 */
	public static void method678(Widget widget, int parentWidth, int parentHeight)
	{
		widget.x = position(widget.xAlignment, widget.rawX, widget.width, parentWidth);
		widget.y = position(widget.yAlignment, widget.rawY, widget.height, parentHeight);
	}

	private static int position(int alignment, int raw, int size, int parent)
	{
		switch (alignment)
		{
			case 1:
				return (parent - size) / 2 + raw;
			case 2:
				return parent - size - raw;
			default:
				return raw;
		}
	}
}
