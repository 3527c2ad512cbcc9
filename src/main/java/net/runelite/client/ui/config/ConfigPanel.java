/*
 * Shows one scrolled column holding either the plugin list or one plugin's settings, rebuilt in
 * place. The list has a row per plugin sorted by name with a checkbox that stores the on/off
 * setting and starts or stops the plugin; a plugin whose class has a @Provides method returning a
 * Config type gets a button that opens its settings. That view reads the interface's
 * @ConfigSection fields and @ConfigItem methods, takes current values from the plugin's injector,
 * and gives each item an editor that writes through ConfigManager on every change.
 */
package net.runelite.client.ui.config;

import com.google.inject.Provides;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.ConfigSection;
import net.runelite.client.config.Keybind;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.PluginInstantiationException;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.PluginPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Configuration panel: the plugins with their on/off boxes, and the chosen plugin's config
 * items under their sections. Every edit is stored as it is made.
 */
public class ConfigPanel extends PluginPanel
{
	private static final Logger log = LoggerFactory.getLogger(ConfigPanel.class);

	private final PluginManager pluginManager;
	private final ConfigManager configManager;
	private final JPanel content = column();

	@Inject
	ConfigPanel(PluginManager pluginManager, ConfigManager configManager)
	{
		this.pluginManager = pluginManager;
		this.configManager = configManager;
		setLayout(new BorderLayout());
		// Held at the top of the scrolled area so that the rows keep their own heights.
		final JPanel top = new JPanel(new BorderLayout());
		top.add(content, BorderLayout.NORTH);
		// No horizontal bar, so rows are squeezed to the sidebar width.
		add(new JScrollPane(top, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
			BorderLayout.CENTER);
	}

	/**
	 * Each time the sidebar shows the panel it opens on the plugin list, with fresh on/off boxes.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		// Runs on each add to a displayable parent, so reopening the panel returns to the list.
		showPluginList();
	}

	private void showPluginList()
	{
		content.removeAll();
		pluginManager.getPlugins().stream()
			.sorted(Comparator.comparing(plugin -> plugin.getClass().getAnnotation(PluginDescriptor.class).name()))
			.forEach(plugin ->
			{
				final String name = plugin.getClass().getAnnotation(PluginDescriptor.class).name();
				final JComponent title;
				if (configClass(plugin) == null)
				{
					title = new JLabel(name);
				}
				else
				{
					final JButton button = new JButton(name);
					button.addActionListener(e -> showConfig(plugin));
					title = button;
				}
				// Ticked from the stored setting, not from whether the plugin is running.
				final JCheckBox box = new JCheckBox("", pluginManager.isPluginEnabled(plugin));
				box.addActionListener(e -> switchPlugin(plugin, box.isSelected()));
				content.add(row(title, box));
			});
		refresh();
	}

	private void switchPlugin(Plugin plugin, boolean on)
	{
		// Stored first because startPlugin checks the setting; starting before storing true would
		// return false and start nothing.
		pluginManager.setPluginEnabled(plugin, on);
		try
		{
			if (on)
			{
				pluginManager.startPlugin(plugin);
			}
			else
			{
				pluginManager.stopPlugin(plugin);
			}
		}
		catch (PluginInstantiationException e)
		{
			// Only logged; the checkbox keeps its new state.
			log.warn("Unable to switch plugin {}", plugin.getClass().getSimpleName(), e);
		}
	}

	/**
	 * The config interface that one of the plugin's @Provides methods returns, or null.
	 */
	private static Class<?> configClass(Plugin plugin)
	{
		// Only methods declared on the plugin's own class count, and the first match is used.
		for (Method method : plugin.getClass().getDeclaredMethods())
		{
			if (method.isAnnotationPresent(Provides.class) && Config.class.isAssignableFrom(method.getReturnType()))
			{
				return method.getReturnType();
			}
		}
		return null;
	}

	/**
	 * Shows the plugin's items by position: those without a section first, then each section's
	 * under its header, sections by position.
	 */
	void showConfig(Plugin plugin)
	{
		// Only reached from buttons made for plugins that have a config class.
		final Class<?> configClass = configClass(plugin);
		final Object config = plugin.getInjector().getInstance(configClass);
		final String group = configClass.getAnnotation(ConfigGroup.class).value();
		content.removeAll();
		final JButton back = new JButton("Back");
		back.addActionListener(e -> showPluginList());
		content.add(row(new JLabel(plugin.getClass().getAnnotation(PluginDescriptor.class).name()), back));
		// Items with no matching section go here, above every section header.
		final JPanel unsectioned = column();
		content.add(unsectioned);
		try
		{
			final Map<String, JPanel> sections = new HashMap<>();
			// Interface fields are public, so getFields finds every section; ordered by position.
			final Field[] fields = Arrays.stream(configClass.getFields())
				.filter(f -> f.isAnnotationPresent(ConfigSection.class))
				.sorted(Comparator.comparingInt(f -> f.getAnnotation(ConfigSection.class).position()))
				.toArray(Field[]::new);
			for (Field field : fields)
			{
				final ConfigSection section = field.getAnnotation(ConfigSection.class);
				final JPanel items = column();
				// Sections marked closedByDefault start hidden again each time the view opens.
				items.setVisible(!section.closedByDefault());
				final JButton header = new JButton(section.name());
				header.setToolTipText(section.description());
				// As wide as the rows around it.
				header.setAlignmentX(CENTER_ALIGNMENT);
				// BoxLayout caps children at their maximum size, so this lets the header span the
				// column.
				header.setMaximumSize(new Dimension(Integer.MAX_VALUE, header.getPreferredSize().height));
				header.addActionListener(e ->
				{
					items.setVisible(!items.isVisible());
					refresh();
				});
				content.add(header);
				content.add(items);
				// The static field's String value is what items name in their section attribute.
				sections.put((String) field.get(null), items);
			}
			// Ordered by position; items left at the default -1 come first.
			final Method[] methods = Arrays.stream(configClass.getMethods())
				.filter(m -> m.isAnnotationPresent(ConfigItem.class))
				.sorted(Comparator.comparingInt(m -> m.getAnnotation(ConfigItem.class).position()))
				.toArray(Method[]::new);
			for (Method method : methods)
			{
				final ConfigItem item = method.getAnnotation(ConfigItem.class);
				// invoke goes through the config proxy, so value is the stored setting or the
				// default.
				sections.getOrDefault(item.section(), unsectioned)
					.add(itemRow(group, item, method.getReturnType(), method.invoke(config)));
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Unreadable config " + configClass.getName(), e);
		}
		refresh();
	}

	private JComponent itemRow(String group, ConfigItem item, Class<?> type, Object value)
	{
		final JLabel label = new JLabel(item.name());
		label.setToolTipText(item.description());
		final String key = item.keyName();
		// Only primitive boolean gets a checkbox; a Boolean item falls to the text field.
		if (type == boolean.class)
		{
			final JCheckBox box = new JCheckBox("", (Boolean) value);
			box.addActionListener(e -> configManager.setConfiguration(group, key, box.isSelected()));
			return row(label, box);
		}
		final JComponent editor;
		if (type.isEnum())
		{
			final JComboBox<Object> box = new JComboBox<>(type.getEnumConstants());
			box.setSelectedItem(value);
			box.addActionListener(e -> configManager.setConfiguration(group, key, box.getSelectedItem()));
			editor = box;
		}
		else if (type == Keybind.class)
		{
			// Not editable, so typed characters never land here; it shows e.g. Ctrl+A or Not set.
			final JTextField field = new JTextField(value.toString());
			field.setEditable(false);
			field.setToolTipText("Press a key combination");
			field.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					e.consume();
					// A modifier alone waits for the key that goes with it.
					final int code = e.getKeyCode();
					if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_ALT
						|| code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH)
					{
						return;
					}
					// Keybind keeps only the keyboard modifier bits, so held mouse buttons are
					// dropped.
					final Keybind keybind = new Keybind(code, e.getModifiersEx());
					field.setText(keybind.toString());
					configManager.setConfiguration(group, key, keybind);
				}
			});
			final JButton unset = new JButton("Unset");
			unset.addActionListener(e ->
			{
				field.setText(Keybind.NOT_SET.toString());
				// NOT_SET matches no key event.
				configManager.setConfiguration(group, key, Keybind.NOT_SET);
			});
			editor = row(field, unset);
		}
		else
		{
			// Strings, ints and other types use a free text field.
			final JTextField field = new JTextField(String.valueOf(value));
			field.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					// Each keystroke stores the whole text; a half-typed int such as "-" is stored
					// and reads back as the default until it parses.
					configManager.setConfiguration(group, key, field.getText());
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					configManager.setConfiguration(group, key, field.getText());
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
			editor = field;
		}
		final JPanel row = new JPanel(new BorderLayout());
		row.add(label, BorderLayout.NORTH);
		row.add(editor, BorderLayout.CENTER);
		return row;
	}

	private static JPanel column()
	{
		final JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		return column;
	}

	/**
	 * main fills the width; east keeps its preferred width at the right.
	 */
	private static JPanel row(JComponent main, JComponent east)
	{
		final JPanel row = new JPanel(new BorderLayout());
		row.add(main, BorderLayout.CENTER);
		row.add(east, BorderLayout.EAST);
		return row;
	}

	/**
	 * Needed after removeAll and add so the column is laid out and painted again.
	 */
	private void refresh()
	{
		content.revalidate();
		content.repaint();
	}
}
