/*
 * Pairs optional request and response settings sharing one element type T.
 */
package com.alnolix.configuration.host.packet

data class FieldConfiguration<T> @JvmOverloads constructor(val req: Request<T>? = null, val resp: Response<T>? = null)
