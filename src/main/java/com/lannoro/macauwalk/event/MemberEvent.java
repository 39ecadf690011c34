/*
 * Event with one public updated flag, taken from the constructor's status argument.
 */
package com.lannoro.macauwalk.event;

public class MemberEvent
{
	public boolean updated;

	public MemberEvent(boolean status)
	{
		updated = status;
	}
}
