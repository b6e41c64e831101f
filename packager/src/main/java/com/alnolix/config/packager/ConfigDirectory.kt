/*
 * Package entry that names a directory by its path string.
 */
package com.alnolix.config.packager

data class ConfigDirectory(val path: String): ConfigEntry()
