/*
 * Closed base type for entries read from or written to packages.
 */
package com.alnolix.config.packager

sealed class ConfigEntry
