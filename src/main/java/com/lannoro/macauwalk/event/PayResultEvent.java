/*
 * Pairs a payment type with a return code; the only constructor overwrites the PAY_ERROR default
 * with whatever int it receives.
 */
package com.lannoro.macauwalk.event;

public class PayResultEvent
{
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = -1;
	public static final int PAY_UNDO = -2;
	public int returnCode = PAY_ERROR;
	public String payType;

	public PayResultEvent(String payType, int returnCode)
	{
		this.payType = payType;
		this.returnCode = returnCode;
	}
}
