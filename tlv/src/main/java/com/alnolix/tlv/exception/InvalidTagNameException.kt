/*
 * Exception with an optional message; Java callers also get a no-argument constructor.
 */
package com.alnolix.tlv.exception

class InvalidTagNameException @JvmOverloads constructor(message:String = "") : Exception(message)
