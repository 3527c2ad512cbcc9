/*
 * Stand-in for the launcher of a Java 8 runtime (a host program these machines lack). Only
 * stubs/java8/bin/java.exe runs it, on this machine's newer java, in place of "-jar <jar>": it makes
 * the program see java.specification.version 1.8, as on a user's Java 8, then calls the jar's
 * Main-Class with the remaining arguments.
 */
package net.runelite.client.stub;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public final class Java8Launcher
{
	private Java8Launcher()
	{
	}

	/**
	 * @param args the jar, then the arguments for its Main-Class
	 */
	public static void main(String[] args) throws Throwable
	{
		final String mainClass;
		try (JarFile jar = new JarFile(args[0]))
		{
			mainClass = jar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
		}
		System.setProperty("java.specification.version", "1.8");
		try
		{
			Class.forName(mainClass).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		}
		catch (InvocationTargetException e)
		{
			// The main class's own failure is reported as it would be without this launcher.
			throw e.getCause();
		}
	}
}
