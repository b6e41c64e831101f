package com.alnolix.config.json.serializer

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.alnolix.config.json.migration.MigrationContainer
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * Abstract serializer that allows to migrate JSON configuration files to latest version.
 */
abstract class MigratoryJsonSerializer<T>(private val clazz: Class<T>) {
    protected val jsonParser = JsonParser()

    protected abstract val gson: Gson
    internal abstract val migrationsContainer: MigrationContainer

    /**
     * Reads and parse the serialized configuration from the provided input stream.
     */
    abstract fun deserialize(inStream: InputStream): T

    /**
     * Transforms the configuration object to a JSON representation and writes it in the provided output stream.
     */
    open fun serialize(obj: T, out: OutputStream) {
        // Closing the writer flushes it and also closes the caller's stream.
        OutputStreamWriter(out, Charsets.UTF_8).use { gson.toJson(obj, it) }
    }

    protected fun migrateAndParse(json: JsonElement, start: Int, end: Int): T {
        // Migrations run on the JSON tree first, so the registered adapters only see JSON in the
        // end version's format.
        return gson.fromJson(migrate(json, start, end), clazz)
    }

    /**
     * Applies the migrations leading from [start] version to [end] version to the JSON element.
     */
    private fun migrate(json: JsonElement, start: Int, end: Int): JsonElement {
        val migrationPath = migrationsContainer.findMigrationPath(start, end)
        // Migrations apply in path order, each to the previous result. An empty path returns the
        // input unchanged.
        return migrationPath.fold(json) { accJson, migration -> migration.migrate(accJson) }
    }

}
