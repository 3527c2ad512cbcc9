/*
 * Launches the client so that it always runs on Java 8. On a 1.8 JVM it calls the client's main,
 * or the startup check, by reflection. Otherwise it gathers candidate Java homes: the installed
 * bundled runtime first, then an override, folders beside the jar and vendor folders under
 * ProgramFiles. It takes the first 64-bit 1.8 home and restarts this jar with it, passing on
 * obsidian.* properties. With no such home it shows an error and throws.
 */
package net.runelite.client;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

public final class ObsidianHdBootstrap
{
	private ObsidianHdBootstrap()
	{
	}

	/**
	 * For example ("1.8", []) gives false, while ("11", []) or ("1.8", ["--hd-startup-check"])
	 * gives true.
	 */
	static boolean shouldDelegate(String javaVersion, String[] args)
	{
		return !"1.8".equals(javaVersion) || Arrays.asList(args).contains("--hd-startup-check");
	}

	public static void main(String[] args) throws Exception
	{
		// Run from a classes directory this is a folder, which the isFile check below rejects
		// before any relaunch.
		final File selfJar = new File(ObsidianHdBootstrap.class.getProtectionDomain()
			.getCodeSource().getLocation().toURI());
		if ("1.8".equals(System.getProperty("java.specification.version")))
		{
			final List<String> rawArgs = new ArrayList<>(Arrays.asList(args));
			// remove both reports whether the flag was present and strips it, so the client never
			// receives it.
			final boolean startupCheck = rawArgs.remove("--hd-startup-check");
			// Casting the array to Object passes it as the single main argument instead of
			// spreading it as varargs.
			Class.forName(startupCheck
				? "net.runelite.client.ObsidianHdStartupCheck"
				: "net.runelite.client.RuneLite")
				.getMethod("main", String[].class).invoke(null, (Object) rawArgs.toArray(new String[0]));
			return;
		}

		final File profileHome = new File(System.getProperty("obsidian.profileDir",
			new File(System.getProperty("user.home"), ".obsidian").getPath()));
		final List<File> candidates = new ArrayList<>();
		// Throws if an installed bundled runtime is corrupt, which ends startup.
		final File bundledHome = ObsidianBundledRuntime.install(profileHome.toPath());
		if (bundledHome != null)
		{
			candidates.add(bundledHome);
		}
		candidates.addAll(runtimeHomes(selfJar.getParentFile()));
		final File java8 = findJava8(candidates);
		// The marker stops a relaunched child from relaunching again if it still does not report
		// 1.8.
		if (java8 != null && !Boolean.getBoolean("obsidian.hd.runtimeRelaunched"))
		{
			if (!selfJar.isFile())
			{
				throw new IOException("Runtime handoff requires the packaged Obsidian JAR.");
			}
			// The child gets a 1024 MB heap, obsidian.* properties and the relaunch marker ahead
			// of -jar and the original arguments.
			final List<String> command = launchCommand(java8, selfJar, args, System.getProperties());
			Files.createDirectories(profileHome.toPath());
			final File bootstrapLog = new File(profileHome, "bootstrap.log");
			System.out.println("Obsidian HD: switching from Java " + System.getProperty("java.version")
				+ " to the compatible runtime: " + java8.getParentFile().getParent());
			// The child's stdout and stderr are merged and appended to bootstrap.log, and this
			// process exits with the child's exit code.
			final Process process = new ProcessBuilder(command)
				.redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(bootstrapLog))
				.start();
			System.exit(process.waitFor());
			return;
		}

		final String message = "Obsidian HD needs Java 8 for its graphics renderer.\n"
			+ "Windows opened it with Java " + System.getProperty("java.version") + ".\n"
			+ "Install 64-bit Java 8 or set OBSIDIAN_JAVA8_HOME to its folder.\n"
			+ "Obsidian has not started in standard graphics mode.";
		// The dialog is shown only when a display exists, and the exception is thrown either way.
		if (!GraphicsEnvironment.isHeadless())
		{
			JOptionPane.showMessageDialog(null, message, "Obsidian HD runtime", JOptionPane.ERROR_MESSAGE);
		}
		throw new IllegalStateException(message);
	}

	static List<String> launchCommand(File java8, File selfJar, String[] args, Properties properties)
	{
		final List<String> command = new ArrayList<>();
		command.add(java8.getAbsolutePath());
		command.add("-Xmx1024m");
		for (String name : properties.stringPropertyNames())
		{
			// Any relaunch flag already present is skipped, so the command carries it once, set to
			// true.
			if (!name.startsWith("obsidian.") || name.equals("obsidian.hd.runtimeRelaunched"))
			{
				continue;
			}
			command.add("-D" + name + "=" + properties.getProperty(name));
		}
		command.add("-Dobsidian.hd.runtimeRelaunched=true");
		command.add("-jar");
		command.add(selfJar.getAbsolutePath());
		command.addAll(Arrays.asList(args));
		return command;
	}

	private static List<File> runtimeHomes(File jarDirectory)
	{
		final List<File> homes = new ArrayList<>();
		// The system property takes precedence over the environment variable.
		final String override = System.getProperty("obsidian.java8Home", System.getenv("OBSIDIAN_JAVA8_HOME"));
		if (override != null && !override.isEmpty())
		{
			homes.add(new File(override));
		}
		homes.add(new File(jarDirectory, "runtime"));
		homes.add(new File(jarDirectory, "jre"));
		final String programFiles = System.getenv("ProgramFiles");
		if (programFiles != null)
		{
			for (String vendor : new String[]{"BellSoft", "Java", "Eclipse Adoptium", "Microsoft"})
			{
				final File vendorDirectory = new File(programFiles, vendor);
				// listFiles returns null when the vendor folder is absent. Sorting by path gives a
				// fixed search order.
				final File[] children = vendorDirectory.listFiles(File::isDirectory);
				if (children != null)
				{
					Arrays.sort(children);
					homes.addAll(Arrays.asList(children));
				}
			}
		}
		return homes;
	}

	/**
	 * Skips a home whose release file is missing or unreadable. It strips quotes, so
	 * JAVA_VERSION="1.8.0_392" becomes 1.8.0_392 and passes, while "11.0.2" is skipped. It prefers
	 * javaw.exe over java.exe and returns null when nothing matches.
	 */
	static File findJava8(List<File> homes)
	{
		for (File home : homes)
		{
			final Properties release = new Properties();
			try (FileInputStream input = new FileInputStream(new File(home, "release")))
			{
				release.load(input);
				final String version = release.getProperty("JAVA_VERSION", "").replace("\"", "");
				final String architecture = release.getProperty("OS_ARCH", "").replace("\"", "");
				// && binds tighter than ||, so the home is skipped when the version is wrong or
				// the architecture is neither amd64 nor x86_64.
				if (!version.startsWith("1.8.") || !architecture.equals("amd64") && !architecture.equals("x86_64"))
				{
					continue;
				}
				for (String executable : new String[]{"bin/javaw.exe", "bin/java.exe"})
				{
					final File file = new File(home, executable);
					if (file.isFile())
					{
						return file;
					}
				}
			}
			catch (IOException ignored)
			{
			}
		}
		return null;
	}
}
