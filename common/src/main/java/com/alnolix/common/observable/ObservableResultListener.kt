/*
 * Callback for a sequence of values, with separate signals for completion and for errors.
 */
package com.alnolix.common.observable

interface ObservableResultListener<T> {

    fun onNext(value: T)

    fun onComplete()

    fun onError(error: Throwable)
}
