/*
 * Pairs an Operation with an integer entryModes value, compared by value as a data class.
 */
package com.alnolix.configuration.operation

data class OperationConfig(val id: Operation, val entryModes: Int)
