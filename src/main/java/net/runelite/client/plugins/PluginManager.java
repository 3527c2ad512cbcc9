/*
 * Loads every Plugin subclass with @PluginDescriptor found under net.runelite.client.plugins, each
 * with its own child injector. startPlugins and stopPlugins walk them in load order; a plugin
 * counts as running while it is in the active set, between startUp and shutDown, and is registered
 * on the event bus only then. Its on/off state is the runelite setting named after its class, or
 * the descriptor's default.
 */
package net.runelite.client.plugins;

import com.google.common.reflect.ClassPath;
import com.google.inject.Injector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the plugins, gives each its own injector, and starts and stops them by their on/off
 * setting (group "runelite", key: the class's simple name in lower case).
 */
@Singleton
public class PluginManager
{
	private static final Logger log = LoggerFactory.getLogger(PluginManager.class);
	private static final String PLUGIN_PACKAGE = "net.runelite.client.plugins";

	private final Injector injector;
	private final ConfigManager configManager;
	private final EventBus eventBus;
	private final List<Plugin> plugins = new ArrayList<>();
	/**
	 * add and remove report a change, which lets startPlugin and stopPlugin act only once per
	 * plugin.
	 */
	private final Set<Plugin> activePlugins = ConcurrentHashMap.newKeySet();

	@Inject
	PluginManager(Injector injector, ConfigManager configManager, EventBus eventBus)
	{
		this.injector = injector;
		this.configManager = configManager;
		this.eventBus = eventBus;
	}

	public void loadCorePlugins() throws IOException, PluginInstantiationException
	{
		// Recursive scan, so subpackages such as notes are included; one plugin that fails to
		// build aborts the rest of the load.
		final ClassPath classPath = ClassPath.from(getClass().getClassLoader());
		for (ClassPath.ClassInfo info : classPath.getTopLevelClassesRecursive(PLUGIN_PACKAGE))
		{
			final Class<?> clazz = info.load();
			if (Plugin.class.isAssignableFrom(clazz) && clazz.isAnnotationPresent(PluginDescriptor.class))
			{
				plugins.add(instantiate(clazz.asSubclass(Plugin.class)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	Plugin instantiate(Class<? extends Plugin> clazz) throws PluginInstantiationException
	{
		try
		{
			final Plugin plugin = clazz.getDeclaredConstructor().newInstance();
			// Binding the instance injects its members when the plugin's injector is made.
			plugin.injector = injector.createChildInjector(binder ->
			{
				binder.bind((Class<Plugin>) clazz).toInstance(plugin);
				// Installing the plugin as a module puts its @Provides methods, such as one
				// returning its config, in this child injector only.
				binder.install(plugin);
			});
			return plugin;
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// Guice reports errors as RuntimeExceptions, so they are wrapped too.
			throw new PluginInstantiationException(e);
		}
	}

	public Collection<Plugin> getPlugins()
	{
		return Collections.unmodifiableList(plugins);
	}

	public boolean isPluginEnabled(Plugin plugin)
	{
		final String value = configManager.getConfiguration("runelite", enabledKey(plugin));
		// Stored text counts as on only if it is "true", in any case.
		return value == null ? plugin.getClass().getAnnotation(PluginDescriptor.class).enabledByDefault()
			: Boolean.parseBoolean(value);
	}

	public void setPluginEnabled(Plugin plugin, boolean enabled)
	{
		// Only stores the setting; the caller starts or stops the plugin.
		configManager.setConfiguration("runelite", enabledKey(plugin), String.valueOf(enabled));
	}

	public boolean isPluginActive(Plugin plugin)
	{
		return activePlugins.contains(plugin);
	}

	public void startPlugins()
	{
		for (Plugin plugin : plugins)
		{
			try
			{
				startPlugin(plugin);
			}
			catch (PluginInstantiationException e)
			{
				log.warn("Unable to start plugin {}", plugin.getClass().getSimpleName(), e);
			}
		}
	}

	/**
	 * Starts a plugin that is switched on; returns false for one that is switched off.
	 */
	public boolean startPlugin(Plugin plugin) throws PluginInstantiationException
	{
		if (!isPluginEnabled(plugin))
		{
			return false;
		}
		// A plugin already active skips startUp but still returns true.
		if (activePlugins.add(plugin))
		{
			try
			{
				plugin.startUp();
				// Registered only after startUp succeeds; if startUp throws, the plugin leaves the
				// active set.
				eventBus.register(plugin);
			}
			catch (Exception e)
			{
				activePlugins.remove(plugin);
				throw new PluginInstantiationException(e);
			}
		}
		return true;
	}

	public boolean stopPlugin(Plugin plugin) throws PluginInstantiationException
	{
		if (!activePlugins.remove(plugin))
		{
			return false;
		}
		// Unregistered before shutDown, and it stays inactive even if shutDown throws.
		eventBus.unregister(plugin);
		try
		{
			plugin.shutDown();
		}
		catch (Exception e)
		{
			throw new PluginInstantiationException(e);
		}
		return true;
	}

	public void stopPlugins()
	{
		for (Plugin plugin : plugins)
		{
			try
			{
				stopPlugin(plugin);
			}
			catch (PluginInstantiationException e)
			{
				log.warn("Unable to stop plugin {}", plugin.getClass().getSimpleName(), e);
			}
		}
	}

	private static String enabledKey(Plugin plugin)
	{
		// E.g. a class NotesPlugin gives the setting runelite.notesplugin.
		return plugin.getClass().getSimpleName().toLowerCase();
	}
}
