/*
 * Stand-in for the game engine's ItemDefinition: the fields the hooks read and write, with blank
 * defaults (no game cache is here).
 */
package net.runelite.standalone;

public class ItemDefinition
{
	public int id;
	public String name;
	public int model = -1;
	public int maleModel = -1;
	public int maleModel1 = -1;
	public int maleModel2 = -1;
	public int femaleModel = -1;
	public int femaleModel1 = -1;
	public int femaleModel2 = -1;
	public int maleOffset;
	public int femaleOffset;
	public short[] recolorFrom;
	public short[] recolorTo;
	public short[] retextureFrom;
	public short[] retextureTo;
	public int resizeX = 128;
	public int resizeY = 128;
	public int resizeZ = 128;
	public int placeholder = -1;
	public int placeholderTemplate = -1;

	public ItemDefinition(int id)
	{
		this.id = id;
	}
}
