/*
 * Dialog that creates or edits one BIN range, a start and end number, shown in a grid. The
 * constructor chosen sets the mode: the list-taking one starts from a new 0 to 0 range and adds it
 * to that list on OK, while the range-taking one edits the given object in place. On OK the input
 * is validated and copied into a scratch range to check that start is not above end; only then is
 * it written into the real range. After that the terminal configuration is saved, the grid is
 * refreshed with the range selected, and the dialog closes.
 */
package com.alnolix.act.ui.merchant.emv.paysys.magparams;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.LongField;
import com.alnolix.emv.common.BinRange;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.data.binder.Binder;

import java.util.List;

public class BinRangeFormDialog extends FormDialog {
    private Grid<BinRange> grid;
    /**
     * Set only by the create constructor; when it is non-null, OK adds the range to this list.
     */
    private List<BinRange> binRanges;
    private BinRange binRange;

    public BinRangeFormDialog(Grid<BinRange> grid, List<BinRange> binRanges) {
        this.grid = grid;
        this.binRanges = binRanges;
        setHeaderCaption("New BinRange");
        init();
    }

    public BinRangeFormDialog(Grid<BinRange> grid, BinRange binRange) {
        this.grid = grid;
        this.binRange = binRange;
        setHeaderCaption("Edit BinRange");
        init();
    }

    private void init() {
        FormLayout form = new FormLayout();
        setForm(form);

        LongField startField = new LongField();
        LongField endField = new LongField();

        form.addFormItem(startField, "Start");
        form.addFormItem(endField, "End");

        Binder<BinRange> binder = new Binder<>();
        binder.forField(startField).withConverter(LongField.converter())
                .bind(bean -> bean.getStart(), new FieldSetter<>("start"));
        binder.forField(endField).withConverter(LongField.converter())
                .bind(bean -> bean.getEnd(), new FieldSetter<>("end"));

        // Create mode: the bean is a new 0 to 0 range, so both fields open showing 0.
        if (binRange == null) {
            binRange = new BinRange(0, 0);
        }
        binder.readBean(binRange);

        okBtn().addClickListener(event -> {
            if (binder.validate().hasErrors()) {
                return;
            }

            // Values go first into a scratch range so that a start above end never reaches the
            // edited object; for example, start 500 and end 400 stops here and the real range
            // keeps its old values.
            BinRange tmpBinRange = new BinRange(0, 0);
            binder.writeBeanIfValid(tmpBinRange);

            if (tmpBinRange.getStart() > tmpBinRange.getEnd()) {
                startField.setErrorMessage(
                        String.format("Start value of the BIN range can't be greater then the end value. Start: %d. End: %d",
                                tmpBinRange.getStart(), tmpBinRange.getEnd()));
                startField.setInvalid(true);
                return;
            }

            binder.writeBeanIfValid(binRange);

            // In edit mode this is null, because the edited range is already in the list the grid
            // shows.
            if (binRanges != null) {
                binRanges.add(binRange);
            }

            ActService.saveTerminalConfiguration();
            grid.getDataProvider().refreshAll();
            grid.select(binRange);
            close();
        });
    }
}
