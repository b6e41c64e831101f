/*
 * Adds ZipOutputStream helpers that each open, fill and close one directory entry or one file
 * entry in a single call.
 */
@file:JvmName("ZipOutputStreamEx")

package com.alnolix.config.packager.internal.util

import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal fun ZipOutputStream.putDirectory(dirName: String) {
    // Zip marks directory entries by a trailing slash, so "conf" becomes "conf/" while "conf/" is
    // kept as is.
    val name = if (dirName.endsWith("/")) dirName else "$dirName/"
    putNextEntry(ZipEntry(name))
    closeEntry()
}

internal fun ZipOutputStream.putFile(filename: String, inStream: InputStream) {
    putNextEntry(ZipEntry(filename))
    inStream.copyTo(this)
    closeEntry()
}
