/*
 * Stand-in for the game engine's class22, of which the hooks use the item quantity text.
 */
package net.runelite.standalone;

public class class22
{
	/**
	 * The quantity as shown on an item: as it is below 100000, else in thousands (K) below ten
	 * million, else in millions (M).
	 */
	public static String method456(int quantity)
	{
		if (quantity < 100_000)
		{
			return String.valueOf(quantity);
		}
		if (quantity < 10_000_000)
		{
			return quantity / 1000 + "K";
		}
		return quantity / 1_000_000 + "M";
	}
}
