/*
 * Stand-in for the game engine's Model: a lit model's vertices, faces and vertex groups by skin
 * label, with its bounds. Drawing it draws nothing here.
 */
package net.runelite.standalone;

public class Model
{
	public int verticesCount;
	public int[] verticesX = new int[0];
	public int[] verticesY = new int[0];
	public int[] verticesZ = new int[0];
	public int faceCount;
	public int[] indices1 = new int[0];
	public int[] indices2 = new int[0];
	public int[] indices3 = new int[0];
	public int[][] vertexLabels = new int[0][];

	/**
	 * Bounds from method2359: the lowest and highest y and the radius around the y axis.
	 */
	public boolean boundsCalculated;
	public int bottomY;
	public int topY;
	public int radius;

	/**
	 * A copy to pose: its own vertex positions, the rest shared with this model.
	 */
	public Model method2355(boolean copyVertices)
	{
		final Model model = new Model();
		model.verticesCount = verticesCount;
		model.verticesX = copyVertices ? verticesX.clone() : verticesX;
		model.verticesY = copyVertices ? verticesY.clone() : verticesY;
		model.verticesZ = copyVertices ? verticesZ.clone() : verticesZ;
		model.faceCount = faceCount;
		model.indices1 = indices1;
		model.indices2 = indices2;
		model.indices3 = indices3;
		model.vertexLabels = vertexLabels;
		return model;
	}

	/**
	 * Works out the bounds.
	 */
	public void method2359()
	{
		bottomY = topY = radius = 0;
		for (int i = 0; i < verticesCount; i++)
		{
			bottomY = Math.max(bottomY, verticesY[i]);
			topY = Math.min(topY, verticesY[i]);
			radius = Math.max(radius, (int) Math.ceil(Math.sqrt((double) verticesX[i] * verticesX[i] + (double) verticesZ[i] * verticesZ[i])));
		}
		boundsCalculated = true;
	}

	/**
	 * Forgets the bounds after the vertices moved.
	 */
	public void method2397()
	{
		boundsCalculated = false;
	}

	/**
	 * Would draw the model with the given rotation and camera offset; nothing is rendered here.
	 */
	public void method2372(int rotationX, int rotationY, int rotationZ, int rotationW, int x, int y, int z)
	{
	}
}
