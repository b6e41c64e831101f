package com.alnolix.common.criticaldata.safe

import com.alnolix.util.times

/**
 * This class is used for storing sensitive data in fully masked form: only its length is kept.
 *
 * @param length length of the original data
 */
class MaskedSafeData(val length: Int) : SafeData {

    /**
     * Two masks of the same length are equal, whatever data they came from.
     */
    override fun equals(other: Any?) = other is MaskedSafeData && other.length == length

    override fun hashCode() = length

    override fun toString() = ('*' * length).toString()
}
