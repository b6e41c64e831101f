/*
 * Converts KeyData byte fields to upper-case hex strings for display and for the key form's
 * binders. The KeyLoadData overloads unwrap the entry's data and delegate, and a null entry or
 * null data yields an empty string. For example, KSN bytes 0x0A, 0xFF become "0AFF".
 */
package com.alnolix.act.ui.keys;

import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.alnolix.configuration.key.KeyData;

import org.apache.tomcat.util.buf.HexUtils;

public class KeyUtil {

  public static String ksnAsString(KeyTableTransitionModel.KeyLoadData keyLoadData) {
    if (keyLoadData == null) {
      return "";
    }
    return ksnAsString(keyLoadData.getData());
  }

  public static String ksnAsString(KeyData keyData) {
    if (keyData == null) {
      return "";
    }
    byte[] ksnBytes = keyData.getKsn();
    // A missing KSN shows as an empty string, the same as missing data.
    return ksnBytes == null ? "" : HexUtils.toHexString(ksnBytes).toUpperCase();
  }

  public static String kcvAsString(KeyTableTransitionModel.KeyLoadData keyLoadData) {
    if (keyLoadData == null) {
      return "";
    }
    return kcvAsString(keyLoadData.getData());
  }

  public static String kcvAsString(KeyData keyData) {
    if (keyData == null) {
      return "";
    }
    byte[] kcvBytes = keyData.getKcv();
    // A missing KCV likewise shows as an empty string.
    return kcvBytes == null ? "" : HexUtils.toHexString(kcvBytes).toUpperCase();
  }

  public static String contentAsString(KeyTableTransitionModel.KeyLoadData keyLoadData) {
    if (keyLoadData == null) {
      return "";
    }
    return contentAsString(keyLoadData.getData());
  }

  public static String contentAsString(KeyData keyData) {
    if (keyData == null) {
      return "";
    }
    byte[] contentBytes = keyData.getContent();
    return HexUtils.toHexString(contentBytes).toUpperCase();
  }
}
