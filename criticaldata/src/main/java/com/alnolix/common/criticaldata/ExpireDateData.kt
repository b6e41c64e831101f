/*
 * Holds a card expiry as year and month, checked on construction and ordered by date. asString,
 * toByteArray and toHexBytes build a fresh ExpireDateSafe on each call, so they follow the current
 * fields. safe() returns one captured on first use. clear() sets both fields to zero.
 */
package com.alnolix.common.criticaldata

import com.alnolix.common.criticaldata.safe.ExpireDateSafe
import com.alnolix.common.criticaldata.string.ClearableString
import com.alnolix.util.toHexBytes

/**
 * Simple holder data.
 */
data class ExpireDateData(

    private var  _year: Int,

    private var  _month: Int

): CriticalData, Comparable<ExpireDateData> {

    val year: Int
        get() = _year

    init {
        // Checked only at construction; clear() later sets the month to 0, outside this range.
        require(_month in 1..12) { "Month must be in range ${1..12}" }
        require(_year >= 0) { "Year must be >= 0" }
    }


    val month: Int
        get() = _month


    override var isCleared = false
        private set

    private val safeData by lazy(LazyThreadSafetyMode.NONE) { ExpireDateSafe(_year,_month) }



    override operator fun compareTo(other: ExpireDateData): Int {
        // Year decides first and month breaks ties, so (24, 12) sorts before (25, 1).
        return when (val r = _year.compareTo(other._year)) {
            0 -> _month.compareTo(other._month)
            else -> r
        }
    }

    /**
     * Unlike CardTrack and CvvData, an expiry date reports itself as storable.
     */
    override fun canStore() = true

    override fun clear() {
        // As a data class, equals and hashCode use these fields, so all cleared dates compare
        // equal.
        _month = 0
        _year = 0
        isCleared = true
    }

    override fun safe() = safeData

    override fun asString(): ClearableString  = ClearableString(ExpireDateSafe(_year, _month).getYYMM())

    override fun toByteArray(): ByteArray = ExpireDateSafe(_year, _month).getYYMM().toByteArray()

    override fun toHexBytes(): ByteArray = ExpireDateSafe(_year, _month).getYYMM().toHexBytes()

    companion object {
        const val JANUARY = 1
        const val FEBRUARY = 2
        const val MARCH = 3
        const val APRIL = 4
        const val MAY = 5
        const val JUNE = 6
        const val JULY = 7
        const val AUGUST = 8
        const val SEPTEMBER = 9
        const val OCTOBER = 10
        const val NOVEMBER = 11
        const val DECEMBER = 12
    }
}
