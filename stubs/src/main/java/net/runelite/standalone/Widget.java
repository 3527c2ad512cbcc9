/*
 * Stand-in for the game engine's Widget: one component of an interface group, as the hooks read
 * and write it. Ids pack the group in the high 16 bits and the child in the low 16. Raw bounds
 * and alignments are what the interface asks for; x, y, width and height are the resolved ones
 * (see TileItem, class33 and Client.revalidateWidget).
 */
package net.runelite.standalone;

public class Widget implements net.runelite.api.widgets.Widget
{
	public int id = -1;
	public int parentId = -1;
	public int childIndex = -1;
	public boolean isIf3;
	public int type;
	public Widget[] children;

	public int rawX;
	public int rawY;
	public int rawWidth;
	public int rawHeight;
	public int xAlignment;
	public int yAlignment;
	public int widthAlignment;
	public int heightAlignment;
	public int x;
	public int y;
	public int width;
	public int height;
	public int scrollX;
	public int scrollY;
	public int scrollWidth;
	public int scrollHeight;
	public boolean isHidden;
	/**
	 * Set by WorldMapSectionType.method116 when a hook asks for the widget to be redrawn.
	 */
	public boolean invalidated;

	public String text = "";
	public String dataText = "";
	public String[] actions;
	public int fontId = -1;
	public int textXAlignment;
	public int textYAlignment;
	public int textLineHeight;
	public boolean textShadowed;
	public int color;
	public int color2;
	public boolean fill;
	public int transparencyTop;
	public int buttonType;
	public boolean hasListener;
	public boolean noClickThrough;
	public Object[] onLoad;
	public Object[] onMouseOver;
	public Object[] onMouseLeave;

	public int itemId = -1;
	public int itemQuantity;
	public int itemQuantityMode;
	public int spriteId = -1;
	public int spriteId2 = -1;
	public int spriteShadow;
	public int outline;

	/**
	 * Sets one right-click action, growing the action table as needed; null clears the slot.
	 */
	public void setAction(int index, String action)
	{
		if (actions == null || actions.length <= index)
		{
			final String[] grown = new String[index + 1];
			if (actions != null)
			{
				System.arraycopy(actions, 0, grown, 0, actions.length);
			}
			actions = grown;
		}
		actions[index] = action;
	}

	/**
	 * Adds a child of the given type at the index of the parent's child array (growing it); the
	 * child shares the parent's id.
	 */
	public static Widget addChild(int parentId, int type, int index)
	{
		final Widget parent = Canvas.get(parentId >>> 16, parentId & 0xffff);
		if (parent.children == null || parent.children.length <= index)
		{
			final Widget[] grown = new Widget[index + 1];
			if (parent.children != null)
			{
				System.arraycopy(parent.children, 0, grown, 0, parent.children.length);
			}
			parent.children = grown;
		}
		final Widget child = new Widget();
		child.id = parentId;
		child.parentId = parentId;
		child.childIndex = index;
		child.type = type;
		child.isIf3 = true;
		parent.children[index] = child;
		return child;
	}

	/**
	 * Shows an item in the widget.
	 */
	public static void setItem(Widget widget, int itemId, int quantity, int quantityMode)
	{
		widget.itemId = itemId;
		widget.itemQuantity = quantity;
		widget.itemQuantityMode = quantityMode;
	}

	/**
	 * The widget's font: the interface fonts 31001..31006; the game's own fonts come from the game
	 * cache, which is not here, so they are null.
	 */
	public Font method3972()
	{
		return ObsidianInterfaceFonts.get(fontId);
	}

	/**
	 * The widget with id parentId, or for the root of an opened group the widget that hosts it
	 * (its InterfaceParent's key).
	 */
	@Override
	public Widget getParent()
	{
		if (parentId != -1)
		{
			return Canvas.get(parentId >>> 16, parentId & 0xffff);
		}
		final int group = id >>> 16;
		for (Node node : Client.interfaceParents.nodes())
		{
			if (((InterfaceParent) node).group == group)
			{
				return Canvas.get((int) (node.key >>> 16), (int) (node.key & 0xffff));
			}
		}
		return null;
	}

	/**
	 * Hidden itself or through a parent.
	 */
	@Override
	public boolean isHidden()
	{
		if (isHidden)
		{
			return true;
		}
		final Widget parent = getParent();
		return parent != null && parent != this && parent.isHidden();
	}
}
