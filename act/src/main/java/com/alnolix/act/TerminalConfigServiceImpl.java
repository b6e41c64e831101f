/*
 * Reads and writes terminal configurations as subdirectories of a project, each holding the three
 * JSON files named in TerminalConfig, and manages reusable templates as subdirectories of a
 * configured template root. Creation validates names, builds the three models from a template (or
 * from defaults when the template is blank or its files unreadable), writes them into a new
 * directory, then copies every other regular file from the template. Every name passed in as an
 * argument is checked by isChild before it is used in a path. Load failures are logged and become
 * Optional.empty or default models, while creation, rename and template errors propagate.
 */
package com.alnolix.act;

import static com.alnolix.act.TerminalConfig.KEY_TABLE_JSON;
import static com.alnolix.act.TerminalConfig.PACKET_CONF_JSON;
import static com.alnolix.act.TerminalConfig.TERMINAL_CONF_JSON;

import com.alnolix.act.model.TerminalConfigurationRequestPojo;
import com.alnolix.act.ui.terminalconfig.AlreadyExistException;
import com.alnolix.config.json.ConfigurationSerializer;
import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.alnolix.config.json.model.VersionedKeyTableConfiguration;
import com.alnolix.config.json.model.VersionedPacketConfiguration;
import com.alnolix.config.json.model.VersionedTerminalConfiguration;
import com.alnolix.config.json.serializer.KeyTableConfigurationSerializer;
import com.alnolix.config.json.serializer.PacketConfigurationSerializer;
import com.alnolix.config.json.serializer.TerminalConfigurationSerializer;
import com.alnolix.configuration.host.packet.PacketConfiguration;
import com.alnolix.configuration.terminal.TerminalConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TerminalConfigServiceImpl implements TerminalConfigService {

    private static final Logger logger = LoggerFactory.getLogger(TerminalConfigServiceImpl.class);

    /**
     * Root directory of templates; each template is one subdirectory named after the template.
     */
    @Value("${project.terminalconfig.templates}")
    private String terminalConfigTemplates;

    @Override
    public List<TerminalConfig> getTerminalConfigs(Project project) {
        final List<TerminalConfig> terminalConfigs = new ArrayList<>();
        // requireNonNull turns a missing or non-directory project path, for which listFiles
        // returns null, into a NullPointerException rather than an empty list.
        for (File file : Objects.requireNonNull(project.getPath().toFile().listFiles())) {
            if (file.isDirectory()) {
                // Only directories are tried, and a directory lacking any of the three JSON files
                // is skipped after its load error is logged.
                getTerminalConfigByName(project, file.getName()).ifPresent(terminalConfigs::add);
            }
        }
        // Replaces the project's list, so the Project reflects this latest scan.
        project.setTerminalConfigs(terminalConfigs);

        return terminalConfigs;
    }

    @Override
    public Optional<TerminalConfig> getTerminalConfigByName(Project project, String configName) {
        if (!existsTerminalConfigs(project, configName)) {
            return Optional.empty();
        }

        // All three files must open; a missing one throws while the resources are opened, the
        // catch logs it and the method returns empty, and any streams already opened are closed
        // first.
        try (InputStream terminalConfJson = Files
            .newInputStream(project.getPath().resolve(configName).resolve(TERMINAL_CONF_JSON));
             InputStream keyTableJson = Files
                 .newInputStream(project.getPath().resolve(configName).resolve(KEY_TABLE_JSON));
             InputStream packetConfJson = Files
                 .newInputStream(project.getPath().resolve(configName).resolve(PACKET_CONF_JSON))) {

            final TerminalConfiguration terminalConfiguration = TerminalConfigurationSerializer.INSTANCE
                .deserialize(terminalConfJson).getConfiguration();
            final List<KeyTableTransitionModel> keyTables = KeyTableConfigurationSerializer.INSTANCE
                .deserialize(keyTableJson).getKeyTables();
            final PacketConfiguration packetConfiguration = PacketConfigurationSerializer.INSTANCE
                .deserialize(packetConfJson).getConfiguration();

            return Optional.of(
                new TerminalConfig(project, configName, terminalConfiguration, keyTables, packetConfiguration)
            );
        } catch (Exception ex) {
            logger.error(String.format("Failed to load TerminalConfig with configName '%s'", configName), ex);
        }

        return Optional.empty();
    }

    @Override
    public TerminalConfig createTerminalConfig(Project project, String configName, String tid, String template)
        throws IOException, AlreadyExistException {
        // mid is null, so the merchant-id update in the request-based overload is skipped.
        final TerminalConfigurationRequestPojo terminalConfigurationRequest = new TerminalConfigurationRequestPojo(
            configName, tid, null
        );

        return createTerminalConfig(project, template, terminalConfigurationRequest);
    }

    @Override
    public TerminalConfig createTerminalConfig(
        Project project,
        String template,
        TerminalConfigurationRequestPojo request
    ) throws IOException, AlreadyExistException {
        // Checks run in this order: config name bounds, template bounds only when a template is
        // given, then existence, so a bad name never reaches the file system check.
        if (!isChild(project.getPath(), request.getCn())) {
            throw new IOException("Invalid terminal configuration name: " + request.getCn());
        }
        if (StringUtils.isNotBlank(template) && !isChild(Paths.get(terminalConfigTemplates), template)) {
            throw new IOException("Invalid template name: " + template);
        }
        if (existsTerminalConfigs(project, request.getCn())) {
            throw new AlreadyExistException("Terminal configuration already exist");
        }

        // Each loader falls back to a default model when the template is blank or its file is
        // unreadable, and the terminal id from the request is applied in every case.
        TerminalConfiguration terminalConfiguration = loadTerminalConfiguration(request.getTid(), template);
        List<KeyTableTransitionModel> keyTables = loadKeyTables(template);
        PacketConfiguration packetConfiguration = loadPacketConfiguration(template);
        // Unlike the loaders, this throws when a non-blank template folder is missing, since
        // Files.walk fails on a nonexistent start path; this happens before any directory is
        // created.
        List<Path> configurationMiscFiles = loadConfigurationMisc(template);

        // Only the first merchant is replaced, and only if the configuration already has
        // merchants.
        if (StringUtils.isNotBlank(request.getMid())) {
            terminalConfiguration = TerminalConfigurationUtil
                .updateMerchantId(terminalConfiguration, request.getMid());
        }

        final TerminalConfig terminalConfig = new TerminalConfig(
            project, request.getCn(), terminalConfiguration, keyTables, packetConfiguration
        );
        // createDirectories succeeds if the directory already exists, but createFile throws
        // FileAlreadyExistsException if any JSON file is already there.
        final Path configDir = Files.createDirectories(project.getPath().resolve(request.getCn()));
        final Path tcJson = Files.createFile(configDir.resolve(TERMINAL_CONF_JSON));
        final Path keyTableJson = Files.createFile(configDir.resolve(KEY_TABLE_JSON));
        final Path packetConfJson = Files.createFile(configDir.resolve(PACKET_CONF_JSON));

        TerminalConfigurationSerializer.INSTANCE.serialize(
            new VersionedTerminalConfiguration(VersionedTerminalConfiguration.Version.CURRENT_VERSION, terminalConfiguration),
            Files.newOutputStream(tcJson)
        );

        KeyTableConfigurationSerializer.INSTANCE.serialize(
            new VersionedKeyTableConfiguration(VersionedKeyTableConfiguration.Version.CURRENT_VERSION, keyTables),
            Files.newOutputStream(keyTableJson)
        );

        PacketConfigurationSerializer.INSTANCE.serialize(
            new VersionedPacketConfiguration(VersionedPacketConfiguration.Version.CURRENT_VERSION, packetConfiguration),
            Files.newOutputStream(packetConfJson)
        );

        // copyFileToDirectory puts each file directly in configDir, so a template file such as
        // t/extra/a.txt lands at configDir/a.txt; false means file dates are not preserved.
        for (Path miscFile : configurationMiscFiles) {
            FileUtils.copyFileToDirectory(miscFile.toFile(), configDir.toFile(), false);
        }

        return terminalConfig;
    }

    @Override
    public TerminalConfig renameTerminalConfig(TerminalConfig terminalConfig, String configName) throws IOException {
        // Only the new name is checked; the current name comes from the TerminalConfig itself.
        if (!isChild(terminalConfig.getProject().getPath(), configName)) {
            throw new IOException("Invalid terminal configuration name: " + configName);
        }
        final Path source = terminalConfig.getProject().getPath().resolve(terminalConfig.getConfigName());
        final Path target = terminalConfig.getProject().getPath().resolve(configName);

        // moveDirectory fails if the target already exists; configName is updated only after the
        // move succeeds, so a failed move leaves the object pointing at the old directory.
        FileUtils.moveDirectory(source.toFile(), target.toFile());

        terminalConfig.setConfigName(configName);

        return terminalConfig;
    }

    @Override
    public boolean existsTerminalConfigs(Project project, String configName) {
        // isChild comes first, so an out-of-bounds name returns false without touching the file
        // system.
        return isChild(project.getPath(), configName) && Files.exists(project.getPath().resolve(configName));
    }

    /**
     * Example: base /ws/p with name a/../b normalizes to /ws/p/b and passes; ../q gives /ws/q and
     * fails; '.' or an empty name gives /ws/p itself and fails; an absolute name such as /tmp
     * replaces the base on resolve and fails.
     */
    private static boolean isChild(Path base, String name) {
        Path normalizedBase = base.toAbsolutePath().normalize();
        Path resolved = normalizedBase.resolve(name).normalize();
        return resolved.startsWith(normalizedBase) && !resolved.equals(normalizedBase);
    }

    @Override
    public Set<String> getTemplates() {
        // LinkedHashSet keeps the order listFiles returned, which the platform does not define.
        final Set<String> templates = new LinkedHashSet<>();

        if (!Files.isDirectory(Paths.get(terminalConfigTemplates))) {
            logger.error("Config template directory not found: " + terminalConfigTemplates);
            return templates;
        }

        File[] files = Paths.get(terminalConfigTemplates).toFile().listFiles();
        if (files == null) {
            logger.error("Config template directory is empty: " + terminalConfigTemplates);
            return templates;
        }

        // Plain files at the template root are ignored; only subdirectories count as templates.
        for (File file : files) {
            if (file.isDirectory()) {
                templates.add(file.getName());
            }
        }

        return templates;
    }

    @Override
    public void createTemplate(String templateName, TerminalConfig terminalConfig) throws IOException {
        if (!isChild(Paths.get(terminalConfigTemplates), templateName)) {
            throw new IOException("Invalid template name: " + templateName);
        }
        // Creates the template root if needed, then createDirectory throws
        // FileAlreadyExistsException if the template name is taken, so an existing template is
        // never merged into.
        Files.createDirectories(Paths.get(terminalConfigTemplates));
        Path templatePath = Files.createDirectory(Paths.get(terminalConfigTemplates).resolve(templateName));
        // Copies the whole config directory, so its extra files come along and later show up as
        // misc files in configs made from this template.
        FileUtils.copyDirectory(terminalConfig.path().toFile(), templatePath.toFile());
    }

    /**
     * Reads the template's terminal.json with ConfigurationSerializer as a plain
     * TerminalConfiguration, then rebuilds it with the given tid; only an IOException falls back
     * to a fresh configuration holding just the tid.
     */
    @SuppressWarnings("squid:S1149")
    private TerminalConfiguration loadTerminalConfiguration(String tid, String template) {
        if (StringUtils.isBlank(template)) {
            return new TerminalConfiguration.Builder().setTid(tid).build();
        }

        final Path terminalConfPath = Paths.get(terminalConfigTemplates, template, TERMINAL_CONF_JSON);
        if (!Files.isReadable(terminalConfPath)) {
            logger.error("Template not found: " + terminalConfPath);
            return new TerminalConfiguration.Builder().setTid(tid).build();
        }

        try {
            TerminalConfiguration terminalConfiguration = ConfigurationSerializer.INSTANCE.fromJson(
                Files.newInputStream(terminalConfPath),
                TerminalConfiguration.class
            );

            return terminalConfiguration.builder().setTid(tid).build();
        } catch (IOException e) {
            logger.error("Failed to deserialize " + TERMINAL_CONF_JSON, e);
            return new TerminalConfiguration.Builder().setTid(tid).build();
        }
    }

    /**
     * Returns an empty mutable list for a blank template, an unreadable keys.json or an
     * IOException while parsing.
     */
    @SuppressWarnings("squid:S1149")
    private List<KeyTableTransitionModel> loadKeyTables(String template) {
        if (StringUtils.isBlank(template)) {
            return new ArrayList<>();
        }

        Path keyTablesPath = Paths.get(terminalConfigTemplates, template, KEY_TABLE_JSON);
        if (!Files.isReadable(keyTablesPath)) {
            logger.error("Template not found: " + keyTablesPath);
            return new ArrayList<>();
        }

        try {
            return KeyTableConfigurationSerializer.INSTANCE.deserialize(
                Files.newInputStream(keyTablesPath)
            ).getKeyTables();
        } catch (IOException e) {
            logger.error("Failed to deserialize " + KEY_TABLE_JSON, e);
            return new ArrayList<>();
        }
    }

    /**
     * Same fallback pattern as the loaders above, with an empty packet list as the default.
     */
    @SuppressWarnings("squid:S1149")
    private PacketConfiguration loadPacketConfiguration(String template) {
        if (StringUtils.isBlank(template)) {
            return new PacketConfiguration(new ArrayList<>());
        }

        Path packetConfPath = Paths.get(terminalConfigTemplates, template, PACKET_CONF_JSON);
        if (!Files.isReadable(packetConfPath)) {
            logger.error("Template not found: " + packetConfPath);
            return new PacketConfiguration(new ArrayList<>());
        }

        try {
            return ConfigurationSerializer.INSTANCE.fromJson(
                Files.newInputStream(packetConfPath),
                PacketConfiguration.class
            );
        } catch (IOException e) {
            logger.error("Failed to deserialize " + PACKET_CONF_JSON, e);
            return new PacketConfiguration(new ArrayList<>());
        }
    }

    private List<Path> loadConfigurationMisc(String template) throws IOException {
        if (StringUtils.isBlank(template)) {
            return new ArrayList<>();
        }

        final Path templateFolder = Paths.get(terminalConfigTemplates, template);

        try (Stream<Path> walk = Files.walk(templateFolder)) {
            // Path.endsWith compares whole name elements, so a file named keys.json at any depth
            // is excluded, while a file such as mykeys.json is kept.
            return walk
                .filter(Files::isRegularFile)
                .filter(
                    path -> !path.endsWith(KEY_TABLE_JSON) &&
                        !path.endsWith(TERMINAL_CONF_JSON) &&
                        !path.endsWith(PACKET_CONF_JSON)
                ).collect(Collectors.toList());
        }
    }
}
