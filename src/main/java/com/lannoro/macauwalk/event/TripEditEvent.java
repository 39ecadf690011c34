/*
 * Plain holder of trip-editing choices; every field is public, hotelChoice starts empty and
 * attrHeat starts at 2.
 */
package com.lannoro.macauwalk.event;

import com.lannoro.macauwalk.model.TimeRange;

import java.util.List;

public class TripEditEvent
{
	public TimeRange playTime;
	public int hotelType;
	public String hotelChoice = "";
	public int compact;
	public int attrHeat = 2;
	public int restLevel;
	public String restChoice;
	public List<String> theme;
}
