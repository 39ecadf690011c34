/*
 * Holds one finish flag, public and also settable through a chaining setter after build().
 */
package com.lannoro.macauwalk.event;

public class SearchActionEvent
{
	public boolean isFinish;

	public static SearchActionEvent build()
	{
		return new SearchActionEvent();
	}

	public boolean isFinish()
	{
		return isFinish;
	}

	public SearchActionEvent setFinish(boolean finish)
	{
		isFinish = finish;
		return this;
	}
}
