/*
 * A widget that reports whether it is hidden and gives its parent.
 */
package net.runelite.api.widgets;

public interface Widget
{
	boolean isHidden();

	Widget getParent();
}
