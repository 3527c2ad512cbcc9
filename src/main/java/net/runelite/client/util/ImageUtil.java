/*
 * Loads images from class-path resources beside a given class. A missing or unreadable resource is
 * turned into an IllegalArgumentException.
 */
package net.runelite.client.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageUtil
{
	private ImageUtil()
	{
	}

	/**
	 * Reads an image resource that lies beside the class.
	 */
	public static BufferedImage getResourceStreamFromClass(Class<?> c, String path)
	{
		try (InputStream in = c.getResourceAsStream(path))
		{
			if (in == null)
			{
				throw new IllegalArgumentException("Missing image resource " + path + " of " + c.getName());
			}
			// Holding the lock on the ImageIO class means only one read runs at a time across
			// threads.
			synchronized (ImageIO.class)
			{
				return ImageIO.read(in);
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Unreadable image resource " + path, e);
		}
	}
}
