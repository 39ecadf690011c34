/*
 * Describes a change to a trip or to one resource in it, through public flags plus a trip id. The
 * two-argument constructor sets type and id and marks the event selected; build() gives a blank
 * instance whose created, deleted, sync and selected methods each set one flag and return this,
 * e.g. build().created().sync().
 */
package com.lannoro.macauwalk.event;

import com.lannoro.macauwalk.consts.GlobalConsts;

public class TripEvent
{
	public long resourceId;
	public String resourceType;
	public boolean isSelected;
	public boolean isSync;
	public boolean isCreated;
	public boolean isDeleted;
	public boolean isUpdated;
	public long tripId;

	public TripEvent()
	{
	}

	public TripEvent(String resourceType, long resourceId)
	{
		this.resourceType = resourceType;
		this.resourceId = resourceId;
		this.isSelected = true;
	}

	/**
	 * The key format is decided entirely by GlobalConsts.getKey from the type and id.
	 */
	public String getKey()
	{
		return GlobalConsts.getKey(this.resourceType, this.resourceId);
	}

	public static TripEvent build()
	{
		return new TripEvent();
	}

	public TripEvent created()
	{
		isCreated = true;
		return this;
	}

	public TripEvent deleted()
	{
		isDeleted = true;
		return this;
	}

	public TripEvent sync()
	{
		isSync = true;
		return this;
	}

	public TripEvent selected()
	{
		this.isSelected = true;
		return this;
	}
}
