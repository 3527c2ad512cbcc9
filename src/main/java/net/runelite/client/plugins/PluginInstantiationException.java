/*
 * Checked exception wrapping any failure to create, start or stop a plugin.
 */
package net.runelite.client.plugins;

public class PluginInstantiationException extends Exception
{
	public PluginInstantiationException(Throwable cause)
	{
		super(cause);
	}
}
