/*
 * Wraps a java.security PrivateKey so it can be passed as a Key.
 */
package com.alnolix.config.packager.encrypted.key

import java.security.PrivateKey

class RsaPrivateKey(val key: PrivateKey): Key
