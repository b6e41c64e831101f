/*
 * Holds one terminal configuration of a project: the terminal settings, key tables and packet
 * settings, stored as three JSON files in the directory named configName under the project path.
 * Each save method wraps its part in a versioned model at the current version and writes it
 * through the matching serializer, replacing that one file. The directory location is recomputed
 * from project and configName on every call, so setConfigName alone points later saves, path and
 * remove at a different directory without moving any files.
 */
package com.alnolix.act;

import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.alnolix.config.json.model.VersionedKeyTableConfiguration;
import com.alnolix.config.json.model.VersionedPacketConfiguration;
import com.alnolix.config.json.model.VersionedTerminalConfiguration;
import com.alnolix.config.json.serializer.KeyTableConfigurationSerializer;
import com.alnolix.config.json.serializer.PacketConfigurationSerializer;
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer;
import com.alnolix.configuration.host.packet.PacketConfiguration;
import com.alnolix.configuration.terminal.TerminalConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TerminalConfig {
    /**
     * File names inside the config directory; the service reads and writes these same three names,
     * and the save methods never touch other files in the directory.
     */
    public static final String TERMINAL_CONF_JSON = "terminal.json";
    public static final String KEY_TABLE_JSON = "keys.json";
    public static final String PACKET_CONF_JSON = "packet.json";

    private Project project;
    private String configName;
    /**
     * The two-argument constructor leaves these three null; packetConfiguration has no setter, so
     * it is set only through the five-argument constructor.
     */
    private TerminalConfiguration terminalConfiguration;
    private List<KeyTableTransitionModel> keyTables;
    private PacketConfiguration packetConfiguration;

    public TerminalConfig(Project project, String configName) {
        this.project = project;
        this.configName = configName;
    }

    public TerminalConfig(Project project, String configName, TerminalConfiguration terminalConfiguration,
                          List<KeyTableTransitionModel> keyTables, PacketConfiguration packetConfiguration) {
        this.project = project;
        this.configName = configName;
        this.terminalConfiguration = terminalConfiguration;
        this.keyTables = keyTables;
        this.packetConfiguration = packetConfiguration;
    }

    public void setTerminalConfiguration(TerminalConfiguration terminalConfiguration) {
        this.terminalConfiguration = terminalConfiguration;
    }

    public void setKeyTables(List<KeyTableTransitionModel> keyTables) {
        this.keyTables = keyTables;
    }

    public void saveTerminalConfiguration() throws IOException {
        final VersionedTerminalConfiguration terminalConfiguration = new VersionedTerminalConfiguration(
            VersionedTerminalConfiguration.Version.CURRENT_VERSION, this.terminalConfiguration
        );
        // Files.newOutputStream with no options truncates an existing file, so the JSON is fully
        // replaced rather than patched, and try-with-resources closes the stream even if
        // serialization throws.
        try (OutputStream out = Files.newOutputStream(getOrCreateJson(TERMINAL_CONF_JSON))) {
            TerminalConfigurationSerializer.INSTANCE.serialize(terminalConfiguration, out);
        }
    }

    public void saveKeysConfiguration() throws IOException {
        final VersionedKeyTableConfiguration keyTableConfiguration = new VersionedKeyTableConfiguration(
            VersionedKeyTableConfiguration.Version.CURRENT_VERSION, keyTables
        );
        try (OutputStream out = Files.newOutputStream(getOrCreateJson(KEY_TABLE_JSON))) {
            KeyTableConfigurationSerializer.INSTANCE.serialize(keyTableConfiguration, out);
        }
    }

    public void savePacketConfiguration() throws IOException {
        final VersionedPacketConfiguration vPacketConfiguration = new VersionedPacketConfiguration(
            VersionedPacketConfiguration.Version.CURRENT_VERSION, packetConfiguration
        );
        try (OutputStream out = Files.newOutputStream(getOrCreateJson(PACKET_CONF_JSON))) {
            PacketConfigurationSerializer.INSTANCE.serialize(vPacketConfiguration, out);
        }
    }


    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public TerminalConfiguration getTerminalConfiguration() {
        return terminalConfiguration;
    }

    public List<KeyTableTransitionModel> getKeyTables() {
        return keyTables;
    }

    public PacketConfiguration getPacketConfiguration() {
        return packetConfiguration;
    }

    /**
     * Deletes the whole config directory recursively, including any extra files copied into it
     * from a template.
     */
    public void remove() throws IOException {
        FileUtils.deleteDirectory(project.getPath().resolve(configName).toFile());
    }

    public Path path() {
        return project.getPath().resolve(configName);
    }

    /**
     * Ensures the config directory and the named file exist before opening; createDirectories also
     * creates a missing project directory, so saving config c of project /ws/p creates
     * /ws/p/c/terminal.json when absent.
     */
    private Path getOrCreateJson(String name) throws IOException {
        Path configDir = project.getPath().resolve(configName);
        if (Files.notExists(configDir)) {
            Files.createDirectories(configDir);
        }

        Path jsonFile = configDir.resolve(name);
        if (Files.notExists(jsonFile)) {
            Files.createFile(jsonFile);
        }

        return jsonFile;
    }

    public Project getProject() {
        return project;
    }
}
