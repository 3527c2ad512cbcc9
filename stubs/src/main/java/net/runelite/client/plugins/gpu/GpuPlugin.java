/*
 * Stand-in for the GPU renderer, which is not here: when started it turns the client's GPU flag on
 * and installs itself as the draw callbacks; when stopped it undoes both. It draws nothing.
 */
package net.runelite.client.plugins.gpu;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Entity;
import net.runelite.api.Texture;
import net.runelite.api.TileModel;
import net.runelite.api.TilePaint;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(
	name = "GPU",
	description = "Utilizes the GPU",
	enabledByDefault = false
)
public class GpuPlugin extends Plugin implements DrawCallbacks
{
	@Inject
	private Client client;

	@Override
	protected void startUp()
	{
		client.setGpu(true);
		client.setDrawCallbacks(this);
	}

	@Override
	protected void shutDown()
	{
		client.setGpu(false);
		client.setDrawCallbacks(null);
	}

	@Override
	public void draw(Entity entity, int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
		int x, int y, int z, long hash)
	{
	}

	@Override
	public void drawScenePaint(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
		int bias, int x, int y, TilePaint paint, int tileZ, int tileX, int tileY,
		int zoom, int centerX, int centerY)
	{
	}

	@Override
	public void drawSceneModel(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos,
		int bias, int x, int y, TileModel model, int tileZ, int tileX, int tileY,
		int zoom, int centerX, int centerY)
	{
	}

	@Override
	public void draw()
	{
	}

	@Override
	public void drawScene(int cameraX, int cameraY, int cameraZ, int cameraPitch, int cameraYaw, int plane)
	{
	}

	@Override
	public void animate(Texture texture, int diff)
	{
	}
}
