/*
 * Carries a register flag with an account and password, all stored as given.
 */
package com.lannoro.macauwalk.event;

public class RegisterEvent
{
    public boolean isRegister;
    public String account;
    public String password;

    public RegisterEvent(boolean isRegister, String account, String password)
    {
        this.isRegister = isRegister;
        this.account = account;
        this.password = password;
    }
}
