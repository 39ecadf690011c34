/*
 * Wraps one AddressInfo in a public field set by the constructor.
 */
package com.lannoro.macauwalk.event;

import com.lannoro.macauwalk.model.AddressInfo;

public class EditDistrictEvent
{
	public AddressInfo info;

	public EditDistrictEvent(AddressInfo info)
	{
		this.info = info;
	}
}
