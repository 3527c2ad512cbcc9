/*
 * Stand-in for the game engine's SequenceDefinition: frame ids and lengths (none without a game
 * cache) and the settings the hooks write.
 */
package net.runelite.standalone;

public class SequenceDefinition
{
	public int[] frameIds = new int[0];
	public int[] frameLengths = new int[0];
	public int frameCount = -1;
	public int field3424;
	public int field3431;
	public int field3432;
	public int field3436;

	/**
	 * The model posed at a frame: a copy of its vertices. The frames' transforms live in the game
	 * cache, which is not here, so the copy is not moved.
	 */
	public Model method4661(Model model, int frame, int flags)
	{
		return model.method2355(true);
	}
}
