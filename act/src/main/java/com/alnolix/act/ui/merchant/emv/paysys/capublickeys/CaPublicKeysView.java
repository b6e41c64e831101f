/*
 * Lists the CA public keys in the given collection in a grid, with each byte field rendered as a
 * string by FieldUtil. Add opens CaPublicKeyFormDialog in creation mode with the collection. Edit
 * on the first selected row, or a double-click on a row, opens the dialog in edit mode. Remove
 * deletes the selected key after confirmation, saves the terminal configuration through
 * ActService, and refreshes the grid.
 */
package com.alnolix.act.ui.merchant.emv.paysys.capublickeys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.Alert;
import com.alnolix.act.ui.common.GridActions;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.emv.common.CAPublicKey;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Collection;

public class CaPublicKeysView extends VerticalLayout {
    private Grid<CAPublicKey> grid = new Grid<>();
    private Collection<CAPublicKey> caPublicKeys;

    public CaPublicKeysView(Collection<CAPublicKey> caPublicKeys) {
        this.caPublicKeys = caPublicKeys;
        init();
    }

    private void init() {
        setSizeFull();
        setPadding(false);
        setMargin(false);

        grid.setSizeFull();
        add(grid);

        // Vaadin wraps this collection in a list data provider without copying it, so later adds
        // and removes on the collection appear after a refresh.
        grid.setItems(caPublicKeys);
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(caPublicKey.getRid()))
                .setHeader("Rid").setWidth("110px");
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(caPublicKey.getExponent()))
                .setHeader("Exponent").setWidth("30px");
        // The single index byte is wrapped in a one-byte array so that the same formatter as the
        // other columns can render it.
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(new byte[]{caPublicKey.getIndex()}))
                .setHeader("Index").setWidth("20px");
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(caPublicKey.getExpirationDate()))
                .setHeader("ExpirationDate").setWidth("60px");
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(caPublicKey.getModulus()))
                .setHeader("Modules").setWidth("300px");
        grid.addColumn((CAPublicKey caPublicKey)
                -> FieldUtil.bytesToString(caPublicKey.getSha1()))
                .setHeader("SHA1").setWidth("290px");

        // A double-click edits the clicked row directly, whatever the current selection is.
        grid.addItemDoubleClickListener(
                event -> new CaPublicKeyFormDialog(grid, event.getItem()).open());

        GridActions actions = new GridActions(grid);
        actions.getAddBtn().addClickListener(
                event -> new CaPublicKeyFormDialog(grid, caPublicKeys).open());
        // With nothing selected the Optional is empty and the click does nothing; the same applies
        // to remove.
        actions.getEditBtn().addClickListener(
                event -> grid.getSelectionModel().getFirstSelectedItem()
                        .ifPresent(caPublicKey
                                -> new CaPublicKeyFormDialog(grid, caPublicKey).open()));
        actions.getRemoveBtn().addClickListener(
                event -> grid.getSelectionModel().getFirstSelectedItem()
                        .ifPresent(caPublicKey
                                -> Alert.openConfirmDelAlert(() -> {
                                    // The key is removed from the shared collection first, so the
                                    // saved configuration and the refreshed grid both leave it
                                    // out.
                                    caPublicKeys.remove(caPublicKey);
                                    ActService.saveTerminalConfiguration();
                                    GridUtil.refreshAll(grid);
                                })));
    }
}
