/*
 * Contract for obtaining an RsaPublicKey from a keystore opened with a given password.
 */
package com.alnolix.act.security;

import com.alnolix.config.packager.encrypted.key.RsaPublicKey;

public interface KeyStoreService {

  RsaPublicKey getRsaPublicKey(String keyStorePassword) throws Exception;
}
