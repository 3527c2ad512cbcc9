package net.runelite.client;

import com.google.inject.Injector;

import java.io.File;

/**
 * Starts the real client on a profile folder, as a user's start does, and puts the profile
 * property back afterwards.
 */
public final class TestClient
{
	private TestClient()
	{
	}

	public static Injector start(File profile) throws Exception
	{
		final String old = System.setProperty("obsidian.profileDir", profile.getPath());
		try
		{
			RuneLite.main(new String[0]);
			return RuneLite.getInjector();
		}
		finally
		{
			if (old == null)
			{
				System.clearProperty("obsidian.profileDir");
			}
			else
			{
				System.setProperty("obsidian.profileDir", old);
			}
		}
	}
}
