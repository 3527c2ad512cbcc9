/*
 * An empty interface with no methods, used only as a type.
 */
package net.runelite.api;

public interface TileModel
{
}
