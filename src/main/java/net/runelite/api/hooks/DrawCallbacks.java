/*
 * Declares hooks for drawing: per-entity and per-tile paint and model calls that take camera
 * rotation as precomputed sine and cosine pairs plus screen centre and zoom, a scene call with
 * camera position, angles and plane, a no-argument frame draw, and texture animation by a time
 * difference.
 */
package net.runelite.api.hooks;

import net.runelite.api.Entity;
import net.runelite.api.Texture;
import net.runelite.api.TileModel;
import net.runelite.api.TilePaint;

public interface DrawCallbacks
{
	void draw(Entity entity, int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
		int x, int y, int z, long hash);

	void drawScenePaint(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
						  int bias, int x, int y, TilePaint paint, int tileZ, int tileX, int tileY,
						  int zoom, int centerX, int centerY);

	void drawSceneModel(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
		int bias, int x, int y, TileModel model, int tileZ, int tileX, int tileY,
		int zoom, int centerX, int centerY);

	void draw();

	void drawScene(int cameraX, int cameraY, int cameraZ, int cameraPitch, int cameraYaw, int plane);

	void animate(Texture texture, int diff);
}
