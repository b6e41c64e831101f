/*
 * Shows a merchant's EMV configuration as a read-only page, or only an add button when the
 * merchant has none. init picks the mode from the cached emvConfiguration field, and that field is
 * re-read from the merchant configuration after the add dialog detaches, after the edit dialog's
 * OK, and after removal. The built page binds the top-level values to text fields through two
 * binders and offers edit and remove buttons. A shared container swaps in PaySysParametersView or
 * LimitsView as tabs are selected.
 */
package com.alnolix.act.ui.merchant.emv;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.fields.ByteArrayField;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.IntField;
import com.alnolix.act.ui.fields.TerminalTypeSelect;
import com.alnolix.act.ui.merchant.emv.limits.LimitsView;
import com.alnolix.act.ui.merchant.emv.paysys.PaySysParametersView;
import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.alnolix.emv.common.TerminalCapabilities;
import com.alnolix.emv.common.configuration.EmvConfiguration;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content is rebuilt with removeAll on every mode change rather than updated in place.
 */
public class EmvConfigurationView extends VerticalLayout {

    private static final Logger logger = LoggerFactory.getLogger(EmvConfigurationView.class);

    private MerchantConfiguration merchantConfiguration;
    /**
     * Cached copy of the merchant's EMV configuration; null selects add-button mode, and
     * buildEmvConfiguration and selectTab dereference it, so they must only run while it is set.
     */
    private EmvConfiguration emvConfiguration;

    public EmvConfigurationView(MerchantConfiguration merchantConfiguration) {
        this.merchantConfiguration = merchantConfiguration;
        emvConfiguration = merchantConfiguration.getEmvConfiguration();

        setSizeFull();

        getStyle().set("padding-bottom", "0");

        init();
    }

    private void init() {
        // Clears the previous content, because init runs again after removal to fall back to the
        // add button.
        removeAll();

        if (emvConfiguration == null) {
            Button addEmvBtn = new Button(VaadinIcon.PLUS.create());
            addEmvBtn.addClickListener(event -> {
                EmvFormDialog emvFormDialog = new EmvFormDialog(merchantConfiguration);
                emvFormDialog.open();
                // Runs once the dialog leaves the UI, whether confirmed or cancelled; the page is
                // built only if the dialog stored a configuration, otherwise the add button stays.
                emvFormDialog.addDetachListener(
                        dialogCloseActionEvent -> {
                            emvConfiguration = merchantConfiguration.getEmvConfiguration();
                            if (null != emvConfiguration) {
                                buildEmvConfiguration();
                            }
                        });
            });

            add(addEmvBtn);

        } else {
            buildEmvConfiguration();
        }
    }

