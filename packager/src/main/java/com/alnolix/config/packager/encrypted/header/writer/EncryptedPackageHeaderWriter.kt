/*
 * Serializes an EncryptedPackageHeader in the layout EncryptedPackageHeaderReader expects.
 * Signature and version go out as big-endian ints, then each field as a two-byte id followed by
 * its value, closed by HEADER_END. Fields are written in a fixed order. The three byte arrays are
 * written only when set, each with a two-byte length before its bytes.
 */
package com.alnolix.config.packager.encrypted.header.writer

import com.alnolix.config.packager.encrypted.header.EncryptedPackageHeader
import java.io.DataOutputStream
import java.io.OutputStream

/**
 * File format header writer
 */
internal object EncryptedPackageHeaderWriter {
    /**
     * Writes encrypted file format header into output stream
     */
    fun write(os: OutputStream, header: EncryptedPackageHeader) {
        // The wrapper is neither closed nor flushed here, so os stays open for the caller.
        val stream = DataOutputStream(os)
        stream.writeInt(header.signature)
        stream.writeInt(header.version)
        // field ContentType
        stream.writeShort(EncryptedPackageHeader.FieldId.CONTENT_TYPE)
        // writeByte keeps only the low eight bits of the Int.
        stream.writeByte(header.contentType.toInt())
        // field ContentEncryptionAlgorithm
        stream.writeShort(EncryptedPackageHeader.FieldId.CONTENT_ENCRYPTION_ALGORITHM)
        stream.writeByte(header.contentEncryptionAlgorithm.toInt())
        // field KeyType
        stream.writeShort(EncryptedPackageHeader.FieldId.KEY_TYPE)
        stream.writeByte(header.keyType.toInt())
        // ContentKey
        header.contentKey?.let {
            stream.writeShort(EncryptedPackageHeader.FieldId.CONTENT_KEY)
            stream.writeShort(it.size)
            stream.write(it)
        }
        // IV for content decryption
        header.iv?.let {
            stream.writeShort(EncryptedPackageHeader.FieldId.IV)
            stream.writeShort(it.size)
            stream.write(it)
        }
        // field KeyTransformationAlgorithm
        stream.writeShort(EncryptedPackageHeader.FieldId.KEY_TRANSFORMATION_ALGORITHM)
        stream.writeByte(header.keyTransformationAlgorithm.toInt())
        // KeyTransformationRounds
        stream.writeShort(EncryptedPackageHeader.FieldId.KEY_TRANSFORMATION_ROUNDS)
        // Rounds are written as a full eight-byte long, which the reader reads back with readLong.
        stream.writeLong(header.keyTransformationRounds)
        // KeySalt
        header.salt?.let {
            stream.writeShort(EncryptedPackageHeader.FieldId.KEY_SALT)
            stream.writeShort(it.size)
            stream.write(it)
        }

        // end optional header fields
        stream.writeShort(EncryptedPackageHeader.FieldId.HEADER_END)
    }
}
