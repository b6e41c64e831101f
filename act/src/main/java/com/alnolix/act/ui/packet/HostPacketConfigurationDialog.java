/*
 * Creates or edits one HostPacketConfiguration in a collection shared with the caller. The form
 * offers only operations not already in use and eight multiselects, for FID and MAC request and
 * response fields split into mandatory and optional, with choices loaded from fids.json. On OK it
 * builds a fresh configuration from the form and copies its three parts into the new or edited
 * object by reflection, so the instance held in the collection and grid stays the same. It then
 * saves, reloads the grid without the HEADER entry, selects the row and closes.
 */
package com.alnolix.act.ui.packet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.configuration.host.packet.FieldConfiguration;
import com.alnolix.configuration.host.packet.HostPacketConfiguration;
import com.alnolix.configuration.host.packet.Request;
import com.alnolix.configuration.host.packet.Response;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.select.Select;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.gatanaso.MultiselectComboBox;

public class HostPacketConfigurationDialog extends FormDialog {

    private static final Logger logger = LoggerFactory.getLogger(HostPacketConfigurationDialog.class);

    private Grid<HostPacketConfiguration> grid;
    private Collection<HostPacketConfiguration> hostPackets;
    private HostPacketConfiguration hostPacket;

    /**
     * These eight boxes are assigned in buildFidSection and buildMacSection during init and read
     * in writeFieldsToBean when OK is pressed, so init must build both sections first.
     */
    private MultiselectComboBox<String> fidRequestMandatory;
    private MultiselectComboBox<String> fidRequestOptional;
    private MultiselectComboBox<String> fidResponseMandatory;
    private MultiselectComboBox<String> fidResponseOptional;
    private MultiselectComboBox<String> macRequestMandatory;
    private MultiselectComboBox<String> macRequestOptional;
    private MultiselectComboBox<String> macResponseMandatory;
    private MultiselectComboBox<String> macResponseOptional;

    public HostPacketConfigurationDialog(Grid<HostPacketConfiguration> grid, Collection<HostPacketConfiguration> hostPackets) {
        this.grid = grid;
        this.hostPackets = hostPackets;
        setHeaderCaption("New HostPacketConfiguration");
        init();
    }

    public HostPacketConfigurationDialog(Grid<HostPacketConfiguration> grid, Collection<HostPacketConfiguration> hostPackets, HostPacketConfiguration hostPacket) {
        this.grid = grid;
        this.hostPackets = hostPackets;
        this.hostPacket = hostPacket;
        setHeaderCaption("Edit HostPacketConfiguration");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setWidth("1000px");
        form.setId("packet-form");
        setForm(form);

        Select<TptpOperation> tptpOperationField = new Select<>();

        // An operation is offered if no configuration uses its name (ignoring case), or if it is
        // the edited configuration's own operation, so the current value stays selectable.
        List<TptpOperation> items = Arrays.stream(TptpOperation.values())
                .filter(operation -> {
                    if (hostPacket != null
                            && StringUtils.equalsIgnoreCase(hostPacket.getOperation(), operation.name())) {
                        return true;
                    }
                    return hostPackets.stream().noneMatch(conf ->
                            StringUtils.equalsIgnoreCase(conf.getOperation(), operation.name()));
                })
                .collect(Collectors.toList());

        // With no free operation the Select is disabled, so in create mode OK always stops at the
        // required check.
        if (items.isEmpty()) {
            tptpOperationField.setEnabled(false);
        }
        else {
            tptpOperationField.setEnabled(true);
            tptpOperationField.setItems(items);
        }

        form.addFormItem(tptpOperationField, "Operation");

        if (hostPacket != null) {
            // Enum.valueOf is case-sensitive, so the stored operation must match a TptpOperation
            // name exactly or an IllegalArgumentException is thrown.
            tptpOperationField.setValue(TptpOperation.valueOf(hostPacket.getOperation()));
        }

        // FID's and MAC's for this operation

        String[] fids = loadFids();

        // Both sections use the same list of choices from fids.json.
        buildFidSection(form, hostPacket, fids);
        buildMacSection(form, hostPacket, fids);

        okBtn().addClickListener(event -> {
            // getOptionalValue is empty when nothing has been chosen.
            if (!tptpOperationField.getOptionalValue().isPresent()) {
                tptpOperationField.setErrorMessage("This field is required");
                tptpOperationField.setInvalid(true);
                return;
            }

            if (hostPacket == null) {
                //create new field configurations
                hostPacket = new HostPacketConfiguration(tptpOperationField.getValue().name());
                hostPackets.add(hostPacket);
            }
            else {
                // Renames the existing object in place, with access forced; on failure the error
                // is only logged at debug level and the old name stays.
                try {
                    //update operation
                    FieldUtils.writeField(hostPacket, "operation", tptpOperationField.getValue().name(), true);
                } catch (IllegalAccessException e) {
                    logger.debug(String.format("[init] %s %s", e.getClass(), e.getMessage()));
                    logger.debug("[init] Can't write field: operation");
                }
            }
            //bind beans
            HostPacketConfiguration bean = writeFieldsToBean(hostPacket.getOperation());
            // Each part is copied separately, so a failure partway leaves the earlier parts
            // written and is only logged at debug level.
            try {
                FieldUtils.writeField(hostPacket, "fieldConfiguration", bean.getFieldConfiguration(), true);
                FieldUtils.writeField(hostPacket, "fidConfiguration", bean.getFidConfiguration(), true);
                FieldUtils.writeField(hostPacket, "macConfiguration", bean.getMacConfiguration(), true);
            } catch (IllegalAccessException e) {
                logger.debug(String.format("[init] %s %s", e.getClass(), e.getMessage()));
                logger.debug("[init] Can't write field");
            }
            ActService.savePacketConfiguration();
            // The grid is rebuilt from the collection with any entry named HEADER (ignoring case)
            // left out, so it also picks up a newly added configuration.
            grid.setItems(hostPackets.stream().filter(packet -> !StringUtils
                    .equalsIgnoreCase(packet.getOperation(), "HEADER")));
            grid.getDataProvider().refreshAll();
            grid.select(hostPacket);
            close();
        });
    }

