/*
 * Carries a single public flag, isSingleTypeAdd, set once by the constructor.
 */
package com.lannoro.macauwalk.event;

public class AddTripEvent
{
	public boolean isSingleTypeAdd;

	public AddTripEvent(boolean isSingleTypeAdd)
	{
		this.isSingleTypeAdd = isSingleTypeAdd;
	}
}
