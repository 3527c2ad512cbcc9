/*
 * Stand-in for the game engine's Rasterizer3D: the projection settings (zoom, the centre of the
 * view inside the 2D clip). Nothing is rendered in 3D here.
 */
package net.runelite.standalone;

public class Rasterizer3D
{
	public static int Rasterizer3D_zoom = 512;
	public static int Rasterizer3D_clipMidX;
	public static int Rasterizer3D_clipMidY;

	/**
	 * Centres the view in the current 2D clip.
	 */
	public static void method2944()
	{
		Rasterizer3D_clipMidX = (Rasterizer2D.Rasterizer2D_xClipEnd - Rasterizer2D.Rasterizer2D_xClipStart) / 2;
		Rasterizer3D_clipMidY = (Rasterizer2D.Rasterizer2D_yClipEnd - Rasterizer2D.Rasterizer2D_yClipStart) / 2;
	}

	/**
	 * Puts the view's centre at the given point of the 2D target.
	 */
	public static void method2972(int x, int y)
	{
		Rasterizer3D_clipMidX = x - Rasterizer2D.Rasterizer2D_xClipStart;
		Rasterizer3D_clipMidY = y - Rasterizer2D.Rasterizer2D_yClipStart;
	}
}
