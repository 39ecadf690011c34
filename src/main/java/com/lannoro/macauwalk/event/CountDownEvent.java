/*
 * Carries a countdown's remaining milliseconds plus a reload flag; build and setReload chain, e.g.
 * build(5000).setReload(true).
 */
package com.lannoro.macauwalk.event;

public class CountDownEvent
{
	public long millisUntilFinished;
	private boolean reload;

	public boolean isReload()
	{
		return reload;
	}

	public CountDownEvent setReload(boolean reload)
	{
		this.reload = reload;
		return this;
	}

	public CountDownEvent(long millisUntilFinished)
	{
		this.millisUntilFinished = millisUntilFinished;
	}

	public static CountDownEvent build(long millisUntilFinished)
	{
		return new CountDownEvent(millisUntilFinished);
	}
}
