/*
 * Records a favorite change for one resource: its id and type, a favorite id, a long favorite
 * value and a status flag, all stored by the single constructor.
 */
package com.lannoro.macauwalk.event;

public class FavoriteEvent
{
	public long resourceId;
	public String resourceType;
	public long favoriteId;
	public long favorite;
	public boolean status;

	@Override
	public String toString()
	{
		return "FavoriteEvent{" +
				"resourceId=" + resourceId +
				", resourceType='" + resourceType + '\'' +
				", favoriteId=" + favoriteId +
				", favorite=" + favorite +
				", status=" + status +
				'}';
	}

	public FavoriteEvent(long resourceId, String resourceType, long favoriteId, long favorite, boolean status)
	{
		this.resourceId = resourceId;
		this.resourceType = resourceType;
		this.favoriteId = favoriteId;
		this.favorite = favorite;
		this.status = status;
	}

	/**
	 * Joins type and id with a dot, e.g. type HOTEL and id 42 give "HOTEL.42"; a null type yields
	 * "null.42".
	 */
	public String getKey()
	{
		return this.resourceType + "." + resourceId;
	}
}
