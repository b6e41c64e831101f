/*
 * Contract for listing, loading, creating, renaming and templating a project's terminal
 * configurations. Creation comes in two forms, either by name, terminal id and template or from a
 * request object, and reports a name clash through AlreadyExistException, while lookups by name
 * return an Optional instead of throwing.
 */
package com.alnolix.act;

import com.alnolix.act.model.TerminalConfigurationRequestPojo;
import com.alnolix.act.ui.terminalconfig.AlreadyExistException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface TerminalConfigService {
    List<TerminalConfig> getTerminalConfigs(Project project);

    Optional<TerminalConfig> getTerminalConfigByName(Project project, String configName);

    TerminalConfig createTerminalConfig(Project project, String configName, String tid, String template)
        throws IOException, AlreadyExistException;

    TerminalConfig createTerminalConfig(
        Project project,
        String template,
        TerminalConfigurationRequestPojo terminalConfigurationRequest
    ) throws IOException, AlreadyExistException;

    TerminalConfig renameTerminalConfig(TerminalConfig terminalConfig, String configName) throws IOException;

    boolean existsTerminalConfigs(Project project, String configName);

    Set<String> getTemplates();

    /**
     * Declares Exception broadly, so an implementation may narrow it to a more specific type.
     */
    void createTemplate(String templateName, TerminalConfig terminalConfig) throws Exception;
}