    /**
     * Defaults are empty sets sorted by FidComparator. For an existing configuration whose req or
     * resp part is present, its stored sets are used as they are, and a null set leaves the box
     * unselected.
     */
    private void buildFidSection(FormLayout form, HostPacketConfiguration hostPacket, String[] fids) {
        Set<String> requestMandatorySet = new TreeSet<>(new FidComparator());
        Set<String> requestOptionalSet = new TreeSet<>(new FidComparator());
        Set<String> responseMandatorySet = new TreeSet<>(new FidComparator());
        Set<String> responseOptionalSet = new TreeSet<>(new FidComparator());
        if (hostPacket != null && hostPacket.getFidConfiguration() != null) {
            FieldConfiguration<String> fieldConfiguration = hostPacket.getFidConfiguration();
            if (fieldConfiguration.getReq() != null) {
                requestMandatorySet = fieldConfiguration.getReq().getMandatory();
                requestOptionalSet = fieldConfiguration.getReq().getOptional();
            }
            if (fieldConfiguration.getResp() != null) {
                responseMandatorySet = fieldConfiguration.getResp().getMandatory();
                responseOptionalSet = fieldConfiguration.getResp().getOptional();
            }
        }

        form.add(new H5("Fid Request"));
        fidRequestMandatory = addMandatoryField(form, fids, requestMandatorySet);
        fidRequestOptional = addOptionalField(form, fids, requestOptionalSet);

        form.add(new H5("Fid Response"));
        fidResponseMandatory = addMandatoryField(form, fids, responseMandatorySet);
        fidResponseOptional = addOptionalField(form, fids, responseOptionalSet);
    }

    /**
     * Same flow as the FID section but for the MAC configuration, with unsorted empty defaults;
     * the choices are still FID names.
     */
    private void buildMacSection(FormLayout form, HostPacketConfiguration hostPacket, String[] fids) {
        Set<String> requestMandatorySet = new HashSet<>();
        Set<String> requestOptionalSet = new HashSet<>();
        Set<String> responseMandatorySet = new HashSet<>();
        Set<String> responseOptionalSet = new HashSet<>();
        if (hostPacket != null && hostPacket.getMacConfiguration() != null) {
            FieldConfiguration<String> fieldConfiguration = hostPacket.getMacConfiguration();
            if (fieldConfiguration.getReq() != null) {
                requestMandatorySet = fieldConfiguration.getReq().getMandatory();
                requestOptionalSet = fieldConfiguration.getReq().getOptional();
            }
            if (fieldConfiguration.getResp() != null) {
                responseMandatorySet = fieldConfiguration.getResp().getMandatory();
                responseOptionalSet = fieldConfiguration.getResp().getOptional();
            }
        }

        form.add(new H5("Mac Request"));
        macRequestMandatory = addMandatoryField(form, fids, requestMandatorySet);
        macRequestOptional = addOptionalField(form, fids, requestOptionalSet);

        form.add(new H5("Mac Response"));
        macResponseMandatory = addMandatoryField(form, fids, responseMandatorySet);
        macResponseOptional = addOptionalField(form, fids, responseOptionalSet);
    }

