/*
 * Builder helpers that create a child tag, run init on it, then append it to this container's
 * tags.
 */
package com.alnolix.tlv

fun ConstructedTag.primitiveTag(name: TagName, init: PrimitiveTag.() -> Unit = {}) {
    this.tags += PrimitiveTag(name).apply(init)
}

fun ConstructedTag.container(name: TagName, init: ConstructedTag.() -> Unit = {}) {
    this.tags += ConstructedTag(name).apply(init)
}
