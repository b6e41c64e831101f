/*
 * Builds one export archive for a project and returns it as a stream. Each map key names a
 * terminal config, and each string in its set yields one packaged copy of that config's file,
 * written into a temporary directory. When encryption is enabled, every copy is packaged with an
 * RSA public key from KeyStoreService and gets the .zip.enc extension. The directory is then
 * zipped, unencrypted, into a temporary file and removed in all cases. The caller receives the zip
 * as a stream that deletes the file when closed.
 */
package com.alnolix.act.exp;

import com.alnolix.act.Project;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.security.KeyStoreService;
import com.alnolix.config.packager.ConfigWriterFactory;
import com.alnolix.config.packager.encrypted.key.RsaPublicKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ExportServiceImpl implements ExportService {

  private static final Logger logger = LoggerFactory.getLogger(ExportServiceImpl.class);
  /**
   * Prefix shared by the temporary working directory and the temporary result zip.
   */
  private static final String EXP_DIRECTORY = "act-export-directory";

  /**
   * When true, each per-terminal file is encrypted and named .zip.enc; otherwise the key stays
   * null and files end in .zip.
   */
  @Value("${project.export.encryption.enabled}")
  private boolean exportEncryptionEnabled;
  @Value("${project.export.filename.template}")
  private String fileNameTemplate;
  /**
   * Defaults to null when the property is absent; it is only read when encryption is enabled.
   */
  @Value("${project.export.encryption.keystore.password:#{null}}")
  private String exportKeystorePassword;

  private TerminalConfigService terminalConfigService;
  private KeyStoreService keyStoreService;

  public ExportServiceImpl(TerminalConfigService terminalConfigService, KeyStoreService keyStoreService) {
    this.terminalConfigService = terminalConfigService;
    this.keyStoreService = keyStoreService;
  }

  @Override
  public InputStream exportProject(Project project, Map<String, Set<String>> configMap) throws Exception {
    // Extension and key are chosen once before the loop, so every file in one export is treated
    // the same way.
    String fileExt = ".zip";
    RsaPublicKey rsaPublicKey = null;
    if (exportEncryptionEnabled) {
      fileExt = ".zip.enc";
      rsaPublicKey = keyStoreService.getRsaPublicKey(exportKeystorePassword);
    }

    // Per-terminal files are collected here first so the whole directory can be zipped in one pass
    // at the end.
    Path expDir = Files.createTempDirectory(EXP_DIRECTORY);
    Path projectPath = project.getPath();
    Path expZip;
    try {
      for (Map.Entry<String, Set<String>> configTaskEntry : configMap.entrySet()) {
        String configSn = configTaskEntry.getKey();
        Set<String> terminalSnSet = configTaskEntry.getValue();

        // The lookup is by config name within this project; an unknown key aborts the whole
        // export, and the finally block still removes the working directory.
        Optional<TerminalConfig> optionalTerminalConfig = terminalConfigService.getTerminalConfigByName(project, configSn);
        if (!optionalTerminalConfig.isPresent()) throw new IllegalArgumentException("Failed to find terminal config with sn=" + configSn);

        for (String terminalSn : terminalSnSet) {
          TerminalConfig terminalConfig = optionalTerminalConfig.get();
          // For example, template "cfg_@sn@_@tid@" with terminal serial A1 and tid T9 gives
          // cfg_A1_T9, then cfg_A1_T9.zip.enc when encryption is on.
          String fileName = fileNameTemplate.replaceAll("@sn@", terminalSn).replaceAll("@tid@", terminalConfig.getTerminalConfiguration().getTid());
          // Files.createFile throws if the name already exists, so two pairs that resolve to the
          // same file name fail the export instead of overwriting.
          try (OutputStream outputStream = Files.newOutputStream(Files.createFile(expDir.resolve(fileName + fileExt)))) {
            // The config file is resolved against the project path by its config name; the key is
            // null when encryption is off.
            ConfigWriterFactory.INSTANCE.getInstance(outputStream, rsaPublicKey).write(projectPath.resolve(terminalConfig.getConfigName()).toFile()).close();
          }
        }
      }

      // The result zip is created outside expDir so it survives that directory's deletion below.
      expZip = Files.createTempFile(EXP_DIRECTORY, ".zip");
      try (OutputStream outputStream = Files.newOutputStream(expZip)) {
        // A null key here means the outer archive is never encrypted; only its entries may be.
        ConfigWriterFactory.INSTANCE.getInstance(outputStream, null).write(expDir.toFile()).close();
      }
    } finally {
      // Runs on success and on failure, so the working directory never outlives the call.
      FileUtils.deleteQuietly(expDir.toFile());
    }

    // the zip is deleted when the caller closes the stream after reading it
    return Files.newInputStream(expZip, StandardOpenOption.DELETE_ON_CLOSE);
  }
}
