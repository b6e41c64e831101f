/*
 * Builds a Tlv tree: each builder creates its node, runs init on it, then adds it to the receiver.
 */
package com.alnolix.tlv

fun tlv(init: Tlv.() -> Unit): Tlv {
    val root = Tlv()
    root.init()
    return root
}

fun Tlv.primitiveTag(name: TagName, init: PrimitiveTag.() -> Unit = {}) {
    val t = PrimitiveTag(name)
    t.init()
    add(t)
}

fun Tlv.container(name: TagName, init: ConstructedTag.() -> Unit = {}) {
    val t = ConstructedTag(name)
    t.init()
    add(t)
}
