/*
 * Operator shortcuts: plus writes and returns the same writer for chaining, while plusAssign
 * writes and discards it.
 */
@file:JvmName("ConfigWriterEx")

package com.alnolix.config.packager

import java.io.File

operator fun ConfigWriter.plus(file: File): ConfigWriter = apply { write(file) }

operator fun ConfigWriter.plusAssign(file: File) { write(file) }

operator fun ConfigWriter.plus(entry: ConfigEntry): ConfigWriter = apply { write(entry) }

operator fun ConfigWriter.plusAssign(entry: ConfigEntry) { write(entry) }
