/*
 * Carries a login status flag and an optional Member; build(status) creates it and setMember
 * returns this, so both chain, and member stays null unless set.
 */
package com.lannoro.macauwalk.event;

import com.lannoro.macauwalk.model.Member;

public class LoginEvent
{
    private Member member;
    public boolean loginStatus;

    public static LoginEvent build(boolean loginStatus)
    {
        return new LoginEvent(loginStatus);
    }

    public Member getMember()
    {
        return member;
    }

	public LoginEvent(boolean status)
	{
		this.loginStatus = status;
	}

    public LoginEvent setMember(Member member)
    {
        this.member = member;
        return this;
    }
}
