/*
 * Immutable Lombok value holding two long prices, gePrice and highAlchPrice.
 */
package net.runelite.client.plugins.bank;

import lombok.Value;

@Value
class ContainerPrices
{
	private long gePrice;
	private long highAlchPrice;
}
