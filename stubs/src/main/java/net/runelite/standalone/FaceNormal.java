/*
 * Stand-in for the game engine's FaceNormal, which holds the small font item quantities are drawn
 * with (blank: the game's fonts come from the game cache, which is not here).
 */
package net.runelite.standalone;

public class FaceNormal
{
	public static Font ItemDefinition_fontPlain11 = new Font();
}
