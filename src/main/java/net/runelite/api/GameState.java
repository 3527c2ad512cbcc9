/*
 * Two game states: the login screen and logged in.
 */
package net.runelite.api;

public enum GameState
{
	LOGIN_SCREEN,
	LOGGED_IN
}
