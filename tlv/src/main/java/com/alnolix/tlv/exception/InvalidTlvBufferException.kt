/*
 * Thrown by the TlvUtil length readers when a 0x81 or 0x82 prefix lacks its following bytes.
 */
package com.alnolix.tlv.exception

class InvalidTlvBufferException @JvmOverloads constructor(message:String = ""):Exception(message)
