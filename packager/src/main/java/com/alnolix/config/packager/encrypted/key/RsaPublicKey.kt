/*
 * Wraps a java.security PublicKey so it can be passed as a Key.
 */
package com.alnolix.config.packager.encrypted.key

import java.security.PublicKey

class RsaPublicKey(val key: PublicKey): Key
