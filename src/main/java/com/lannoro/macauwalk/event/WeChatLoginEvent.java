/*
 * Wraps one code string, stored unchanged by the constructor.
 */
package com.lannoro.macauwalk.event;

public class WeChatLoginEvent
{
	public String code;

	public WeChatLoginEvent(String code)
	{
		this.code = code;
	}
}
