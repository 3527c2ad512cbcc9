/*
 * Stand-in for the game engine's ModelData: an unlit model's vertices (with their skin labels)
 * and faces (three vertex indices, a colour and a render type each). It copies, merges, moves
 * and measures them; lighting only turns it into a Model, as nothing is rendered here.
 */
package net.runelite.standalone;

import java.util.Arrays;

public class ModelData
{
	public int verticesCount;
	public int[] verticesX = new int[0];
	public int[] verticesY = new int[0];
	public int[] verticesZ = new int[0];
	public int[] vertexSkins;
	public int faceCount;
	public int[] indices1 = new int[0];
	public int[] indices2 = new int[0];
	public int[] indices3 = new int[0];
	public short[] faceColors = new short[0];
	public byte[] faceRenderTypes;

	/**
	 * Bounds from method2774: x from field1635 to field1604, y from -height to field1634, z from
	 * field1642 to field1637.
	 */
	public boolean boundsCalculated;
	public int field1635;
	public int field1604;
	public int height;
	public int field1634;
	public int field1642;
	public int field1637;

	public ModelData()
	{
	}

	/**
	 * A copy of the model: the vertex positions are shared with it when shareVertices is true,
	 * else copied, and the same for the face colours, the render types and the skins.
	 */
	public ModelData(ModelData model, boolean shareVertices, boolean shareColors, boolean shareRenderTypes, boolean shareSkins)
	{
		verticesCount = model.verticesCount;
		faceCount = model.faceCount;
		verticesX = shareVertices ? model.verticesX : model.verticesX.clone();
		verticesY = shareVertices ? model.verticesY : model.verticesY.clone();
		verticesZ = shareVertices ? model.verticesZ : model.verticesZ.clone();
		faceColors = shareColors ? model.faceColors : model.faceColors.clone();
		faceRenderTypes = shareRenderTypes || model.faceRenderTypes == null ? model.faceRenderTypes : model.faceRenderTypes.clone();
		vertexSkins = shareSkins || model.vertexSkins == null ? model.vertexSkins : model.vertexSkins.clone();
		indices1 = model.indices1;
		indices2 = model.indices2;
		indices3 = model.indices3;
	}

	/**
	 * The first count models merged into one: their vertices in order, then their faces with the
	 * indices moved past the vertices before them.
	 */
	public ModelData(ModelData[] models, int count)
	{
		boolean skins = false;
		boolean renderTypes = false;
		for (int i = 0; i < count; i++)
		{
			if (models[i] != null)
			{
				verticesCount += models[i].verticesCount;
				faceCount += models[i].faceCount;
				skins |= models[i].vertexSkins != null;
				renderTypes |= models[i].faceRenderTypes != null;
			}
		}
		verticesX = new int[verticesCount];
		verticesY = new int[verticesCount];
		verticesZ = new int[verticesCount];
		vertexSkins = skins ? new int[verticesCount] : null;
		indices1 = new int[faceCount];
		indices2 = new int[faceCount];
		indices3 = new int[faceCount];
		faceColors = new short[faceCount];
		faceRenderTypes = renderTypes ? new byte[faceCount] : null;
		int vertex = 0;
		int face = 0;
		for (int i = 0; i < count; i++)
		{
			final ModelData model = models[i];
			if (model == null)
			{
				continue;
			}
			System.arraycopy(model.verticesX, 0, verticesX, vertex, model.verticesCount);
			System.arraycopy(model.verticesY, 0, verticesY, vertex, model.verticesCount);
			System.arraycopy(model.verticesZ, 0, verticesZ, vertex, model.verticesCount);
			if (model.vertexSkins != null)
			{
				System.arraycopy(model.vertexSkins, 0, vertexSkins, vertex, model.verticesCount);
			}
			for (int f = 0; f < model.faceCount; f++)
			{
				indices1[face + f] = model.indices1[f] + vertex;
				indices2[face + f] = model.indices2[f] + vertex;
				indices3[face + f] = model.indices3[f] + vertex;
			}
			System.arraycopy(model.faceColors, 0, faceColors, face, model.faceCount);
			if (model.faceRenderTypes != null)
			{
				System.arraycopy(model.faceRenderTypes, 0, faceRenderTypes, face, model.faceCount);
			}
			vertex += model.verticesCount;
			face += model.faceCount;
		}
	}

	/**
	 * Loads a model from the archive. There is no game cache here, so every model is empty.
	 */
	public static ModelData method2823(Object archive, int id, int unused)
	{
		return new ModelData();
	}

	/**
	 * Works out the bounds.
	 */
	public void method2774()
	{
		if (boundsCalculated)
		{
			return;
		}
		field1635 = field1604 = field1634 = field1642 = field1637 = height = 0;
		for (int i = 0; i < verticesCount; i++)
		{
			field1635 = Math.min(field1635, verticesX[i]);
			field1604 = Math.max(field1604, verticesX[i]);
			height = Math.max(height, -verticesY[i]);
			field1634 = Math.max(field1634, verticesY[i]);
			field1642 = Math.min(field1642, verticesZ[i]);
			field1637 = Math.max(field1637, verticesZ[i]);
		}
		boundsCalculated = true;
	}

	/**
	 * Forgets the bounds after the vertices moved.
	 */
	public void method2775()
	{
		boundsCalculated = false;
	}

	/**
	 * Would work out the face normals for lighting; nothing is lit here.
	 */
	public void method2776()
	{
	}

	/**
	 * Moves every vertex.
	 */
	public void method2784(int x, int y, int z)
	{
		for (int i = 0; i < verticesCount; i++)
		{
			verticesX[i] += x;
			verticesY[i] += y;
			verticesZ[i] += z;
		}
		method2775();
	}

	/**
	 * The lit model: its own copy of the vertices, the faces, and the vertices grouped by skin
	 * label (vertexLabels[label] lists the vertices with that label). Light and colour are not
	 * worked out, as nothing is rendered here.
	 */
	public Model method2778(int ambient, int contrast, int x, int y, int z)
	{
		final Model model = new Model();
		model.verticesCount = verticesCount;
		model.verticesX = Arrays.copyOf(verticesX, verticesCount);
		model.verticesY = Arrays.copyOf(verticesY, verticesCount);
		model.verticesZ = Arrays.copyOf(verticesZ, verticesCount);
		model.faceCount = faceCount;
		model.indices1 = indices1;
		model.indices2 = indices2;
		model.indices3 = indices3;
		int labels = 0;
		if (vertexSkins != null)
		{
			for (int i = 0; i < verticesCount; i++)
			{
				labels = Math.max(labels, vertexSkins[i] + 1);
			}
		}
		final int[] sizes = new int[labels];
		for (int i = 0; vertexSkins != null && i < verticesCount; i++)
		{
			sizes[vertexSkins[i]]++;
		}
		model.vertexLabels = new int[labels][];
		for (int label = 0; label < labels; label++)
		{
			model.vertexLabels[label] = new int[sizes[label]];
			sizes[label] = 0;
		}
		for (int i = 0; vertexSkins != null && i < verticesCount; i++)
		{
			model.vertexLabels[vertexSkins[i]][sizes[vertexSkins[i]]++] = i;
		}
		return model;
	}
}
