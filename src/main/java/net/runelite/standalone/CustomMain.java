package net.runelite.standalone;

import net.runelite.ContentConstants;

/**
 * The server the engine runs against, as the hooks name it.
 */
public final class CustomMain
{
	public static final WorldType worldType = new WorldType();

	private CustomMain()
	{
	}

	public static final class WorldType
	{
		private WorldType()
		{
		}

		public String getName()
		{
			return ContentConstants.SERVER_NAME;
		}
	}
}
