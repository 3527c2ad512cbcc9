/*
 * Keeps every setting in one Properties table under group.key names, backed by a single settings
 * file. load replaces the table from the file; a setConfiguration that changes a value rewrites
 * the whole file, then posts a ConfigChanged. getConfig makes a proxy whose @ConfigItem methods
 * return the stored string converted to their return type, or else run the method's default body.
 */
package net.runelite.client.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings kept as group.key=value in the profile's settings file, saved when they change.
 */
public class ConfigManager
{
	private static final Logger log = LoggerFactory.getLogger(ConfigManager.class);

	private final File settingsFile;
	private final EventBus eventBus;
	private final Properties properties = new Properties();

	public ConfigManager(File settingsFile, EventBus eventBus)
	{
		this.settingsFile = settingsFile;
		this.eventBus = eventBus;
	}

	public synchronized void load()
	{
		// Cleared first so a reload drops removed keys; with no file every lookup returns null.
		properties.clear();
		if (!settingsFile.isFile())
		{
			return;
		}
		try (InputStream in = new FileInputStream(settingsFile))
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			// A read error is only logged; the client goes on with whatever was read.
			log.warn("Unable to read settings from {}", settingsFile, e);
		}
	}

	public synchronized void save()
	{
		try
		{
			settingsFile.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(settingsFile))
			{
				properties.store(out, "Obsidian client settings");
			}
		}
		catch (IOException e)
		{
			log.warn("Unable to save settings to {}", settingsFile, e);
		}
	}

	public synchronized String getConfiguration(String group, String key)
	{
		return properties.getProperty(group + "." + key);
	}

	/**
	 * Stores and saves the value; a value that differs from the stored one posts one ConfigChanged.
	 */
	public void setConfiguration(String group, String key, String value)
	{
		synchronized (this)
		{
			// setProperty returns the old value, so storing "true" over "true" stops here with no
			// save or event; a null value throws NullPointerException.
			if (value.equals(properties.setProperty(group + "." + key, value)))
			{
				return;
			}
			save();
		}
		// Posted after the lock is released, so subscribers run without holding the manager's
		// monitor.
		eventBus.post(new ConfigChanged(group, key, value));
	}

	public void setConfiguration(String group, String key, Object value)
	{
		// Keybind is stored as keyCode:modifiers, an enum as its constant name, anything else via
		// String.valueOf, so null becomes "null".
		setConfiguration(group, key, value instanceof Keybind ? ((Keybind) value).storedValue()
			: value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
	}

	@SuppressWarnings("unchecked")
	public <T extends Config> T getConfig(Class<T> clazz)
	{
		// Throws if the interface lacks @ConfigGroup, since getAnnotation then returns null.
		final String group = clazz.getAnnotation(ConfigGroup.class).value();
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				// Object methods bypass the settings: equals by identity, hashCode by identity
				// hash, toString as the interface name plus " proxy".
				return method.getName().equals("equals") ? proxy == args[0]
					: method.getName().equals("hashCode") ? System.identityHashCode(proxy)
					: clazz.getName() + " proxy";
			}
			final ConfigItem item = method.getAnnotation(ConfigItem.class);
			final String stored = item == null ? null : getConfiguration(group, item.keyName());
			if (stored != null)
			{
				try
				{
					return stringToObject(stored, method.getReturnType());
				}
				catch (IllegalArgumentException e)
				{
					// A value that fails to convert, e.g. "abc" for an int item, is logged and the
					// default is used.
					log.warn("Bad stored value {} for {}.{}", stored, group, item.keyName());
				}
			}
			return method.isDefault() ? callDefault(clazz, proxy, method, args) : null;
		});
	}

	/**
	 * Converts by the item's type: "TRUE" gives true and any other text false, "7" gives 7 for
	 * ints, enums by constant name, Keybind by parse; other types get the string unchanged.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object stringToObject(String value, Class<?> type)
	{
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.parseBoolean(value);
		}
		if (type == int.class || type == Integer.class)
		{
			return Integer.parseInt(value);
		}
		if (type.isEnum())
		{
			return Enum.valueOf((Class<? extends Enum>) type, value);
		}
		if (type == Keybind.class)
		{
			return Keybind.parse(value);
		}
		return value;
	}

	/**
	 * Calls an interface's default method on the proxy; Java 8 and Java 9+ need different lookups.
	 */
	private static Object callDefault(Class<?> clazz, Object proxy, Method method, Object[] args) throws Throwable
	{
		MethodHandle handle;
		try
		{
			// Java 9+: privateLookupIn is looked up reflectively so the same code also runs on
			// Java 8, which takes the catch branch.
			final Method privateLookupIn = MethodHandles.class.getMethod("privateLookupIn", Class.class, MethodHandles.Lookup.class);
			final MethodHandles.Lookup lookup = (MethodHandles.Lookup) privateLookupIn.invoke(null, clazz, MethodHandles.lookup());
			handle = lookup.unreflectSpecial(method, clazz);
		}
		catch (NoSuchMethodException java8)
		{
			// Java 8: the private Lookup constructor yields a lookup with private access to the
			// interface.
			final Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
			constructor.setAccessible(true);
			handle = constructor.newInstance(clazz, MethodHandles.Lookup.PRIVATE).unreflectSpecial(method, clazz);
		}
		// No-argument calls arrive with args null, so an empty array is passed instead.
		return handle.bindTo(proxy).invokeWithArguments(args == null ? new Object[0] : args);
	}
}
