package net.runelite.client.events;

import lombok.Value;

/**
 * Posted once for each stored setting whose value changed.
 */
@Value
public class ConfigChanged
{
	String group;
	String key;
	String newValue;
}
