package com.alnolix.config.json.migration

import com.google.gson.JsonElement

/**
 * Migration describes single migration step from [startVersion] to [endVersion]
 * Implement [Migration] with your config migration that implies structure defined by migrations
 * Example:
 * ```
 * class TestMigration : Migration(5, 6) {
 *      fun migrate(json: JsonElement): JsonElement {
 *          // You have access to currently deserialized JSON, you're
 *          // free to manipulate it as you want, then return the result.
 *          // This migration is from version 5 to version 6.
 *          return json
 *      }
 *})
 *```
 *@exception IllegalArgumentException if any of provided versions is less than zero
 *  or [endVersion] is less or equal than [startVersion]]
 */
public abstract class Migration(
    public val startVersion: Int,
    public val endVersion: Int
) {
    init {
        require(startVersion >= 0 && endVersion >= 0) {
            "Versions must be >=0. Start version: $startVersion, End version: $endVersion"
        }
        // Equal versions are rejected too, so every step moves forward by at least one; for
        // example (5, 5) throws.
        require(endVersion > startVersion) {
            "End version ($endVersion) must be greater than Start version ($startVersion)."
        }
    }

    /**
     *  Returns diff between [endVersion] and [startVersion]
     */
    private fun getVersionsRange(): Int = endVersion - startVersion

    /**
     * Receives [json], deserialized from JSON to JsonElement,
     * that is provided to you to modify according to your needs
     * IMPORTANT: Return a [JsonElement] that is must be a new reference/object
     */
    abstract fun migrate(json: JsonElement): JsonElement

    // Object overrides
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other == null -> false
            other !is Migration -> false
            else -> {
                // Equality ignores the concrete subclass, so two migrations over the same versions
                // count as equal in sets and maps.
                other.startVersion == startVersion && other.endVersion == endVersion
            }
        }
    }

    /**
     * Equal migrations always hash equal, but different pairs can collide: 1→4 and 2→3 both give
     * 5.
     */
    override fun hashCode(): Int = (startVersion + endVersion)

    override fun toString(): String = "Migration(startVersion: $startVersion, endVersion: $endVersion)"
}
