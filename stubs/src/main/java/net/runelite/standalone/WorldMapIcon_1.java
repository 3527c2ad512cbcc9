/*
 * Stand-in for the game engine's WorldMapIcon_1, which holds whether the middle mouse button
 * turns the camera.
 */
package net.runelite.standalone;

public class WorldMapIcon_1
{
	public static boolean mouseCam;
}
