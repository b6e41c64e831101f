/*
 * Event reporting a pressed PIN key together with a length value.
 */
package com.alnolix.hal.api.security.pin

data class PinKeyPressed(val key : Int, val length: Int) : PinEntryEvent()
