/*
 * Reads and writes the packet table as a JSON object whose "packets" key maps each operation name
 * to a HostPacketTransitionModel. On reading, an entry may name another entry in "extends".
 * assemble folds each child into its parent level by level, and the merge helpers join the two by
 * set union. The resolved map then becomes HostPacketConfiguration values keyed by operation.
 * Writing always sets extends to null, so its output is flat and needs no resolution.
 */
package com.alnolix.config.json.adapters.dialect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.alnolix.config.json.adapters.JsonAdapter
import com.alnolix.config.json.model.HostPacketTransitionModel
import com.alnolix.config.json.type.TYPE_MAP_STRING_HOST_PACKET
import com.alnolix.configuration.host.packet.FieldConfiguration
import com.alnolix.configuration.host.packet.HostPacketConfiguration
import com.alnolix.configuration.host.packet.PacketConfiguration
import com.alnolix.configuration.host.packet.Request
import com.alnolix.configuration.host.packet.Response
import java.lang.reflect.Type

object PacketConfigurationAdapter : JsonAdapter<PacketConfiguration> {

  override fun serialize(
    src: PacketConfiguration?,
    typeOfSrc: Type?,
    context: JsonSerializationContext
  ): JsonElement? {
    src ?: return null
    return JsonObject().apply {
      add(
        FIELD_PACKETS,
        context.serialize(src.packets.toHostPacketTransitionModel(), TYPE_MAP_STRING_HOST_PACKET)
      )
    }
  }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext
  ): PacketConfiguration? {
    if (json !is JsonObject) return null
    val transitions: Map<String, HostPacketTransitionModel> = context.deserialize(
      json[FIELD_PACKETS], TYPE_MAP_STRING_HOST_PACKET
    )
    val resolved: Map<String, HostPacketTransitionModel> = transitions
      .toMutableMap()
      .assemble()
    return PacketConfiguration(resolved.toHostPacketConfiguration())
  }

  // Merges each child into its resolved parent until no `extends` reference can be resolved any more.
  private fun MutableMap<String, HostPacketTransitionModel>.assemble(): Map<String, HostPacketTransitionModel> {
    var mergeHappened = false

    // Each pass uses as parents the entries that were parentless when the pass began. It replaces
    // every entry naming one of them with the merged, parentless result. filterValues builds a new
    // map, so writing into this map does not disturb either loop. Example: with A, B extends A and
    // C extends B, the first pass resolves B, the second resolves C, and the third finds nothing.
    this.filterValues { it.extends == null }.forEach { (parentName, parentValue) ->
      this.filterValues { it.extends == parentName }.forEach { (childName, childValue) ->
        val merged = childValue.merge(parentValue)
        this[childName] = merged
        mergeHappened = true
      }
    }

    // Recursion depth is one more than the longest extends chain; the first pass that merges
    // nothing ends it.
    if (mergeHappened) {
      return assemble()
    }

    // An entry that still has a parent here names a missing entry, itself, or a cycle with no
    // parentless root, such as A extends B and B extends A; require then throws
    // IllegalArgumentException.
    this.forEach { (packetName, packetValue) ->
      require(packetValue.extends == null) {
        "HostPacketTransitionModel failed to find parent: packetName=[$packetName], extends=[${packetValue.extends}]"
      }
    }

    return this
  }

  /**
   * Clearing extends lets the next pass use the result as a parent for its own children.
   */
  private fun HostPacketTransitionModel.merge(other: HostPacketTransitionModel): HostPacketTransitionModel {
    return copy(
      extends = null,
      fieldConfiguration = fieldConfiguration.merge(other.fieldConfiguration),
      fidConfiguration = fidConfiguration.merge(other.fidConfiguration),
      macConfiguration = macConfiguration.merge(other.macConfiguration)
    )
  }

  /**
   * Every nullable merge here keeps the other side when one side is null and stays null when both
   * are; only when both exist are their parts combined.
   */
  private fun <T : Any> FieldConfiguration<T>?.merge(other: FieldConfiguration<T>?): FieldConfiguration<T>? {
    if (other == null) return this
    if (this == null) return other
    return copy(req.merge(other.req), resp.merge(other.resp))
  }

  private fun <T : Any> Request<T>?.merge(other: Request<T>?): Request<T>? {
    if (other == null) return this
    if (this == null) return other
    return copy(mandatory.merge(other.mandatory), optional.merge(other.optional))
  }

  private fun <T : Any> Response<T>?.merge(other: Response<T>?): Response<T>? {
    if (other == null) return this
    if (this == null) return other
    return copy(mandatory.merge(other.mandatory), optional.merge(other.optional))
  }

  /**
   * Union in a new insertion-ordered set, child elements first: child {1, 2} and parent {2, 3}
   * give {1, 2, 3}. A parent can add elements but never remove a child's.
   */
  private infix fun <T : Any> Set<T>?.merge(other: Set<T>?): Set<T>? {
    if (other == null) return this
    if (this == null) return other
    return mutableSetOf<T>().apply {
      addAll(this@merge)
      addAll(other)
    }
  }

  private fun Map<String, HostPacketTransitionModel>.toHostPacketConfiguration(): Collection<HostPacketConfiguration> {
    return map { (operation, value) ->
      HostPacketConfiguration(
        operation = operation,
        fieldConfiguration = value.fieldConfiguration,
        fidConfiguration = value.fidConfiguration,
        macConfiguration = value.macConfiguration,
      )
    }
  }

  /**
   * associate keeps the last packet for a repeated operation name.
   */
  private fun Collection<HostPacketConfiguration>.toHostPacketTransitionModel(): Map<String, HostPacketTransitionModel> {
    return associate { packet ->
      packet.operation to HostPacketTransitionModel(
        extends = null,
        fieldConfiguration = packet.fieldConfiguration,
        fidConfiguration = packet.fidConfiguration,
        macConfiguration = packet.macConfiguration
      )
    }
  }

  private const val FIELD_PACKETS = "packets"
}
