/*
 * Converts a count into badge text plus a show flag.
 */
package com.lannoro.macauwalk.event;

public class BadgeBarEvent
{
	private final static int MIN_BADGE_NUM = 1;
	private final static int MAX_BADGE_NUM = 9;

	public String numb;
	public boolean isShow = true;

	/**
	 * Counts under 1 hide the badge with empty text, counts over 9 read "9+" (12 gives "9+"), and
	 * 1 to 9 show the digit itself.
	 */
	public BadgeBarEvent(int numb)
	{
		if (numb < MIN_BADGE_NUM)
		{
			this.numb = "";
			this.isShow = false;
		}
		else if (numb > MAX_BADGE_NUM)
		{
			this.numb = MAX_BADGE_NUM + "+";
		}
		else
		{
			this.numb = numb + "";
		}
	}

	/**
	 * Sets visibility alone and leaves numb null.
	 */
	public BadgeBarEvent(boolean isShow)
	{
		this.isShow = isShow;
	}
}
