/*
 * Package entry pairing a file path with its content stream.
 */
package com.alnolix.config.packager

import java.io.InputStream

data class ConfigFile(val path: String, val inStream: InputStream): ConfigEntry()
