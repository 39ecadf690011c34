/*
 * Bundles a start date, a person count, a room count and an entry site string, all stored by the
 * constructor.
 */
package com.lannoro.macauwalk.event;

import java.util.Date;

public class JoinTripEvent
{
	public Date startTime;
	public int person;
	public int rooms;
	public String entrySite;

	public JoinTripEvent(Date startTime, int person, int rooms, String entrySite)
	{
		this.startTime = startTime;
		this.person = person;
		this.rooms = rooms;
		this.entrySite = entrySite;
	}
}
