/*
 * Declares ten hotkey slots for the RuneLite config panel, each pairing a command string with a
 * keybind in its own collapsible section. The plugin reads every slot's two getters whenever it
 * rebuilds its bindings, so this interface and the plugin's rebuild code must list the same slots.
 * GROUP is also what the plugin checks on each config change before rebuilding. Slots 1 to 3
 * default to Ctrl+H, Ctrl+B and Ctrl+T with commands filled in. Slots 4 to 10 default to a blank
 * command and an unset key, so they bind nothing until the user sets both.
 */
package net.runelite.client.plugins.apexhotkeys;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigSection;
import net.runelite.client.config.Keybind;

@ConfigGroup(ApexHotkeysConfig.GROUP)
public interface ApexHotkeysConfig extends Config
{
	/**
	 * Stored keys live under this group, and the plugin filters ConfigChanged events on the same
	 * constant, so changing it moves both the saved values and the filter together.
	 */
	String GROUP = "apexhotkeys";
	/**
	 * Sizes the plugin's binding array, which rebuildBindings fills at indexes 0 to 9; it must
	 * equal the ten slot getter pairs below, or a write would fall outside the array or leave
	 * entries null.
	 */
	int SLOT_COUNT = 10;

	/**
	 * Each section's string value is what the items' section attribute points at, and position
	 * orders the sections in the panel from slot 1 to slot 10.
	 */
	@ConfigSection(name = "Slot 1", description = "First hotkey slot", position = 1)
	String slot1Section = "slot1";

	@ConfigSection(name = "Slot 2", description = "Second hotkey slot", position = 2)
	String slot2Section = "slot2";

	@ConfigSection(name = "Slot 3", description = "Third hotkey slot", position = 3)
	String slot3Section = "slot3";

	/**
	 * Slots 4 to 10 start collapsed because they hold no defaults; only slots 1 to 3 open
	 * expanded.
	 */
	@ConfigSection(name = "Slot 4", description = "Fourth hotkey slot", position = 4, closedByDefault = true)
	String slot4Section = "slot4";

	@ConfigSection(name = "Slot 5", description = "Fifth hotkey slot", position = 5, closedByDefault = true)
	String slot5Section = "slot5";

	@ConfigSection(name = "Slot 6", description = "Sixth hotkey slot", position = 6, closedByDefault = true)
	String slot6Section = "slot6";

	@ConfigSection(name = "Slot 7", description = "Seventh hotkey slot", position = 7, closedByDefault = true)
	String slot7Section = "slot7";

	@ConfigSection(name = "Slot 8", description = "Eighth hotkey slot", position = 8, closedByDefault = true)
	String slot8Section = "slot8";

	@ConfigSection(name = "Slot 9", description = "Ninth hotkey slot", position = 9, closedByDefault = true)
	String slot9Section = "slot9";

	@ConfigSection(name = "Slot 10", description = "Tenth hotkey slot", position = 10, closedByDefault = true)
	String slot10Section = "slot10";

	// --- Slot 1 (Ctrl+H home) ---
	@ConfigItem(
		position = 1,
		keyName = "slot1Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot1Section
	)
	default String slot1Command() { return "home"; }

	/**
	 * The default is the H key code plus the Ctrl modifier mask. Item positions restart at 1 in
	 * every section, so command and keybind keep the same order inside each slot.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot1Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot1Section
	)
	default Keybind slot1Key() { return new Keybind(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK); }

	// --- Slot 2 (Ctrl+B openbank) ---
	@ConfigItem(
		position = 1,
		keyName = "slot2Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot2Section
	)
	default String slot2Command() { return "openbank"; }

	/**
	 * The default pairs the B key code with the Ctrl mask; the plugin turns it into a binding only
	 * when the command is non-blank after stripping.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot2Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot2Section
	)
	default Keybind slot2Key() { return new Keybind(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK); }

	// --- Slot 3 (Ctrl+T tp) ---
	@ConfigItem(
		position = 1,
		keyName = "slot3Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot3Section
	)
	default String slot3Command() { return "tp"; }

	/**
	 * The default pairs the T key code with the Ctrl mask. If the user sets a combination already
	 * used by a lower slot, the lower slot wins on key press.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot3Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot3Section
	)
	default Keybind slot3Key() { return new Keybind(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK); }

	// --- Slot 4 ---
	@ConfigItem(
		position = 1,
		keyName = "slot4Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot4Section
	)
	default String slot4Command() { return ""; }

	/**
	 * NOT_SET disables the slot even if a command is typed, because the plugin's bind returns null
	 * for an unset key.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot4Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot4Section
	)
	default Keybind slot4Key() { return Keybind.NOT_SET; }

	// --- Slot 5 ---
	@ConfigItem(
		position = 1,
		keyName = "slot5Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot5Section
	)
	default String slot5Command() { return ""; }

	/**
	 * The unset default means this slot needs both a key and a command before it does anything.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot5Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot5Section
	)
	default Keybind slot5Key() { return Keybind.NOT_SET; }

	// --- Slot 6 ---
	@ConfigItem(
		position = 1,
		keyName = "slot6Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot6Section
	)
	default String slot6Command() { return ""; }

	@ConfigItem(
		position = 2,
		keyName = "slot6Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot6Section
	)
	default Keybind slot6Key() { return Keybind.NOT_SET; }

	// --- Slot 7 ---
	@ConfigItem(
		position = 1,
		keyName = "slot7Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot7Section
	)
	default String slot7Command() { return ""; }

	/**
	 * The blank command is as disabling as the unset key: a command made only of colons or spaces
	 * also ends up empty.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot7Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot7Section
	)
	default Keybind slot7Key() { return Keybind.NOT_SET; }

	// --- Slot 8 ---
	@ConfigItem(
		position = 1,
		keyName = "slot8Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot8Section
	)
	default String slot8Command() { return ""; }

	@ConfigItem(
		position = 2,
		keyName = "slot8Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot8Section
	)
	default Keybind slot8Key() { return Keybind.NOT_SET; }

	// --- Slot 9 ---
	@ConfigItem(
		position = 1,
		keyName = "slot9Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot9Section
	)
	default String slot9Command() { return ""; }

	@ConfigItem(
		position = 2,
		keyName = "slot9Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot9Section
	)
	default Keybind slot9Key() { return Keybind.NOT_SET; }

	// --- Slot 10 ---
	@ConfigItem(
		position = 1,
		keyName = "slot10Command",
		name = "Command",
		description = "Command to run (with or without :: prefix). Leave blank to disable.",
		section = slot10Section
	)
	default String slot10Command() { return ""; }

	/**
	 * Adding an eleventh slot means adding a new section, another getter pair, a higher SLOT_COUNT
	 * and one more line in the plugin's rebuildBindings.
	 */
	@ConfigItem(
		position = 2,
		keyName = "slot10Key",
		name = "Keybind",
		description = "Key combination that triggers this command.",
		section = slot10Section
	)
	default Keybind slot10Key() { return Keybind.NOT_SET; }
}
