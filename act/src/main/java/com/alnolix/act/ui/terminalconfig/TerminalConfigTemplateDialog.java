/*
 * Asks for a name and saves the given terminal configuration as a new template through
 * TerminalConfigService. OK rejects a blank name, and a name that matches an existing template
 * ignoring case after trimming, so "Base " clashes with "base". The dialog closes only after
 * createTemplate succeeds; otherwise it shows an error and logs details at debug level.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.ui.common.FormDialog;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.textfield.TextField;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalConfigTemplateDialog extends FormDialog {

    private static final Logger logger = LoggerFactory.getLogger(TerminalConfigTemplateDialog.class);
    private TerminalConfigService terminalConfigService;
    private TerminalConfig terminalConfig;

    public TerminalConfigTemplateDialog(TerminalConfigService terminalConfigService, TerminalConfig terminalConfig) {
        this.terminalConfigService = terminalConfigService;
        this.terminalConfig = terminalConfig;
        setHeaderCaption("New Config Template");
        init();
    }

    private void init() {

        FormLayout form = new FormLayout();
        setForm(form);
        TextField templateName = new TextField("Name");

        form.add(templateName);

        okBtn().addClickListener(event -> {
            // Blankness is checked first, so the duplicate check only ever sees a name with
            // content.
            if(StringUtils.isBlank(templateName.getValue())) {
                templateName.setInvalid(true);
                templateName.setErrorMessage("This field is required");
                return;
            } else if(terminalConfigService.getTemplates().stream().
                    anyMatch(s -> StringUtils.equalsIgnoreCase(s, templateName.getValue().trim()))) {
                templateName.setInvalid(true);
                templateName.setErrorMessage(String.format("Template with name '%s' already exists", templateName.getValue().trim()));
                return;
            }
            // The trimmed name is what gets saved, matching the form used in the duplicate check.
            String name = templateName.getValue().trim();
            try {
                terminalConfigService.createTemplate(name, terminalConfig);
                close();
            } catch (Exception e) {
                logger.debug(String.format("[init] %s %s", e.getClass(), e.getMessage()));
                logger.debug(String.format("[init] Can't create template: %s", name));
                setErrorMessage(String.format("Can't create template: %s", name));
            }
        });
    }
}
