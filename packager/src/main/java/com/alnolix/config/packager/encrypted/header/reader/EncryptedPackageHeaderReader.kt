/*
 * Parses the header that EncryptedPackageHeaderWriter produces. It reads two big-endian ints for
 * signature and version, then a run of tagged fields ended by HEADER_END. read builds the header
 * from the two ints and passes the stream to readHeaderFields, which loops over field ids and has
 * readHeaderField fill one property per id. Signature and version are not checked here.
 */
package com.alnolix.config.packager.encrypted.header.reader

import com.alnolix.config.packager.encrypted.header.EncryptedPackageHeader
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.DataInputStream
import java.io.InputStream

/**
 * File format header reader
 */
internal object EncryptedPackageHeaderReader {
    /**
     * Created on first use, without locking.
     */
    private val logger: Logger by lazy(LazyThreadSafetyMode.NONE) { LoggerFactory.getLogger(this::class.java) }

    /**
     * Reads encrypted file format header from input stream
     */
    fun read(inStream: InputStream): EncryptedPackageHeader {
        // The wrapper is not closed, so the caller's stream stays open and is left just past the
        // HEADER_END marker.
        val dis = DataInputStream(inStream)
        // read signature and version
        val header = EncryptedPackageHeader(dis.readInt(), dis.readInt())

        // read header fields
        readHeaderFields(dis, header)

        return header
    }

    /**
     * Reads all encrypted file format header fields
     */
    private fun readHeaderFields(dis: DataInputStream, header: EncryptedPackageHeader) {
        // Ids take two bytes, but only the low byte is kept, so 0x0001 gives 1. The sequence is
        // lazy: one id is read per step and reading stops at HEADER_END. A stream that ends before
        // the marker throws EOFException.
        generateSequence { dis.readShort().toInt() and 0xFF }
            .takeWhile { it != EncryptedPackageHeader.FieldId.HEADER_END }
            .forEach { readHeaderField(dis, it, header) }
    }

    /**
     * Reads one encrypted file format header field
     */
    private fun readHeaderField(dis: DataInputStream, fieldId: Int, header: EncryptedPackageHeader) {
        when (fieldId) {
            EncryptedPackageHeader.FieldId.CONTENT_TYPE -> header.contentType = dis.readByte()
            EncryptedPackageHeader.FieldId.CONTENT_ENCRYPTION_ALGORITHM -> header.contentEncryptionAlgorithm =
                dis.readByte()
            EncryptedPackageHeader.FieldId.KEY_TYPE -> header.keyType = dis.readByte()
            EncryptedPackageHeader.FieldId.CONTENT_KEY -> {
                // The length is a two-byte unsigned prefix from 0 to 65535, and readFully throws
                // EOFException if fewer bytes follow.
                val contentKey = ByteArray(dis.readUnsignedShort())
                dis.readFully(contentKey)
                header.contentKey = contentKey
            }
            EncryptedPackageHeader.FieldId.IV -> {
                val iv = ByteArray(dis.readUnsignedShort())
                dis.readFully(iv)
                header.iv = iv
            }
            EncryptedPackageHeader.FieldId.KEY_TRANSFORMATION_ALGORITHM -> header.keyTransformationAlgorithm =
                dis.readByte()
            EncryptedPackageHeader.FieldId.KEY_TRANSFORMATION_ROUNDS -> header.keyTransformationRounds = dis.readLong()
            EncryptedPackageHeader.FieldId.KEY_SALT -> {
                val salt = ByteArray(dis.readUnsignedShort())
                dis.readFully(salt)
                header.salt = salt
            }
            else -> logger.debug("Unknown header field: [{}]", fieldId)
        }
    }
}
