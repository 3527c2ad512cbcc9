/*
 * Stand-in for the game engine's MouseHandler: the mouse button held now (0 none, 1 left, 2 right,
 * 4 middle).
 */
package net.runelite.standalone;

public class MouseHandler
{
	public static volatile int MouseHandler_currentButton;
}
