package com.alnolix.config.json.migration

import org.slf4j.LoggerFactory

/**
 * Registry of migrations that finds a chain leading from one version to another.
 */
internal class MigrationContainer {
    private val logger by lazy(LazyThreadSafetyMode.NONE) { LoggerFactory.getLogger(javaClass) }

    /**
     * Keyed by start version, then by end version. Adding a second migration with the same pair
     * replaces the first.
     */
    private val migrations = HashMap<Int, MutableMap<Int, Migration>>()

    fun addMigrations(vararg migrations: Migration) = apply {
        migrations.forEach(::addMigration)
    }

    /**
     * Greedy: from each reached version it takes the migration that goes furthest without passing
     * end, and never revisits that choice. With 0→1, 1→2 and 0→2 and end 2, the path is just 0→2.
     * Start equal to end gives an empty path. Start above end, or no chain ending exactly at end,
     * throws.
     */
    fun findMigrationPath(start: Int, end: Int): List<Migration> {
        require(start <= end) {
            "Can't downgrade version. Start: $start, End: $end"
        }
        if (start == end) {
            return emptyList()
        }

        val migrationPath = mutableListOf<Migration>()

        // Start the search from <start>, traverse up to <end>
        var i = start
        while (i < end) {
            // Get the migrations that start at version <i>
            val candidateMigrations = migrations[i] ?: throw IllegalStateException(
                "Can't migrate from version $start to version $end"
            )

            // Of all migrations from version <i> that don't go past <end>,
            // take the target version and the migration as a pair.
            val nextOptions = candidateMigrations.filter {
                it.key <= end
            }
                .toSortedMap()
                .toList()
                .lastOrNull() // Parse the furthest migration possible starting from version i

            // Null when every migration from i overshoots end; the loop stops and the final check
            // throws.
            if (nextOptions != null) {
                val (verNext, nextMigration) = nextOptions

                // For a migration that was chosen from v<i> to v<j>, add that to
                // the migration path. i.e. i-th element -> j-th element
                migrationPath.add(nextMigration)

                // Continue from the version the chosen migration ends at
                i = verNext
            } else {
                // Otherwise, there are no more migrations remaining from this
                // migration version <i>
                break
            }
        }

        // The path is only valid if it ends exactly at <end>
        return if (migrationPath.lastOrNull()?.endVersion == end) {
            migrationPath
        } else {
            logger.info(
                "[findMigrationPath] Cannot find migration path from version {} to version {}. Found path from {} to {}.",
                start, end, start, migrationPath.lastOrNull()?.endVersion ?: start
            )
            throw IllegalStateException(
                "Can't migrate from version $start to version $end"
            )
        }
    }

    private fun addMigration(migration: Migration) {
        val startVersion = migration.startVersion
        val endVersion = migration.endVersion

        val migrationsForVersion = migrations[startVersion] ?: mutableMapOf()

        migrationsForVersion[endVersion] = migration

        migrations[startVersion] = migrationsForVersion
    }
}
