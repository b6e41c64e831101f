/*
 * Loads a keystore from the classpath and wraps the public key of one certificate as an
 * RsaPublicKey. The resource name, entry alias and store type come from properties, and the
 * password comes from the caller. Bouncy Castle is registered so the store is opened through the
 * "BC" provider.
 */
package com.alnolix.act.security;

import com.alnolix.config.packager.encrypted.key.RsaPublicKey;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class KeyStoreServiceImpl implements KeyStoreService {

  private static final Logger logger = LoggerFactory.getLogger(KeyStoreServiceImpl.class);

  /**
   * Resolved as a classpath resource name, not a file system path.
   */
  @Value("${project.export.encryption.keystore}")
  private String configKeyStore;
  @Value("${project.export.encryption.keystore.alias}")
  private String configKeyStoreAlias;
  @Value("${project.export.encryption.keystore.type}")
  private String configKeyStoreType;

  @Override
  public RsaPublicKey getRsaPublicKey(String keyStorePassword) throws Exception {
    RsaPublicKey rsaPublicKey;
    // A missing resource gives a null stream; KeyStore.load accepts null as an empty store, so
    // getCertificate then returns null and the next access fails.
    try (InputStream keyStoreStream = getClass().getClassLoader().getResourceAsStream(this.configKeyStore)) {
      // Security.addProvider returns -1 and changes nothing when the provider is already
      // installed, so repeated calls are harmless.
      Security.addProvider(new BouncyCastleProvider());
      KeyStore  keyStore = KeyStore.getInstance(configKeyStoreType, "BC");
      keyStore.load(keyStoreStream, keyStorePassword.toCharArray());
      rsaPublicKey = new RsaPublicKey(keyStore.getCertificate(configKeyStoreAlias).getPublicKey());
    } catch (Exception e) {
      logger.error("Failed to load RsaPublicKey", e);
      throw e;
    }
    return rsaPublicKey;
  }
}
