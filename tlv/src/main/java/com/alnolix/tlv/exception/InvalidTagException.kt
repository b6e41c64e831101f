/*
 * Exception whose message defaults to empty; @JvmOverloads adds a no-argument Java constructor.
 */
package com.alnolix.tlv.exception

class InvalidTagException @JvmOverloads constructor(message: String = "") : Exception(message)
