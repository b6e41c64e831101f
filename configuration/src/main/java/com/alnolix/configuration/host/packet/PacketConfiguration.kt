/*
 * Groups per-operation packet setups in one collection, with no duplicate checks.
 */
package com.alnolix.configuration.host.packet

data class PacketConfiguration(val packets: Collection<HostPacketConfiguration>)
