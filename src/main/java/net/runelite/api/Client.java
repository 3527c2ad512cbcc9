/*
 * Declares what plugins can ask of the game client: game state, the GPU flag and draw callbacks,
 * widgets by group and child, client string variables and scripts.
 */
package net.runelite.api;

import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;

/**
 * The game client as the plugins see it.
 */
public interface Client
{
	GameState getGameState();

	boolean isGpu();

	void setGpu(boolean gpu);

	DrawCallbacks getDrawCallbacks();

	void setDrawCallbacks(DrawCallbacks drawCallbacks);

	Widget getWidget(int groupId, int childId);

	void setVar(VarClientStr varClientStr, String value);

	void runScript(Object... args);
}
