/*
 * One client string variable, the chatbox's typed text, a key for Client.setVar.
 */
package net.runelite.api;

public enum VarClientStr
{
	CHATBOX_TYPED_TEXT
}