    /**
     * Every box offers all loaded FIDs and preselects the given values unless they are null.
     */
    private MultiselectComboBox<String> addMandatoryField(FormLayout form, String[] fids, Set<String> values) {
        MultiselectComboBox<String> mandatoryField = new MultiselectComboBox<>();
        mandatoryField.setItems(fids);
        form.addFormItem(mandatoryField, "Mandatory");

        if (values != null) {
            mandatoryField.setValue(values);
        }

        return mandatoryField;
    }

    /**
     * Identical to addMandatoryField except for the form label.
     */
    private MultiselectComboBox<String> addOptionalField(FormLayout form, String[] fids, Set<String> values) {
        MultiselectComboBox<String> optionalField = new MultiselectComboBox<>();
        optionalField.setItems(fids);
        form.addFormItem(optionalField, "Optional");

        if (values != null) {
            optionalField.setValue(values);
        }

        return optionalField;
    }

    /**
     * Reads a JSON array of strings from the classpath resource fids.json. On IOException it logs
     * the error and returns an empty array, leaving every box without choices.
     */
    private String[] loadFids() {
        try (InputStream stream = this.getClass().getClassLoader().getResourceAsStream("fids.json")){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(stream, String[].class);
        } catch (IOException e) {
            logger.error("Failed to load Fids from fids.json", e);
            return new String[0];
        }
    }

    /**
     * Reads all eight boxes into sorted sets and pairs them with the fixed header field indices.
     * The operation argument becomes the name of the returned configuration, which exists only to
     * carry these parts.
     */
    private HostPacketConfiguration writeFieldsToBean(String operation) {
        FieldConfiguration<Integer> fieldConfiguration = buildHostPacketHeaderConfiguration();
        Request<String> fidRequest = new Request<>(
                createFidSet(fidRequestMandatory.getValue()),
                createFidSet(fidRequestOptional.getValue())
        );
        Response<String> fidResponse = new Response<>(
                createFidSet(fidResponseMandatory.getValue()),
                createFidSet(fidResponseOptional.getValue())
        );
        FieldConfiguration<String> fidConfiguration = new FieldConfiguration<>(fidRequest, fidResponse);

        Request<String> macRequest = new Request<>(
                createFidSet(macRequestMandatory.getValue()),
                createFidSet(macRequestOptional.getValue())
        );
        Response<String> macResponse = new Response<>(
                createFidSet(macResponseMandatory.getValue()),
                createFidSet(macResponseOptional.getValue())
        );
        FieldConfiguration<String> macConfiguration = new FieldConfiguration<>(macRequest, macResponse);

        return new HostPacketConfiguration(operation, fieldConfiguration, fidConfiguration, macConfiguration);
    }

    /**
     * Copies into a TreeSet ordered by FidComparator, e.g. {"10", "A"} iterates as "A", "10"
     * because a non-digit sorts first.
     */
    private Set<String> createFidSet(Set<String> values) {
        Set<String> fidSet = new TreeSet<>(new FidComparator());
        fidSet.addAll(values);
        return fidSet;
    }

    /**
     * Fixed index sets that do not depend on the form or the operation: the request has 7
     * mandatory and 6 optional indices, and the response has 11 mandatory and 1 optional.
     */
    private FieldConfiguration<Integer> buildHostPacketHeaderConfiguration() {
        Set<Integer> fieldReqMandatory = Stream.of(0, 1, 2, 6, 7, 8, 9).collect(Collectors.toCollection(TreeSet::new));
        Set<Integer> fieldReqOptional  = Stream.of(3, 4, 5, 10, 11, 12).collect(Collectors.toCollection(TreeSet::new));

        Set<Integer> fieldRespMandatory = Stream.of(0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 12).collect(Collectors.toCollection(TreeSet::new));
        Set<Integer> fieldRespOptional  = Stream.of(3).collect(Collectors.toCollection(TreeSet::new));

        Request<Integer> fieldRequest = new Request<>(fieldReqMandatory, fieldReqOptional);
        Response<Integer> fieldResponse = new Response<>(fieldRespMandatory, fieldRespOptional);

        return new FieldConfiguration<>(fieldRequest, fieldResponse);
    }
}
