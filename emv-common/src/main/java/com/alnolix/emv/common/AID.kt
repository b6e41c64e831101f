package com.alnolix.emv.common

import com.alnolix.emv.common.cless.KernelId
import com.alnolix.util.hashcode.HashCodeUtil
import com.alnolix.util.startsWith
import com.alnolix.util.toHexString
import com.alnolix.util.toIntUnsigned

/**
 * AID main data class.
 * Class is unlocking the possibilities to build "Individual" AID - with explicitly defined ("full include") AID value
 * or enable partial matching against "RID Prefix" AID - by defining RID prefixes (sub-sequences of RID bytes)
 * that should be matched as first to second RID for application matching to be considered successful
 *
 * Examples:
 * ### Individual AID
 * Explicitly defined fully qualified 5 to 16 byte long AID value, where first to fifth byte defines RID and the rest 6 to 16 is PIX.
 * "A0 00 01 02 03 04 05 06" => this would mean
 * terminal should try to match and select application on chip card:
 * "A0 00 01 02 03 04 05 06" and ignore all other, for example "A0 00 01 02 03 04 05 07" - addition "07" byte is meaning that this is different application
 *
 * ### RID Prefix AID
 * "A0 00 01 02 03" => this would mean
 * terminal should try to match and select application on chip card:
 * "A0 00 01 02 03 04 05 06", "A0 00 01 02 03 04 05 07" - both of this are considered match
 */
class AID private constructor(other: AID? = null) {

    companion object {
        //minimum length of AID value
        const val AID_LENGTH_MIN = 5
        //maximum length of AID value
        const val AID_LENGTH_MAX = 16
        //priority byte bit mask for "auto" selection flag
        private const val AUTOSELECTION_MASK = 0x80
        //index of the last RID byte inside AID - RID is the first part of AID deciding which scheme
        private const val RID_LAST_INDEX = 4

        private val AID_LENGTH_RANGE = AID_LENGTH_MIN..AID_LENGTH_MAX
        /**
         * The default has the minimum length, so rid, which slices bytes 0..4, is in range even
         * before setAid is called.
         */
        private val EMPTY_AID = ByteArray(AID_LENGTH_MIN)
    }

    /**
     * ByteArray value that defines AID as a value from 5 to 16 bytes length
     */
    var aid: ByteArray = EMPTY_AID
        private set(value) {
            // Every assignment goes through this check, including the copy in init. No instance
            // ever holds fewer than 5 or more than 16 bytes; anything else throws
            // IllegalArgumentException.
            require(value.size in AID_LENGTH_RANGE) {
                "aid value should be from $AID_LENGTH_MIN to $AID_LENGTH_MAX bytes long: aid.size=[${value.size}]"
            }
            field = value
        }

    /**
     * Optional application label (aka name)
     */
    var label: String? = null
        private set
    /**
     * Optional preferred application label (aka name)
     */
    var preferredName: String? = null
        private set
    /**
     * Optional priority byte
     * @see AID.isAutoSelectionEnabled
     */
    var priority: Byte = 0
        private set
    /**
     * Optional index value terminal may use for choosing Issuer Code table
     */
    var issuerCodeIndex: Byte = 0
        private set
    /**
     * Optional KernelID assigned to "AID"
     */
    var kernelId: KernelId? = null
        private set
    /**
     * Optional preferred language for application
     */
    var preferredLanguage: String? = null
        private set
    /**
     * Partial matching enabling flag. If true then AID value is matched as a prefix.
     */
    var allowPartialMatch: Boolean = false
        private set

    // Copies all values of the given instance, if any
    init {
        if (other != null) {
            // Arrays are shared by reference with the source, not copied. An array passed to
            // setAid must not be changed afterwards.
            aid = other.aid
            label = other.label
            preferredName = other.preferredName
            priority = other.priority
            issuerCodeIndex = other.issuerCodeIndex
            kernelId = other.kernelId
            preferredLanguage = other.preferredLanguage
            allowPartialMatch = other.allowPartialMatch
        }
    }

    /**
     * Priority byte bit 8 defined of automatic selection flag.
     * If this bit is 1, then selection must be confirmed by the cardholder even if only one application supported
     */
    val isAutoSelectionEnabled: Boolean
        get() = priority.toIntUnsigned() and AUTOSELECTION_MASK == 0

