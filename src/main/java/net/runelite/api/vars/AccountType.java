/*
 * Lists account kinds, and isIronman depends on their declaration order.
 */
package net.runelite.api.vars;

public enum AccountType
{
	NORMAL,
	IRONMAN,
	ULTIMATE_IRONMAN,
	HARDCORE_IRONMAN,;

	public boolean isIronman()
	{
		// The check is a range over ordinals, so a new constant placed between IRONMAN and
		// HARDCORE_IRONMAN would count as ironman.
		return ordinal() >= IRONMAN.ordinal() && ordinal() <= HARDCORE_IRONMAN.ordinal();
	}
}
