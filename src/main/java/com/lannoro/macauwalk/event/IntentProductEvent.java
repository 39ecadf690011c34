/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.lannoro.macauwalk.event;

public class IntentProductEvent
{
}