    private void buildEmvConfiguration() {
        // Clears the add button when reached from the detach listener.
        removeAll();

        // EmvConfiguration binder
        Binder<EmvConfiguration> emvConfigurationBinder = new Binder<>();

        // TerminalCapabilities binder
        Binder<TerminalCapabilities> terminalCapabilitiesBinder = new Binder<>();

        /*
         *
         * Header
         *
         */

        Button editBtn = new Button(VaadinIcon.EDIT.create());
        editBtn.addClickListener(event -> {
            EmvFormDialog emvFormDialog = new EmvFormDialog(merchantConfiguration);
            emvFormDialog.open();
            // Registered after the dialog's own OK handler from its constructor, so it reads what
            // that handler stored and pushes it into the existing binders, refreshing the fields
            // without rebuilding the page.
            emvFormDialog.okBtn().addClickListener(
                    closeActionEvent -> {
                        emvConfiguration = merchantConfiguration.getEmvConfiguration();
                        if (null != emvConfiguration) {
                            emvConfigurationBinder.readBean(emvConfiguration);
                            TerminalCapabilities terminalCapabilities = emvConfiguration.getTerminalCapabilities();
                            terminalCapabilitiesBinder.readBean(terminalCapabilities);
                        }
                    });
        });

        Button removeBtn = new Button(VaadinIcon.CLOSE.create());
        removeBtn.addClickListener(event -> {
            // Delete action handler
            Alert.openConfirmDelAlert(() -> {
                try {
                    // Clears the merchant's field reflectively, the final true forcing access;
                    // re-reading it next yields null, so init then shows the add button.
                    FieldUtils.writeField(merchantConfiguration, "emvConfiguration", null, true);

                    emvConfiguration = merchantConfiguration.getEmvConfiguration();

                    // Save terminal configuration
                    ActService.saveTerminalConfiguration();

                    // Rebuild this view => shows the add button
                    init();

                } catch (IllegalAccessException e) {
                    // On a failed write the failure is only logged at debug level, nothing is
                    // saved and the page stays as it was.
                    logger.debug(String.format("[buildEmvConfiguration] %s %s", e.getClass(), e.getMessage()));

                    logger.debug("Can't write field: emvConfiguration");
                }
            });
        });

        HorizontalLayout actions = new HorizontalLayout(editBtn, removeBtn);
        add(actions);

        /*
         *
         * EmvConfiguration parameters
         *
         */

        FormLayout form = new FormLayout();
        form.setId("emv-configuration-form");
        form.setMaxWidth("1100px");
        add(form);

        // Plain text fields suffice because every binding below ends up read-only; the converters
        // turn the model values into the text shown.
        TextField terminalTypeField = new TextField();
        TextField countryField = new TextField();
        TextField terminalCapabilitiesField = new TextField();
        TextField additionalCapabilitiesField = new TextField();

        form.addFormItem(terminalTypeField, "TerminalType");
        form.addFormItem(countryField, "CountryCode");
        form.addFormItem(terminalCapabilitiesField, "TerminalCapabilities (Common)");
        // The two capability bindings below pass a null setter, which makes them read-only
        // bindings in the Vaadin binder.
        form.addFormItem(additionalCapabilitiesField, "TerminalCapabilities (Additional)");

        /*
         *
         * Bind terminalType
         */

        emvConfigurationBinder.forField(terminalTypeField)
                .withConverter(TerminalTypeSelect.converter())
                .bind(
                        EmvConfiguration::getTerminalType,
                        new FieldSetter<>("terminalType")
                );

        /*
         *
         * Bind countryCode
         */

        emvConfigurationBinder.forField(countryField)
                .withConverter(IntField.converter())
                .bind(
                        EmvConfiguration::getCountryCode,
                        new FieldSetter<>("countryCode")
                );

        /*
         *
         * Bind TerminalCapabilities common
         */

        terminalCapabilitiesBinder.forField(terminalCapabilitiesField)
                .withConverter(ByteArrayField.converter())
                .bind(
                        TerminalCapabilities::getCommon,
                        null
                );

        /*
         *
         * Bind TerminalCapabilities additional
         */

        terminalCapabilitiesBinder.forField(additionalCapabilitiesField).withConverter(ByteArrayField.converter())
                .bind(
                        TerminalCapabilities::getAdditional,
                        null
                );

        // Read bean from merchant configuration
        emvConfigurationBinder.readBean(emvConfiguration);
        // emvConfiguration is non-null here because both callers check it first; capabilities are
        // optional, and when absent the two capability fields stay empty.
        TerminalCapabilities terminalCapabilities = emvConfiguration.getTerminalCapabilities();
        if (null != terminalCapabilities) {
            terminalCapabilitiesBinder.readBean(terminalCapabilities);
        }

        // Locks every bound field, so changes are made only through the edit dialog.
        emvConfigurationBinder.setReadOnly(true);
        terminalCapabilitiesBinder.setReadOnly(true);

        /*
         *
         * EmvConfiguration Tabs
         *
         */

        VerticalLayout tabContent = new VerticalLayout();
        // The container holds the selected tab's view with no spacing, margin or padding, so the
        // subview fills it.
        tabContent.setSpacing(false);
        tabContent.setMargin(false);
        tabContent.setPadding(false);
        tabContent.setSizeFull();

        Tabs emvConfigParamTabs = new Tabs();
        Tab paySystemParametersTab = new Tab("PaySysParameters");
        Tab limitsTab = new Tab("Limits");

        emvConfigParamTabs.add(paySystemParametersTab, limitsTab);

        add(emvConfigParamTabs);

        // Tab content
        add(tabContent);

        // Each tab change rebuilds the content from the current emvConfiguration.
        emvConfigParamTabs.addSelectedChangeListener(
                event ->
                        selectTab(event.getSource().getSelectedIndex(), tabContent)
        );

        // The listener is added after the tabs, so the initial selection, normally index 0, is
        // rendered by this explicit call.
        selectTab(emvConfigParamTabs.getSelectedIndex(), tabContent);
    }

    private void saveForm(Binder<EmvConfiguration> binder) {
        if (binder.validate().hasErrors()) {
            return;
        }

        binder.writeBeanIfValid(emvConfiguration);

        ActService.saveTerminalConfiguration();
    }

    /**
     * Index 0 shows PaySysParametersView and 1 shows LimitsView, each newly built from the
     * matching part of emvConfiguration; any other index, such as -1 with no tab selected, leaves
     * the container empty.
     */
    private void selectTab(int indexTab, VerticalLayout tabContent) {
        // Only one subview is shown at a time, so the previous one is removed first.
        tabContent.removeAll();

        switch (indexTab) {

            case 0: {
                // Tab paySystemParameters
                PaySysParametersView paySysParametersView = new PaySysParametersView(
                        emvConfiguration.getPaySysParameters()
                );
                tabContent.add(paySysParametersView);
                break;
            }

            case 1: {
                // Tab limits
                LimitsView limitsView = new LimitsView(
                        emvConfiguration.getLimits()
                );
                tabContent.add(limitsView);

                break;
            }

            default: {
                break;
            }
        }
    }
}
