/*
 * Starts the client, then polls every 250 ms for up to 60 seconds. It waits for the login screen
 * with GPU rendering matching the expected mode and, when GPU is expected, GpuPlugin installed as
 * the draw callbacks. If the state still holds after 2.5 seconds it prints PASS and exits with 0.
 * Otherwise it prints the last state and exits with 1.
 */
package net.runelite.client;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.plugins.gpu.GpuPlugin;

public final class ObsidianHdStartupCheck
{
	private ObsidianHdStartupCheck()
	{
	}

	public static void main(String[] args) throws Exception
	{
		RuneLite.main(args);
		final Client client = RuneLite.getInjector().getInstance(Client.class);
		// Setting obsidian.graphics.safeMode to true makes software rendering the expected result.
		final boolean enabled = !Boolean.getBoolean("obsidian.graphics.safeMode");
		final long deadline = System.currentTimeMillis() + 60_000L;
		while (System.currentTimeMillis() < deadline)
		{
			final DrawCallbacks callbacks = client.getDrawCallbacks();
			if (client.getGameState() == GameState.LOGIN_SCREEN
				&& client.isGpu() == enabled
				&& (!enabled || callbacks instanceof GpuPlugin))
			{
				Thread.sleep(2_500L);
				// The recheck fails a GPU mode that drops right after the login screen appears,
				// and a failed recheck keeps polling until the deadline.
				if (client.getGameState() == GameState.LOGIN_SCREEN && client.isGpu() == enabled)
				{
					System.out.println("PASS: Packaged Obsidian HD reached login with "
						+ (enabled ? "active GPU rendering" : "software recovery")
						+ " on Java " + System.getProperty("java.version"));
					RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
					System.exit(0);
				}
			}
			Thread.sleep(250L);
		}
		System.err.println("FAIL: Obsidian HD startup: state="
			+ client.getGameState() + ", GPU=" + client.isGpu());
		System.exit(1);
	}
}
