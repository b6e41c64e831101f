package com.alnolix.common.criticaldata.safe

/**
 * This class is used for storing an expire date, which may be shown as is.
 *
 * @param year expire year, only its last two digits are used
 * @param month expire month
 */
data class ExpireDateSafe(val year: Int, val month: Int) : SafeData {

    /**
     * @return expire date in YYMM form
     */
    fun getYYMM() = String.format("%02d%02d", year % 100, month)

    /**
     * Printing shows the date itself; e.g. year 2031, month 7 prints "3107".
     */
    override fun toString() = getYYMM()
}