    /**
     * Registered Identifier - first 5 bytes of AID
     */
    val rid: ByteArray
        get() = aid.sliceArray(0..RID_LAST_INDEX)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AID) return false

        return other.let {
            // isAutoSelectionEnabled and rid follow from priority and aid, so comparing them adds
            // no condition beyond those fields.
            it.aid.contentEquals(aid) &&
                    it.label == label &&
                    it.preferredName == preferredName &&
                    it.priority == priority &&
                    it.issuerCodeIndex == issuerCodeIndex &&
                    it.kernelId == kernelId &&
                    it.preferredLanguage == preferredLanguage &&
                    it.allowPartialMatch == allowPartialMatch &&
                    it.isAutoSelectionEnabled == isAutoSelectionEnabled &&
                    it.rid contentEquals rid
        }
    }

    /**
     * Hashcode of this class for easy HashMaps usage
     */
    override fun hashCode(): Int = hashCodeValue

    /**
     * Cached on first use. This holds because setters are private, only the builder's own working
     * instance is ever changed, and build() hands out a fresh copy.
     */
    private val hashCodeValue by lazy(LazyThreadSafetyMode.NONE) {
        // Leaves out isAutoSelectionEnabled and rid, which equal instances share anyway.
        HashCodeUtil()
            .append(aid)
            .append(label)
            .append(preferredName)
            .append(priority)
            .append(issuerCodeIndex)
            .append(kernelId)
            .append(preferredLanguage)
            .append(allowPartialMatch)
            .hashCode
    }

    /**
     * Readable toString
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.apply {
            append("AID[aid: ")
            append(aid.toHexString())
            append(", rid: ")
            append(rid.toHexString())
            append("]")

            append("(Label: ")
            // Unset optional fields print as "null".
            append(label)

            append(", Preferred Name: ")
            append(preferredName)

            append(", Priority: ")
            append(priority)

            append(", Issuer Code Index: ")
            append(issuerCodeIndex)

            append(", KernelID: ")
            append(kernelId?.id)

            append(", Preferred Language: ")
            append(preferredLanguage)

            append(", Auto Selection: ")
            append(isAutoSelectionEnabled)

            append(")")
        }
        return builder.toString()
    }

    /**
     * For checking if incoming AID value is subset of this one
     * @param aid is an AID value to be checked
     * @return true if aid is subset of this AID value
     * @see allowPartialMatch value
     */
    fun matches(aid: ByteArray): Boolean =
        if (allowPartialMatch) {
            // In prefix mode, a configured A0 00 01 02 03 matches a card AID of A0 00 01 02 03 04
            // 05 06. A card AID shorter than the configured one does not match.
            aid.startsWith(this.aid)
        } else {
            // In exact mode the lengths must match too, so A0 00 01 02 03 04 05 06 07 does not
            // match a configured A0 00 01 02 03 04 05 06.
            aid.contentEquals(this.aid)
        }

    /**
     * Overload for checking if incoming AID value is subset of this one
     * @param aid is an AID class to be checked
     * @return true if aid is subset of this AID value
     * @see allowPartialMatch value
     */
    fun matches(aid: AID) = matches(aid.aid)

    /**
     * The builder starts from a copy, so changes made through it never touch this instance.
     */
    fun builder() = Builder(this)

    /**
     * Builder pattern for setting up AID
     */
    class Builder @JvmOverloads constructor(other: AID? = null) {

        // This working copy is changed by the setters and never leaves the builder.
        private val aid = AID(other)

        // Throws at once if value is not 5 to 16 bytes long.
        fun setAid(value: ByteArray) = this.apply { aid.aid = value }
        fun setLabel(value: String?) = this.apply { aid.label = value }
        fun setPreferredName(value: String?) = this.apply { aid.preferredName = value }
        fun setPriority(value: Byte) = this.apply { aid.priority = value }
        fun setIssuerCodeIndex(value: Byte) = this.apply { aid.issuerCodeIndex = value }
        fun setKernelId(value: KernelId?) = this.apply { aid.kernelId = value }
        fun setPreferredLanguage(value: String?) = this.apply { aid.preferredLanguage = value }
        fun setAllowPartialMatch(value: Boolean) = this.apply { aid.allowPartialMatch = value }
        // Returns a copy, so the builder can be reused and later setter calls do not alter
        // instances already built.
        fun build() = AID(aid)
    }
}
