package net.runelite.client.config;

/**
 * Marker for the interfaces that ConfigManager.getConfig turns into settings proxies.
 */
public interface Config
{
}
