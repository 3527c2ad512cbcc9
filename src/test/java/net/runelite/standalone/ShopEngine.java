package net.runelite.standalone;

/**
 * Loads interface 100 as the engine does, hosted in 161:13 of a game view of the given size:
 * child 0 the root, child 1 the frame with the children its border script adds, child 4 the item
 * container in child 3, child 5 the old "Tournament Supplies" header; then the load hook for each.
 */
final class ShopEngine
{
	static final int CONTAINER = 100 << 16 | 4;
	private static final InterfaceParent OPENED = new InterfaceParent(100);

	static void load(int width, int height)
	{
		if (ViewportMouse.client == null)
		{
			new Client();
		}
		final Widget[] view = UserComparator5.Widget_interfaceComponents[161] = new Widget[14];
		view[0] = widget(161, 0, -1, width, height, "");
		view[13] = widget(161, 13, 161 << 16, width, height, "");
		Client.interfaceParents.put(OPENED, view[13].id);
		final Widget[] shop = UserComparator5.Widget_interfaceComponents[100] = new Widget[7];
		for (int i = 0; i < 7; i++)
		{
			shop[i] = widget(100, i, i == 0 ? -1 : 100 << 16, 190, 20, i == 5 ? "Tournament Supplies" : "");
		}
		shop[4].parentId = 100 << 16 | 3;
		shop[1].onLoad = new Object[]{0, 0, "Tournament Supplies"};
		for (int i = 0; i < 3; i++)
		{
			Widget.addChild(shop[1].id, 5, i);
		}
		for (Widget child : shop)
		{
			CustomInterfaceEdits.childLoaded(child);
		}
	}

	static void unload()
	{
		OPENED.unlink();
		UserComparator5.Widget_interfaceComponents[100] = null;
		UserComparator5.Widget_interfaceComponents[161] = null;
	}

	static Widget get(int child)
	{
		return Canvas.get(100, child);
	}

	/**
	 * The given child of the item container.
	 */
	static Widget item(int index)
	{
		return get(4).children[index];
	}

	/**
	 * The server sets a child's text; the engine calls the string hook.
	 */
	static Widget update(int child, String text)
	{
		final Widget widget = get(child);
		widget.text = text;
		CustomInterfaceEdits.stringUpdated(widget);
		return widget;
	}

	static String bounds(Widget widget)
	{
		return widget.rawX + "," + widget.rawY + " " + widget.rawWidth + "x" + widget.rawHeight;
	}

	/**
	 * The click mask unlocked for a slot of a widget.
	 */
	static int mask(int id, int slot)
	{
		return ((IntegerNode) Client.widgetClickMasks.get(((long) id << 32) + slot)).integer;
	}

	private static Widget widget(int group, int child, int parentId, int width, int height, String text)
	{
		final Widget widget = new Widget();
		widget.id = group << 16 | child;
		widget.parentId = parentId;
		widget.childIndex = child;
		widget.type = child == 0 ? 0 : 4;
		widget.rawWidth = widget.width = width;
		widget.rawHeight = widget.height = height;
		widget.text = text;
		return widget;
	}
}
