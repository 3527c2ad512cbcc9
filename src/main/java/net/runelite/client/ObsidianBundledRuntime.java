/*
 * On Windows, installs a Java 8 runtime shipped as a classpath zip into the profile's runtime
 * folder. A properties resource gives the archive's SHA-256 and a hash for each of four key files.
 * Under a file lock, install reuses a matching home or copies the zip out, checks its digest,
 * unpacks it into a randomly named staging folder, checks the key files and moves the folder into
 * place. extract limits what the zip can write, and digest supplies the lowercase hex that every
 * comparison uses.
 */
package net.runelite.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ObsidianBundledRuntime
{
	/**
	 * Base resource name, with ".properties" and ".zip" appended for the metadata and the archive.
	 */
	private static final String RESOURCE = "/obsidian/runtime/windows-x64-java8";
	/**
	 * Caps the total uncompressed bytes over all entries at 512 MiB.
	 */
	private static final long MAX_EXTRACTED_BYTES = 512L * 1024L * 1024L;

	private ObsidianBundledRuntime()
	{
	}

	/**
	 * Returns the runtime home, or null when not on Windows or when no metadata resource is
	 * bundled.
	 */
	static File install(Path profile) throws IOException
	{
		// A missing os.name defaults to "", which fails the test and returns null.
		if (!System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win"))
		{
			return null;
		}
		final Properties meta = new Properties();
		try (InputStream stream = ObsidianBundledRuntime.class.getResourceAsStream(RESOURCE + ".properties"))
		{
			if (stream == null)
			{
				return null;
			}
			meta.load(stream);
		}
		final String digest = meta.getProperty("sha256", "");
		// Must be 64 lowercase hex characters, the form digest() produces, so an uppercase
		// checksum is rejected.
		if (!digest.matches("[a-f0-9]{64}"))
		{
			throw new IOException("Invalid bundled runtime checksum.");
		}

		final Path parent = profile.toAbsolutePath().normalize().resolve("runtime");
		Files.createDirectories(parent);
		// The folder name carries the first 16 hex characters of the checksum, so a different
		// bundle installs beside an older one.
		final Path home = parent.resolve("java8-" + digest.substring(0, 16));
		// The exclusive lock makes concurrent launches wait, so a waiting launch finds the
		// finished home valid and returns it.
		try (FileChannel channel = FileChannel.open(parent.resolve("java8-install.lock"),
			StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			FileLock ignored = channel.lock())
		{
			if (valid(home, meta))
			{
				return home.toFile();
			}
			// A home that exists but fails validation is not overwritten, and startup stops with
			// this error.
			if (Files.exists(home))
			{
				throw new IOException("The bundled Java runtime is incomplete or modified: " + home);
			}

			// Random names keep the temporary archive and staging folder from clashing with
			// leftovers of an earlier run.
			final Path archive = parent.resolve("java8-" + UUID.randomUUID() + ".zip");
			final Path partial = parent.resolve("java8-install-" + UUID.randomUUID());
			System.out.println("Preparing the included Obsidian HD graphics runtime...");
			try
			{
				try (InputStream stream = ObsidianBundledRuntime.class.getResourceAsStream(RESOURCE + ".zip"))
				{
					if (stream == null)
					{
						throw new IOException("The Obsidian HD runtime is missing from the client.");
					}
					Files.copy(stream, archive);
				}
				if (!digest.equals(digest(archive)))
				{
					throw new IOException("Bundled Java runtime checksum mismatch.");
				}
				Files.createDirectory(partial);
				try (InputStream input = Files.newInputStream(archive))
				{
					extract(input, partial);
				}
				if (!valid(partial, meta))
				{
					throw new IOException("Bundled Java runtime executable verification failed.");
				}
				// The move fails if home already exists, and under the lock home was just found
				// absent.
				Files.move(partial, home);
				return home.toFile();
			}
			finally
			{
				// Runs on success and on failure, so the copied zip never outlives this call.
				Files.deleteIfExists(archive);
			}
		}
	}

	/**
	 * A file passes only if it is a regular file whose digest equals the property "<path>.sha256".
	 * A missing property yields null, so equals is false.
	 */
	private static boolean valid(Path home, Properties meta) throws IOException
	{
		for (String relativePath : new String[]{"bin/java.exe", "bin/javaw.exe", "bin/server/jvm.dll", "release"})
		{
			final Path file = home.resolve(relativePath);
			if (!Files.isRegularFile(file) || !digest(file).equals(meta.getProperty(relativePath + ".sha256")))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Rejects archives with more than 4096 entries, absolute or colon-bearing names, or paths that
	 * leave the target. CREATE_NEW makes a duplicate file entry throw instead of overwriting.
	 */
	static void extract(InputStream input, Path target) throws IOException
	{
		final Path root = target.toAbsolutePath().normalize();
		long totalBytes = 0;
		int entries = 0;
		try (ZipInputStream zip = new ZipInputStream(input))
		{
			ZipEntry entry;
			final byte[] buffer = new byte[65_536];
			while ((entry = zip.getNextEntry()) != null)
			{
				if (++entries > 4096)
				{
					throw new IOException("Too many bundled runtime files.");
				}
				// Backslashes become slashes, so Windows-style names pass through the same checks.
				final String name = entry.getName().replace('\\', '/');
				if (name.startsWith("/") || name.contains(":"))
				{
					throw new IOException("Invalid runtime archive path.");
				}
				final Path path = root.resolve(name).normalize();
				// For example "a/../../x" normalizes outside root and is rejected, and "."
				// resolves to root itself, which is also refused.
				if (!path.startsWith(root) || path.equals(root))
				{
					throw new IOException("Runtime archive path escapes its directory.");
				}
				if (entry.isDirectory())
				{
					Files.createDirectories(path);
					continue;
				}

				Files.createDirectories(path.getParent());
				try (OutputStream output = Files.newOutputStream(path, StandardOpenOption.CREATE_NEW))
				{
					int read;
					// Counts the bytes actually inflated rather than the sizes the entries
					// declare, so the cap holds even when those sizes are wrong.
					while ((read = zip.read(buffer)) != -1)
					{
						totalBytes += read;
						if (totalBytes > MAX_EXTRACTED_BYTES)
						{
							throw new IOException("Bundled runtime archive is too large.");
						}
						output.write(buffer, 0, read);
					}
				}
			}
		}
	}

	/**
	 * Streams the file in 64 KiB chunks. The 32-byte SHA-256 result becomes 64 hex characters.
	 */
	static String digest(Path file) throws IOException
	{
		try
		{
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			try (InputStream input = Files.newInputStream(file))
			{
				final byte[] buffer = new byte[65_536];
				int read;
				while ((read = input.read(buffer)) != -1)
				{
					digest.update(buffer, 0, read);
				}
			}
			final StringBuilder hex = new StringBuilder();
			for (byte value : digest.digest())
			{
				// Masking with 0xff stops negative bytes from sign-extending, so -1 prints as
				// "ff".
				hex.append(String.format(Locale.ROOT, "%02x", value & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Wrapped so callers handle a single IOException type.
			throw new IOException(e);
		}
	}
}
