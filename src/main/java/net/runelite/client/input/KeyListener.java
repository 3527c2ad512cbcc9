package net.runelite.client.input;

/**
 * A key listener that KeyManager feeds from the game view before the game sees the event.
 */
public interface KeyListener extends java.awt.event.KeyListener
{
}
