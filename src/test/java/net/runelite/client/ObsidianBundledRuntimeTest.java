/*
 * Tests ObsidianBundledRuntime against a small Windows Java 8 runtime archive and its digest
 * properties stored under test resources. Extraction must refuse unsafe or duplicate zip entries.
 * Install runs only when os.name says Windows, reuses a verified home and rejects any tampering.
 * The tests swap the os.name system property around each install and always restore it. Digest
 * failures are tested by loading a fresh copy of the class from a separate class loader. That
 * loader serves altered properties in place of the bundled ones.
 */
package net.runelite.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ObsidianBundledRuntimeTest
{
	// The tiny runtime and its digests under src/test/resources, read by install() as the bundled one.
	private static final String RESOURCE = "/obsidian/runtime/windows-x64-java8";

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void extractRefusesAbsoluteDriveQualifiedEscapingAndDuplicateEntries() throws IOException
	{
		// Covers a rooted slash path, a rooted backslash path, a drive-relative path, an escape
		// through .., and the target itself. Each name gets a fresh outer folder.
		for (String name : new String[]{"/etc/obsidian", "\\etc\\obsidian", "C:obsidian", "bin/../../obsidian", "./"})
		{
			final Path outer = folder.newFolder().toPath();
			final Path target = Files.createDirectory(outer.resolve("target"));
			assertExtractFails(target, name);
			// Nothing was written beside the target, so the outer folder still holds only the
			// target.
			assertEquals(Collections.singletonList(target), list(outer));
		}
		final Path target = folder.newFolder().toPath();
		// The same file named once with a slash and once with a backslash must count as a
		// duplicate.
		assertExtractFails(target, "bin/java.exe", "bin\\java.exe");
		// The refused duplicate left the first entry's file as it was.
		assertArrayEquals("bin/java.exe".getBytes(StandardCharsets.UTF_8),
			Files.readAllBytes(target.resolve("bin/java.exe")));
	}

	@Test
	public void installsOnWindowsOnlyAndKeepsAVerifiedHome() throws Exception
	{
		final Path profile = folder.getRoot().toPath().resolve("profile");
		// Off Windows, install returns null and does not even create the profile folder.
		assertNull(installAs("Linux", profile));
		assertFalse(Files.exists(profile));

		final File home = installAs("Windows 10", profile);
		final Path runtime = profile.resolve("runtime");
		// The home folder is named after the first 16 characters of the archive's sha256 from the
		// properties.
		assertEquals(runtime.resolve("java8-" + meta().getProperty("sha256").substring(0, 16)).toFile(), home);
		// findJava8 accepts the installed home and picks its javaw.exe.
		assertEquals(new File(home, "bin/javaw.exe"), ObsidianHdBootstrap.findJava8(Collections.singletonList(home)));
		// The copied archive is gone: only the home and the lock file are left.
		assertEquals(new HashSet<>(Arrays.asList(home.toPath(), runtime.resolve("java8-install.lock"))),
			new HashSet<>(list(runtime)));

		// A second install on the same profile finds the verified home and returns it again.
		assertEquals(home, installAs("Windows 10", profile));

		final Path java = home.toPath().resolve("bin/java.exe");
		// Changing one file in the home must make the next install fail with a message about
		// modification.
		Files.write(java, "changed".getBytes(StandardCharsets.UTF_8));
		try
		{
			installAs("Windows 10", profile);
			fail("accepted a modified runtime");
		}
		catch (IOException expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("modified"));
		}
		// The failed install left the changed file as it was instead of overwriting it.
		assertEquals("changed", new String(Files.readAllBytes(java), StandardCharsets.UTF_8));
	}

	@Test
	public void installRefusesAnArchiveOrFilesNotMatchingTheirDigests() throws Exception
	{
		// A wrong archive digest must fail the whole-archive check. A wrong digest for one file
		// must fail the per-file verification.
		final Properties wrongArchive = meta();
		wrongArchive.setProperty("sha256", alter(wrongArchive.getProperty("sha256")));
		assertInstallFails(wrongArchive, "checksum mismatch");

		final Properties wrongFile = meta();
		wrongFile.setProperty("bin/javaw.exe.sha256", alter(wrongFile.getProperty("bin/javaw.exe.sha256")));
		assertInstallFails(wrongFile, "verification failed");
	}

	/**
	 * Runs install() from a class loader whose bundled runtime resources are the test archive with
	 * the given digests, and checks that it fails with the message part and installs no home.
	 */
	private void assertInstallFails(Properties meta, String message) throws Exception
	{
		// Builds a resource root that has the test archive at the bundled path and the altered
		// properties beside it.
		final Path resources = folder.newFolder().toPath();
		final Path resource = resources.resolve(RESOURCE.substring(1));
		Files.createDirectories(resource.getParent());
		try (InputStream archive = getClass().getResourceAsStream(RESOURCE + ".zip");
			OutputStream properties = Files.newOutputStream(Paths.get(resource + ".properties")))
		{
			Files.copy(archive, Paths.get(resource + ".zip"));
			meta.store(properties, null);
		}
		final URL classes = ObsidianBundledRuntime.class.getProtectionDomain().getCodeSource().getLocation();
		final Path profile = folder.newFolder().toPath();
		// With a null parent, this loader searches only the temporary resources and the compiled
		// classes, in that order. The altered properties are therefore found first, and
		// ObsidianBundledRuntime is loaded anew.
		try (URLClassLoader loader = new URLClassLoader(new URL[]{resources.toUri().toURL(), classes}, null))
		{
			// Reflection is needed because the class from this loader is a different class from
			// the one the test is linked against.
			final Method install = Class.forName(ObsidianBundledRuntime.class.getName(), true, loader)
				.getDeclaredMethod("install", Path.class);
			install.setAccessible(true);
			final String osName = System.getProperty("os.name");
			// os.name is set so install takes the Windows path, and restored in finally so later
			// tests see the real value.
			System.setProperty("os.name", "Windows 10");
			try
			{
				install.invoke(null, profile);
				fail("installed with " + message);
			}
			catch (InvocationTargetException e)
			{
				// A reflective call wraps the thrown exception, so the IOException is checked as
				// its cause.
				assertTrue(e.getCause() instanceof IOException);
				assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(message));
			}
			finally
			{
				System.setProperty("os.name", osName);
			}
		}
		// After the refusal, no home was left for the digest that was given.
		assertFalse(Files.exists(profile.resolve("runtime/java8-" + meta.getProperty("sha256").substring(0, 16))));
	}

	private static void assertExtractFails(Path target, String... names)
	{
		// Any IOException counts as a refusal; an extract that completes fails the test.
		try
		{
			ObsidianBundledRuntime.extract(zip(names), target);
			fail("extracted " + Arrays.toString(names));
		}
		catch (IOException expected)
		{
		}
	}

	private static File installAs(String osName, Path profile) throws IOException
	{
		// os.name is restored even when install throws, since some tests expect install to fail.
		final String previous = System.getProperty("os.name");
		System.setProperty("os.name", osName);
		try
		{
			return ObsidianBundledRuntime.install(profile);
		}
		finally
		{
			System.setProperty("os.name", previous);
		}
	}

	private Properties meta() throws IOException
	{
		// Loads a new copy each call, so each caller can change its own digests.
		final Properties meta = new Properties();
		try (InputStream input = getClass().getResourceAsStream(RESOURCE + ".properties"))
		{
			meta.load(input);
		}
		return meta;
	}

	private static String alter(String digest)
	{
		// Flips only the first hex digit. A digest starting 3f becomes 0f, and one starting 0a
		// becomes 1a.
		return (digest.charAt(0) == '0' ? "1" : "0") + digest.substring(1);
	}

	/**
	 * A zip whose entries have the given names, each holding its own name as content.
	 */
	private static InputStream zip(String... names) throws IOException
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			for (String name : names)
			{
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	private static List<Path> list(Path directory) throws IOException
	{
		// The directory stream is closed once its entries are collected.
		try (Stream<Path> children = Files.list(directory))
		{
			return children.collect(Collectors.toList());
		}
	}
}
