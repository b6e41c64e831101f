package com.alnolix.config.packager.encrypted.header

/**
 * File format header data holder
 *
 * All numeric fields are stored in big-endian order
 */
class EncryptedPackageHeader(signature: Int, version: Int) {
    /**
     * File signature
     */
    val signature: Int

    /**
     * File format version
     */
    val version: Int

    /**
     * Contents type
     */
    var contentType: Byte = 0

    /**
     * Encryption algorithm identifier
     * @see ContentEncryptionAlgorithm
     */
    var contentEncryptionAlgorithm: Byte = 0

    /**
     * Type of key used for-encryption. Helps to select correct decryption method.
     */
    var keyType: Byte = 0

    /**
     * Encoded content key to be sent as additional data
     */
    var contentKey: ByteArray? = null

    /**
     * Initialization vector for content encryption
     */
    var iv: ByteArray? = null

    /**
     * Key transformation algorithm identifier
     * @see KeyTransformationAlgorithm
     */
    var keyTransformationAlgorithm: Byte = 0

    /**
     * Number of rounds for the KEY TRANSFORMATION
     */
    var keyTransformationRounds: Long = 0

    /**
     * Salt for KEY TRANSFORMATION algorithm
     */
    var salt: ByteArray? = null

    /**
     * The byte fields default to 0, which matches UNKNOWN in each of these code sets. Codes are
     * written to files as single bytes, so existing values must not change.
     */
    object KeyType {
        const val UNKNOWN: Byte = 0
        const val PASSWORD: Byte = 1
        const val RSA: Byte = 2
    }

    object KeyTransformationAlgorithm {
        const val UNKNOWN: Byte = 0
        const val PBEKDF2: Byte = 1
    }

    object ContentType {
        const val UNKNOWN: Byte = 0
        const val ZIP: Byte = 1
    }

    object ContentEncryptionAlgorithm {
        const val UNKNOWN: Byte = 0
        const val AES: Byte = 1
    }

    /**
     * Each id is written as a two-byte tag ahead of its value, so ids must stay fixed. HEADER_END
     * is 0 and closes the field list.
     */
    object FieldId {
        const val HEADER_END = 0
        const val CONTENT_TYPE = 1
        const val CONTENT_ENCRYPTION_ALGORITHM = 2
        const val KEY_TYPE = 3
        const val CONTENT_KEY = 4
        const val IV = 5
        const val KEY_TRANSFORMATION_ALGORITHM = 6
        const val KEY_TRANSFORMATION_ROUNDS = 7
        const val KEY_SALT = 8
    }

    init {
        this.signature = signature
        this.version = version
    }

    /**
     * Constant values for EncryptedPackageHeader
     */
    companion object {
        /**
         * Written as the first four bytes of every package, ahead of the version.
         */
        const val SIGNATURE = 201400083
        const val VERSION_1 = 1
    }
}
