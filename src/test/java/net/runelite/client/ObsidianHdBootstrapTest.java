/*
 * Tests the parts ObsidianHdBootstrap uses to relaunch the client under Java 8. It checks when
 * delegation is chosen, which command line is built, and which home is picked from a list of
 * candidates. Candidate homes are temporary folders holding an optional release file and empty
 * executables.
 */
package net.runelite.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ObsidianHdBootstrapTest
{
	private static final String JAVA8_AMD64 = "JAVA_VERSION=\"1.8.0_402\"\nOS_ARCH=\"amd64\"\n";

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void delegatesOffJava8AndForTheStartupCheck()
	{
		// On Java 1.8 the client runs in place unless --hd-startup-check is passed. On Java 17 it
		// always delegates.
		assertFalse(ObsidianHdBootstrap.shouldDelegate("1.8", new String[]{"--safe-mode"}));
		assertTrue(ObsidianHdBootstrap.shouldDelegate("1.8", new String[]{"--safe-mode", "--hd-startup-check"}));
		assertTrue(ObsidianHdBootstrap.shouldDelegate("17", new String[0]));
	}

	@Test
	public void launchCommandForwardsOnlyObsidianPropertiesAndMarksTheRelaunchOnce()
	{
		final Properties properties = new Properties();
		properties.setProperty("obsidian.profileDir", "/tmp/a profile");
		properties.setProperty("obsidian.graphics.safeMode", "true");
		// A marker already present is replaced by the one the command adds.
		properties.setProperty("obsidian.hd.runtimeRelaunched", "false");
		// Only keys under the obsidian. prefix may be forwarded, so obsidianx.other and java.home
		// must be dropped.
		properties.setProperty("obsidianx.other", "1");
		properties.setProperty("java.home", "/opt/jdk");
		final File java8 = new File("jre8/bin/javaw.exe");
		final File jar = new File("obsidian-client.jar");

		final List<String> command = ObsidianHdBootstrap.launchCommand(java8, jar,
			new String[]{"--hd-startup-check", "two words"}, properties);

		final int jarFlag = command.indexOf("-jar");
		// The command is the java path and heap flag, then the -D properties, then -jar, the jar
		// and the arguments. The property order is not fixed, so it is sorted before comparing.
		assertEquals(Arrays.asList(java8.getAbsolutePath(), "-Xmx1024m"), command.subList(0, 2));
		final List<String> forwarded = new ArrayList<>(command.subList(2, jarFlag));
		Collections.sort(forwarded);
		// The relaunch marker appears once, as true, in place of the false value that was passed
		// in.
		assertEquals(Arrays.asList("-Dobsidian.graphics.safeMode=true", "-Dobsidian.hd.runtimeRelaunched=true",
			"-Dobsidian.profileDir=/tmp/a profile"), forwarded);
		// Arguments pass through unchanged, and one containing a space stays a single argument.
		assertEquals(Arrays.asList("-jar", jar.getAbsolutePath(), "--hd-startup-check", "two words"),
			command.subList(jarFlag, command.size()));
	}

	@Test
	public void findJava8SkipsUnfitHomesAndPrefersJavaw() throws IOException
	{
		// The unfit homes lack a release file, report Java 11, or are built for x86. A home
		// reporting x86_64 is accepted just as amd64 is.
		final File noRelease = home("no-release", null, "bin/java.exe");
		final File java11 = home("java11", "JAVA_VERSION=\"11.0.2\"\nOS_ARCH=\"amd64\"\n", "bin/java.exe");
		final File x86 = home("x86", "JAVA_VERSION=\"1.8.0_402\"\nOS_ARCH=\"x86\"\n", "bin/java.exe");
		final File both = home("both", JAVA8_AMD64, "bin/java.exe", "bin/javaw.exe");
		final File javaOnly = home("java-only", "JAVA_VERSION=\"1.8.0_402\"\nOS_ARCH=\"x86_64\"\n", "bin/java.exe");

		// With only unfit homes, no executable is found.
		assertNull(ObsidianHdBootstrap.findJava8(Arrays.asList(noRelease, java11, x86)));
		// The first fit home wins, and javaw.exe is chosen over java.exe when both exist.
		assertEquals(new File(both, "bin/javaw.exe"),
			ObsidianHdBootstrap.findJava8(Arrays.asList(noRelease, java11, x86, both, javaOnly)));
		// Order decides: a home with only java.exe that comes first wins over a later home that
		// has javaw.exe.
		assertEquals(new File(javaOnly, "bin/java.exe"), ObsidianHdBootstrap.findJava8(Arrays.asList(javaOnly, both)));
	}

	private File home(String name, String release, String... executables) throws IOException
	{
		final File home = folder.newFolder(name);
		// A null release means the home gets no release file at all.
		if (release != null)
		{
			Files.write(new File(home, "release").toPath(), release.getBytes(StandardCharsets.UTF_8));
		}
		for (String executable : executables)
		{
			final File file = new File(home, executable);
			Files.createDirectories(file.getParentFile().toPath());
			Files.createFile(file.toPath());
		}
		return home;
	}
}
