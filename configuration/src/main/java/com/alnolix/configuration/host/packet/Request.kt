/*
 * Request-side settings: nullable sets of mandatory and optional elements.
 */
package com.alnolix.configuration.host.packet

data class Request<T> @JvmOverloads constructor(val mandatory: Set<T>? = null, val optional: Set<T>? = null)
