package net.runelite.client.config;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A key with its modifier keys, stored in the settings as "keyCode:modifiers".
 */
@Getter
@EqualsAndHashCode
public class Keybind
{
	private static final int KEYBOARD_MODIFIERS = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK
		| InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

	public static final Keybind NOT_SET = new Keybind(KeyEvent.VK_UNDEFINED, 0);

	private final int keyCode;
	private final int modifiers;

	public Keybind(int keyCode, int modifiers)
	{
		this.keyCode = keyCode;
		this.modifiers = modifiers & KEYBOARD_MODIFIERS;
	}

	/**
	 * The key code and the held modifier keys must both be the same; NOT_SET matches nothing.
	 */
	public boolean matches(KeyEvent e)
	{
		return keyCode != KeyEvent.VK_UNDEFINED && e.getKeyCode() == keyCode
			&& (e.getModifiersEx() & KEYBOARD_MODIFIERS) == modifiers;
	}

	public static Keybind parse(String value)
	{
		final String[] parts = value.split(":");
		return new Keybind(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}

	public String storedValue()
	{
		return keyCode + ":" + modifiers;
	}

	@Override
	public String toString()
	{
		if (keyCode == KeyEvent.VK_UNDEFINED)
		{
			return "Not set";
		}
		final String mod = InputEvent.getModifiersExText(modifiers);
		return (mod.isEmpty() ? "" : mod + "+") + KeyEvent.getKeyText(keyCode);
	}
}
