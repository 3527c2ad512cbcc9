package net.runelite.client.events;

/**
 * Posted when the sign-in service opens a session for the player.
 */
public class SessionOpen
{
}
