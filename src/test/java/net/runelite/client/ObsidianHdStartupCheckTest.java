/*
 * Runs ObsidianHdStartupCheck in a child JVM with this test's class path and a fresh profile
 * folder. It runs once with safe mode off and once with it on. Each run must exit with 0 and print
 * a PASS line that names the rendering it reached.
 */
package net.runelite.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ObsidianHdStartupCheckTest
{
	@Test
	public void passesAtTheLoginScreenWithGpuOrInSafeModeWithSoftwareRecovery() throws Exception
	{
		assertPasses(false, "active GPU rendering");
		assertPasses(true, "software recovery");
	}

	private static void assertPasses(boolean safeMode, String rendering) throws Exception
	{
		final Process process = new ProcessBuilder(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"),
			"-Dobsidian.profileDir=" + Files.createTempDirectory("hdcheck"),
			"-Dobsidian.graphics.safeMode=" + safeMode,
			ObsidianHdStartupCheck.class.getName())
			.redirectError(ProcessBuilder.Redirect.INHERIT)
			.start();
		final String out;
		// The child's output is read to the end before waitFor, so a full pipe cannot block it.
		// Error output goes straight to this console.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
		{
			out = reader.lines().collect(Collectors.joining("\n"));
		}
		// The captured output is the failure message, so a failed run shows what the child
		// printed.
		assertEquals(out, 0, process.waitFor());
		assertTrue(out, out.contains("PASS: Packaged Obsidian HD reached login with " + rendering + " on Java "));
	}
}
