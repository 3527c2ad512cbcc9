package net.runelite.api.widgets;

/**
 * Plain int constants rather than an enum, so callers pass and compare raw ints.
 */
public class ItemQuantityMode
{
	/**
	 * Never shows the item quantities.
	 */
	public static final int NEVER = 0;

	/**
	 * Always shows the item quantities.
	 */
	public static final int ALWAYS = 1;

	/**
	 * Shows the item quantities depending on the stackability of the displayed items.
	 */
	public static final int STACKABLE = 2;
}
