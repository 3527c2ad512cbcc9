/*
 * An empty interface; it declares no methods of its own.
 */
package net.runelite.api;

public interface Texture
{
}
