/*
 * Converts configuration objects to and from UTF-8 JSON. Terminal, EMV, packet and key table
 * configurations go to their own serializers, and anything else goes to a plain Gson instance.
 * Bare configurations are wrapped in their versioned models on the way out. On the way in, the
 * requested class decides whether the caller gets the versioned model or only its inner
 * configuration. The string overloads only bridge to the stream overloads, which hold the
 * dispatch.
 */
package com.alnolix.config.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alnolix.config.json.model.KeyTableTransitionModel
import com.alnolix.config.json.model.VersionedEmvConfiguration
import com.alnolix.config.json.model.VersionedKeyTableConfiguration
import com.alnolix.config.json.model.VersionedPacketConfiguration
import com.alnolix.config.json.model.VersionedTerminalConfiguration
import com.alnolix.config.json.serializer.EmvConfigurationSerializer
import com.alnolix.config.json.serializer.KeyTableConfigurationSerializer
import com.alnolix.config.json.serializer.PacketConfigurationSerializer
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer
import com.alnolix.configuration.host.packet.PacketConfiguration
import com.alnolix.configuration.terminal.TerminalConfiguration
import com.alnolix.emv.common.configuration.EmvConfiguration
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Type

object ConfigurationSerializer {
    /**
     * Built with no custom adapters registered, so the fallback paths use Gson's default
     * reflection-based mapping.
     */
    private val gson = Gson()

    /**
     * Writes into an in-memory buffer through the stream overload, then decodes the bytes as
     * UTF-8, the charset every writer here uses.
     */
    fun toJson(obj: Any): String =
            ByteArrayOutputStream().use {
                toJson(it, obj)
                it.flush()
                String(it.toByteArray(), Charsets.UTF_8)
            }

    fun toJson(out: OutputStream, obj: Any) {
        // Bare configurations are wrapped in their versioned form before serializing
        val typedObj = when (obj) {
            is TerminalConfiguration -> VersionedTerminalConfiguration(configuration = obj)
            is EmvConfiguration -> VersionedEmvConfiguration(configuration = obj)
            is PacketConfiguration -> VersionedPacketConfiguration(configuration = obj)
            else -> obj
        }
        // Dispatch runs on the wrapped value, so a bare configuration reaches its versioned
        // serializer. Key tables match only in their versioned form. In the fallback, closing the
        // writer also closes out.
        when (typedObj) {
            is VersionedTerminalConfiguration ->
                TerminalConfigurationSerializer.serialize(typedObj, out)
            is VersionedKeyTableConfiguration ->
                KeyTableConfigurationSerializer.serialize(typedObj, out)
            is VersionedPacketConfiguration ->
                PacketConfigurationSerializer.serialize(typedObj, out)
            is VersionedEmvConfiguration ->
                EmvConfigurationSerializer.serialize(typedObj, out)

            else ->
                OutputStreamWriter(out, Charsets.UTF_8).use { gson.toJson(typedObj, it) }
        }
    }

    /**
     * Kotlin's toByteArray encodes as UTF-8, matching the UTF-8 reader used in the fallback.
     */
    fun <T> fromJson(str: String, clazz: Class<T>): T =
            fromJson(ByteArrayInputStream(str.toByteArray()), clazz)


    /**
     * Matches the exact Class object, so a subclass of a listed type falls through to Gson. Asking
     * for a bare configuration class reads the whole versioned document and returns only its
     * configuration, dropping the version.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(inStream: InputStream, clazz: Class<T>): T =
            when (clazz) {
                PacketConfiguration::class.java ->
                    PacketConfigurationSerializer.deserialize(inStream).configuration as T

                TerminalConfiguration::class.java ->
                    TerminalConfigurationSerializer.deserialize(inStream).configuration as T

                EmvConfiguration::class.java ->
                    EmvConfigurationSerializer.deserialize(inStream).configuration as T

                VersionedPacketConfiguration::class.java ->
                    PacketConfigurationSerializer.deserialize(inStream) as T

                VersionedTerminalConfiguration::class.java ->
                    TerminalConfigurationSerializer.deserialize(inStream) as T

                VersionedKeyTableConfiguration::class.java ->
                    KeyTableConfigurationSerializer.deserialize(inStream) as T

                VersionedEmvConfiguration::class.java ->
                    EmvConfigurationSerializer.deserialize(inStream) as T

                else ->
                    InputStreamReader(inStream, Charsets.UTF_8).use { gson.fromJson(it, clazz) }
            }

    /**
     * A list of key table transition models is read as the versioned key table document, and only
     * its keyTables are returned. Any other type is read by Gson, which closes the stream.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(inStream: InputStream, type: Type): T =
            when (type) {
                TYPE_KEY_TABLE_TRANSITION_MODEL_LIST -> {
                    fromJson(inStream, VersionedKeyTableConfiguration::class.java).keyTables as T
                }
                else ->
                    InputStreamReader(inStream, Charsets.UTF_8).use {
                        gson.fromJson<T>(it, type)
                    }
            }

    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would lose.
     * JvmField exposes it as a static field for Java callers.
     */
    @JvmField
    val TYPE_KEY_TABLE_TRANSITION_MODEL_LIST = object : TypeToken<List<KeyTableTransitionModel>>() {}.type
}
