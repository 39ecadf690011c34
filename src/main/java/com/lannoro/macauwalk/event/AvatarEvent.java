/*
 * Event holding one public reload flag, copied from the constructor argument.
 */
package com.lannoro.macauwalk.event;

public class AvatarEvent
{
	public boolean reload;

	public AvatarEvent(boolean status)
	{
		reload = status;
	}
}
