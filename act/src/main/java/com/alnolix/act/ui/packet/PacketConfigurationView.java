/*
 * Shows a host's packet configurations as a grid of operations beside a read-only panel of the FID
 * and MAC field sets for the selected one. Selecting a row rebuilds the panel through
 * buildPacketParams, which loads the FID list and fills four multi-select boxes for each of the
 * FID and MAC sections. The add, edit and remove buttons and a double click all work on the one
 * packet list held by the given PacketConfiguration. Packets whose operation equals "HEADER",
 * ignoring case, are hidden everywhere. For example, packets HEADER, SALE and VOID show as SALE
 * and VOID, and SALE is selected first.
 */
package com.alnolix.act.ui.packet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.configuration.host.packet.FieldConfiguration;
import com.alnolix.configuration.host.packet.HostPacketConfiguration;
import com.alnolix.configuration.host.packet.PacketConfiguration;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.gatanaso.MultiselectComboBox;

public class PacketConfigurationView extends HorizontalLayout {

    private static final Logger logger = LoggerFactory.getLogger(PacketConfigurationView.class);

    /**
     * Holds the non-HEADER packets; its selection decides what packetParamsLayout shows.
     */
    private Grid<HostPacketConfiguration> grid = new Grid<>();

    /**
     * Shared model whose packet list is edited in place by the remove action and handed to the
     * dialogs.
     */
    private PacketConfiguration packetConfiguration;

    /**
     * Right-hand panel, emptied and refilled on every selection change.
     */
    private VerticalLayout packetParamsLayout = new VerticalLayout();

    public PacketConfigurationView(PacketConfiguration packetConfiguration) {
        this.packetConfiguration = packetConfiguration;
        init();
        // Runs after init so the selection listener already exists; selecting here fires it and
        // fills the parameter panel for the first visible packet. If every packet is HEADER,
        // nothing is selected and the panel stays empty.
        packetConfiguration.getPackets().stream()
                .filter(hostPacket -> !StringUtils.equalsIgnoreCase(hostPacket.getOperation(), "HEADER"))
                .findFirst()
                .ifPresent(hostPacketConfiguration -> grid.select(hostPacketConfiguration));
    }

    /**
     * The grid is added before packetParamsLayout, so the grid sits on the left.
     */
    private void init() {
        setPadding(false);
        setSizeFull();
        loadFids();
        buildPacketGrid();
        packetParamsLayout.setSpacing(false);
        add(packetParamsLayout);
    }

    private void buildPacketGrid() {
        grid.setWidth("310px");
        grid.setMinWidth("310px");
        grid.setHeightFull();
        add(grid);
        grid.addColumn(hostPacket -> hostPacket.getOperation()).setHeader("Operation");
        // The HEADER filter here must match the ones in the constructor and the remove handler, or
        // hidden and visible rows would disagree.
        grid.setItems(packetConfiguration.getPackets().stream()
                .filter(hostPacket -> !StringUtils.equalsIgnoreCase(hostPacket.getOperation(), "HEADER")));
        grid.addSelectionListener(event -> {
            // A cleared selection passes null, which empties the panel.
            buildPacketParams(event.getFirstSelectedItem().orElse(null));
        });
        grid.addItemDoubleClickListener(event -> {
            // The dialog gets the full packet list, HEADER entries included, not just the grid
            // rows.
            new HostPacketConfigurationDialog(grid, packetConfiguration.getPackets(), event.getItem()).open();
        });
        GridActions actions = new GridActions(grid);
        actions.getAddBtn().addClickListener(event -> {
            new HostPacketConfigurationDialog(grid, packetConfiguration.getPackets()).open();
        });
        actions.getEditBtn().addClickListener(event -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(hostPacket -> {
                new HostPacketConfigurationDialog(grid, packetConfiguration.getPackets(), hostPacket).open();
            });
        });
        actions.getRemoveBtn().addClickListener(event -> {
            grid.getSelectionModel().getFirstSelectedItem().ifPresent(hostPacket -> {
                Alert.openConfirmDelAlert(() -> {
                    // Removes from the shared model, saves it, then resets the grid items, because
                    // the grid holds a filtered stream copy rather than a live view of the list.
                    packetConfiguration.getPackets().remove(hostPacket);
                    ActService.savePacketConfiguration();
                    grid.setItems(packetConfiguration.getPackets().stream()
                            .filter(packet -> !StringUtils.equalsIgnoreCase(packet.getOperation(), "HEADER")));
                    GridUtil.refreshAll(grid);
                });
            });
        });
    }

    /**
     * The FID list is read again on every call, so the boxes always offer the current contents of
     * fids.json.
     */
    private void buildPacketParams(HostPacketConfiguration hostPacket) {
        packetParamsLayout.removeAll();
        if (hostPacket == null) {
            return;
        }
        String[] fids = loadFids();
        FormLayout form = new FormLayout();
        form.setId("packet-form");
        form.setWidthFull();
        packetParamsLayout.add(new H4(hostPacket.getOperation()));
        packetParamsLayout.add(form);

        buildFidSection(form, hostPacket, fids);
        buildMacSection(form, hostPacket, fids);
    }

    /**
     * Starts from empty sets so a packet with no FID configuration, or no request or response
     * part, still shows empty boxes. When a part exists, its own sets replace the defaults, and
     * those may be null.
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
        addMandatoryField(form, fids, requestMandatorySet);
        addOptionalField(form, fids, requestOptionalSet);
        form.add(new H5("Fid Response"));
        addMandatoryField(form, fids, responseMandatorySet);
        addOptionalField(form, fids, responseOptionalSet);
    }

    /**
     * Same layout as the FID section but for the MAC configuration. The MAC boxes also offer the
     * FID list as their choices.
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
        addMandatoryField(form, fids, requestMandatorySet);
        addOptionalField(form, fids, requestOptionalSet);
        form.add(new H5("Mac Response"));
        addMandatoryField(form, fids, responseMandatorySet);
        addOptionalField(form, fids, responseOptionalSet);
    }

    /**
     * A read-only box lists every FID and marks the given ones. A null set leaves the box
     * unselected instead of calling setValue.
     */
    private MultiselectComboBox<String> addMandatoryField(FormLayout form, String[] fids, Set<String> values) {
        final MultiselectComboBox<String> mandatoryField = new MultiselectComboBox<>();
        mandatoryField.setItems(fids);
        mandatoryField.setReadOnly(true);
        form.addFormItem(mandatoryField, "Mandatory");
        if (values != null) {
            mandatoryField.setValue(values);
        }

        return mandatoryField;
    }

    private MultiselectComboBox<String> addOptionalField(FormLayout form, String[] fids, Set<String> values) {
        final MultiselectComboBox<String> optionalField = new MultiselectComboBox<>();
        optionalField.setItems(fids);
        optionalField.setReadOnly(true);
        form.addFormItem(optionalField, "Optional");
        if (values != null) {
            optionalField.setValue(values);
        }

        return optionalField;
    }

    /**
     * Reads fids.json from the classpath as a JSON array of strings. On an IOException it logs the
     * error and falls through to an empty array, so the boxes then offer no choices.
     */
    private String[] loadFids() {
        try (InputStream stream = this.getClass().getClassLoader().getResourceAsStream("fids.json")) {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(stream, String[].class);
        } catch (IOException e) {
            logger.error("Failed to load Fids from fids.json", e);
        }
        return new String[0];
    }
}
