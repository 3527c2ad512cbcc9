/*
 * Stand-in for the game engine's NPCDefinition: the fields the hooks read and write, with blank
 * defaults (no game cache is here, so no models and no animations).
 */
package net.runelite.standalone;

public class NPCDefinition
{
	/**
	 * The archive models are read from; there is no game cache, so none.
	 */
	public static Object NpcDefinition_modelArchive;

	public int id;
	public String name;
	public String[] actions = new String[5];
	public int[] models;
	public int size = 1;
	public int combatLevel = -1;
	public int widthScale = 128;
	public int heightScale = 128;
	public int[] transforms;
	public int transformVarbit = -1;
	public int transformVarp = -1;
	public short[] modifiedColors;
	public short[] colors;
	public short[] retextureFrom;
	public short[] retextureTo;
	public int ambient;
	public int contrast;
	public int standingAnimation = -1;
	public int walkingAnimation = -1;
	public int walkBackSequence = -1;
	public int walkLeftSequence = -1;
	public int walkRightSequence = -1;
	public int turnLeftSequence = -1;
	public int turnRightSequence = -1;

	public NPCDefinition(int id)
	{
		this.id = id;
	}

	/**
	 * Takes every field but the id from the definition of another NPC.
	 */
	public void copy(int otherId)
	{
		final NPCDefinition other = PacketBufferNode.getNpcDefinition(otherId);
		name = other.name;
		actions = other.actions == null ? null : other.actions.clone();
		models = other.models == null ? null : other.models.clone();
		size = other.size;
		combatLevel = other.combatLevel;
		widthScale = other.widthScale;
		heightScale = other.heightScale;
		transforms = other.transforms;
		transformVarbit = other.transformVarbit;
		transformVarp = other.transformVarp;
		modifiedColors = other.modifiedColors;
		colors = other.colors;
		retextureFrom = other.retextureFrom;
		retextureTo = other.retextureTo;
		ambient = other.ambient;
		contrast = other.contrast;
		standingAnimation = other.standingAnimation;
		walkingAnimation = other.walkingAnimation;
		walkBackSequence = other.walkBackSequence;
		walkLeftSequence = other.walkLeftSequence;
		walkRightSequence = other.walkRightSequence;
		turnLeftSequence = other.turnLeftSequence;
		turnRightSequence = other.turnRightSequence;
	}
}
