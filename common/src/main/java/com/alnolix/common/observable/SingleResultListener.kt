/*
 * Callback for one non-null result, delivered either as a success value or as a failure cause.
 */
package com.alnolix.common.observable

interface SingleResultListener<T: Any> {

    fun onSuccess(value: T)

    fun onError(cause: Throwable)

}
