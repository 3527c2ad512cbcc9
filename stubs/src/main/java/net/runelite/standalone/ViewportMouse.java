/*
 * Stand-in for the game engine's ViewportMouse, which holds the running client.
 */
package net.runelite.standalone;

public class ViewportMouse
{
	public static Client client;
}
