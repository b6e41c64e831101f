/*
 * Form that shows and edits a DialectOptions bean: the dialect, key scheme, MAC flag, a
 * dialect-specific revision and, for WAY4_DIALECT, two extra properties. Each initView call throws
 * away all fields and the binder and rebuilds them for the given bean, so choosing another dialect
 * redraws the form with that dialect's fields. It keeps two references, the bean and a snapshot,
 * and the EditableViewControl callbacks move between them. onEditComplete writes the form into the
 * snapshot and stores it on the TerminalConfiguration under dialectOptions.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.ui.fields.BooleanField;
import com.alnolix.act.ui.fields.DialectRevisionSelect;
import com.alnolix.act.ui.fields.DialectSelect;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.act.ui.fields.NotEmptyValidator;
import com.alnolix.act.ui.fields.SvRevisionSelect;
import com.alnolix.act.ui.fields.TptpRevisionSelect;
import com.alnolix.act.ui.fields.Way4BatchTypeSelect;
import com.alnolix.act.ui.fields.Way4RevisionSelect;
import com.alnolix.act.ui.fields.Way4SecureIsoSelect;
import com.alnolix.configuration.host.DialectOptions;
import com.alnolix.configuration.host.KeyScheme;
import com.alnolix.configuration.terminal.TerminalConfiguration;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Binder;

public class DialectOptionsView extends FormLayout implements EditableViewControl {

    private Binder<DialectOptions> dialectOptionsBinder;
    private DialectOptions dialectOptionsBean;
    private DialectOptions dialectOptionsBeanSnapshot;

    /**
     * Both references start as the same object, so until the dialect is switched, edits are
     * written into the bean that was passed in.
     */
    public DialectOptionsView(DialectOptions dialectOptions) {
        this.dialectOptionsBeanSnapshot = dialectOptions;
        this.dialectOptionsBean = dialectOptions;
        setMaxWidth("800px");
        getElement().setAttribute("colspan", "2");
        initView(this.dialectOptionsBean);
        // The form starts read-only, and onEditStart unlocks it.
        setReadOnly(true);
    }

    @Override
    public void onEditStart() {
        setReadOnly(false);
    }

    /**
     * Makes the snapshot the current bean (a fresh bean if the dialect was switched), writes the
     * form into it, then rebuilds the view as read-only.
     */
    @Override
    public void onEditComplete(TerminalConfiguration terminalConfiguration) {
        dialectOptionsBean = dialectOptionsBeanSnapshot;
        saveBeans(dialectOptionsBean, terminalConfiguration);

        initView(this.dialectOptionsBean);
        setReadOnly(true);
    }

    /**
     * Drops any fresh bean made by a dialect switch and rebuilds from the current bean, so edits
     * not yet written are thrown away.
     */
    @Override
    public void onEditCancel() {
        dialectOptionsBeanSnapshot = dialectOptionsBean;
        initView(this.dialectOptionsBean);
        setReadOnly(true);
    }

    /**
     * Precondition: bean.getDialect() must be non-null, since both the revision switch and the
     * WAY4 check dereference it. A new Binder is made on every call so bindings to fields of the
     * previous dialect do not remain.
     */
    private void initView(DialectOptions bean) {
        removeAll();

        dialectOptionsBinder = new Binder<>();

        DialectSelect dialectSelect = new DialectSelect();
        dialectOptionsBinder.forField(dialectSelect)
                .withValidator(NotEmptyValidator.of())
                .withConverter(DialectSelect.converter())
                .bind(DialectOptions::getDialect, new FieldSetter<>("dialect"));

        Select<Integer> dialectKeyScheme = new Select<>();
        dialectKeyScheme.setLabel("Dialect KeyScheme");
        dialectKeyScheme.setItems(KeyScheme.STATIC, KeyScheme.DYNAMIC);
        // Shows the name followed by the raw number; for example, a value equal to
        // KeyScheme.DYNAMIC renders as "DYNAMIC (" + value + ")", and any other value renders as
        // UNKNOWN.
        dialectKeyScheme.setTextRenderer(value -> {
            String suffix = String.format("(%d)", value);
            switch (value) {
                case KeyScheme.STATIC:
                    return "STATIC " + suffix;
                case KeyScheme.DYNAMIC:
                    return "DYNAMIC " + suffix;
                default:
                    return "UNKNOWN " + suffix;
            }
        });
        dialectOptionsBinder.forField(dialectKeyScheme)
                .bind(DialectOptions::getKeyScheme, new FieldSetter<>("keyScheme"));

        BooleanField useMac = new BooleanField("Use Mac");
        dialectOptionsBinder.forField(useMac)
                .withConverter(BooleanField.converter())
                .bind(DialectOptions::getUseMac, new FieldSetter<>("useMac"));

        // Returns null for dialects other than the three that have revisions, and in that case no
        // revision field is added.
        DialectRevisionSelect select = bindDialectRevisionSelect(bean.getDialect());

        add(dialectSelect);
        if (select != null) {
            add(select);
        }
        add(dialectKeyScheme);
        add(useMac);

        // The WAY4 fields are bound to the same binder before readBean below, so they are also
        // filled from the bean's properties map.
        if (bean.getDialect().equals("WAY4_DIALECT")) {
            new Way4DialectOptionsView().inflateProperties(this);
        }

        // The listener is attached after readBean, so loading the bean's own dialect does not fire
        // it and rebuild the form again. Fields created by the rebuild inside the listener are not
        // set read-only.
        dialectOptionsBinder.readBean(bean);
        // switching the dialect rebuilds the form, starting from a fresh bean unless the original dialect is selected again
        dialectSelect.addValueChangeListener(event -> {
            String selectedDialect = DialectSelect.converter().convertToModel(event.getValue());
            if (selectedDialect.equals(this.dialectOptionsBean.getDialect())) {
                this.dialectOptionsBeanSnapshot = this.dialectOptionsBean;
                initView(this.dialectOptionsBean);
            } else {
                // Only the dialect is set on the fresh bean, so every other option comes from the
                // builder.
                this.dialectOptionsBeanSnapshot = new DialectOptions.Builder()
                        .setDialect(selectedDialect)
                        .build();
                initView(this.dialectOptionsBeanSnapshot);
            }
        });
    }

    /**
     * Binds and returns a revision select for WAY4, SV and TPTP dialects. Any other dialect
     * matches no case and yields null with nothing bound.
     */
    private DialectRevisionSelect bindDialectRevisionSelect(String dialect) {
        DialectRevisionSelect select = null;
        DialectRevisionSelect.DialectRevisionConverter converter = null;
        switch (dialect) {
            case "WAY4_DIALECT":
                select = new Way4RevisionSelect();
                converter = Way4RevisionSelect.converter();
                break;
            case "SV_DIALECT":
                select = new SvRevisionSelect();
                converter = SvRevisionSelect.converter();
                break;
            case "TPTP_DIALECT":
                select = new TptpRevisionSelect();
                converter = TptpRevisionSelect.converter();
                break;
        }

        if (select != null && converter != null) {
            dialectOptionsBinder.forField(select)
                    .withConverter(converter)
                    .bind(DialectOptions::getRevision, new FieldSetter<>("revision"));
        }
        return select;
    }

    /**
     * Toggles only direct children that implement HasValue, which covers every field that initView
     * and the WAY4 view add.
     */
    private void setReadOnly(boolean readOnly) {
        getChildren().forEach(component -> {
            if (component instanceof HasValue) {
                ((HasValue<?, ?>) component).setReadOnly(readOnly);
            }
        });
    }

    /**
     * If any field fails validation, such as an empty dialect, writeBeanIfValid writes nothing
     * into the bean, and the bean is passed to writeField as it was.
     */
    private void saveBeans(DialectOptions dialectOptionsBean, TerminalConfiguration terminalConfiguration) {
        dialectOptionsBinder.writeBeanIfValid(dialectOptionsBean);
        FieldUtil.writeField(terminalConfiguration, "dialectOptions", dialectOptionsBean);
    }

    /**
     * Adds the WAY4-only fields, which store their values in the bean's properties map under
     * way4BatchType and way4SecureIsoAlgo.
     */
    private static final class Way4DialectOptionsView {
        private void inflateProperties(DialectOptionsView parentView) {
            Way4BatchTypeSelect batchTypeSelect = new Way4BatchTypeSelect();

            parentView.dialectOptionsBinder.forField(batchTypeSelect)
                    .withConverter(Way4BatchTypeSelect.converter())
                    .bind(options -> options.getProperties().get("way4BatchType"),
                            (options, value) -> {
                                // A null selection removes the key rather than storing null, so
                                // clearing the field leaves no entry in the map.
                                if (value == null) {
                                    options.getProperties().remove("way4BatchType");
                                } else {
                                    options.getProperties().put("way4BatchType", value);
                                }
                            });

            Way4SecureIsoSelect secureIsoAlgoSelect = new Way4SecureIsoSelect();
            parentView.dialectOptionsBinder.forField(secureIsoAlgoSelect)
                    .withConverter(Way4SecureIsoSelect.converter())
                    .bind(options -> options.getProperties().get("way4SecureIsoAlgo"),
                            (options, value) -> {
                                if (value == null) {
                                    options.getProperties().remove("way4SecureIsoAlgo");
                                } else {
                                    options.getProperties().put("way4SecureIsoAlgo", value);
                                }
                            });
            parentView.add(batchTypeSelect);
            parentView.add(secureIsoAlgoSelect);
        }
    }
}
