/*
 * Builds a dialog that creates or edits one key load entry: a KeyInfo (name, algorithm, usage,
 * master, properties) plus optional KeyData bytes typed as hex. Two Binders map the form fields
 * onto those two objects. On OK both are validated, the entry is created if needed and the KeyInfo
 * is written. KeyData is rebuilt from the hex fields, or set to null when Content is blank.
 * Property edits go to a copied map that is copied back only when OK succeeds, after which the
 * keys configuration is saved and the grid selects the entry before the dialog closes.
 */
package com.alnolix.act.ui.keys;

import com.alnolix.act.ui.ActService;
import com.alnolix.act.ui.common.FormDialog;
import com.alnolix.act.ui.common.GridUtil;
import com.alnolix.act.ui.fields.FieldSetter;
import com.alnolix.act.ui.fields.FieldUtil;
import com.alnolix.act.ui.fields.HexValidator;
import com.alnolix.act.ui.fields.NotEmptyValidator;
import com.alnolix.config.json.model.KeyTableTransitionModel;
import com.alnolix.configuration.key.KeyData;
import com.alnolix.configuration.key.KeyInfo;
import com.alnolix.configuration.key.KeyInfoAlgorithm;
import com.alnolix.configuration.key.KeyInfoUsage;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class KeyFormDialog extends FormDialog {

  private Grid<KeyTableTransitionModel.KeyLoadData> grid;

  private Collection<KeyTableTransitionModel.KeyLoadData> keyLoadDataList;

  private KeyTableTransitionModel.KeyLoadData keyLoadData;

  /**
   * Add mode: keyLoadData stays null until OK, and the saved entry is then appended to
   * keyLoadDataList.
   */
  public KeyFormDialog(
      Grid<KeyTableTransitionModel.KeyLoadData> grid,
      Collection<KeyTableTransitionModel.KeyLoadData> keyLoadDataList) {
    this.grid = grid;
    this.keyLoadDataList = keyLoadDataList;
    setHeaderCaption("New Key");
    init();
  }

  /**
   * Edit mode: keyLoadDataList stays null, so OK updates the given entry in place without
   * appending it anywhere.
   */
  public KeyFormDialog(
      Grid<KeyTableTransitionModel.KeyLoadData> grid,
      KeyTableTransitionModel.KeyLoadData keyLoadData) {
    this.grid = grid;
    this.keyLoadData = keyLoadData;
    setHeaderCaption("Edit Key");
    init();
  }

  private void init() {
    getActionsLayout().setId("key-form-dialog");

    FormLayout form = new FormLayout();
    form.setId("key-form");
    setForm(form);

    TextField keyNameField = new TextField();

    ComboBox<String> keyAlgoField = new ComboBox<>();
    // Offers the names, not the values, of every String-typed field declared on KeyInfoAlgorithm
    // or its superclasses, and the picked name is what the binder passes on for algo.
    keyAlgoField.setItems(
        FieldUtils.getAllFieldsList(KeyInfoAlgorithm.class)
            .stream()
            .filter(field -> field.getType().equals(String.class))
            .map(Field::getName)
            .collect(Collectors.toList()));

    TextField keyMasterField = new TextField();

    ComboBox<String> keyUsageField = new ComboBox<>();
    keyUsageField.setItems(
        FieldUtils.getAllFieldsList(KeyInfoUsage.class)
            .stream()
            .filter(field -> field.getType().equals(String.class))
            .map(Field::getName)
            .collect(Collectors.toList()));

    form.addFormItem(keyNameField, "Name");
    form.addFormItem(keyAlgoField, "Algorithm");
    form.addFormItem(keyMasterField, "Master");
    form.addFormItem(keyUsageField, "Usage");

    TextField keyContentField = new TextField();
    TextField keyKcvField = new TextField();
    TextField keyKsnField = new TextField();

    form.addFormItem(keyContentField, "Content");
    form.addFormItem(keyKcvField, "KCV");
    form.addFormItem(keyKsnField, "KSN");

    // For a new key this empty map is later handed to the new KeyInfo, so on OK it is the same map
    // that gets refilled.
    Map<String, String> properties;
    if (keyLoadData == null) {
      properties = new HashMap<>();
    } else {
      properties = keyLoadData.getKey().getProperties();
    }
    // The properties view edits only this copy, so closing without OK leaves the key's own map
    // untouched.
    Map<String, String> propertiesMap = new HashMap<>();
    if (properties != null) {
      propertiesMap.putAll(properties);
    }
    KeyPropertiesView propertiesView = new KeyPropertiesView(propertiesMap, "Properties");
    propertiesView.setHeight("200px");
    form.add(propertiesView);

    Binder<KeyInfo> keyInfoBinder = new Binder<>();
    keyInfoBinder
        .forField(keyNameField)
        .withValidator(NotEmptyValidator.of())
        .bind(KeyInfo::getName, new FieldSetter<>("name"));
    keyInfoBinder
        .forField(keyAlgoField)
        .withValidator(NotEmptyValidator.of())
        .bind(KeyInfo::getAlgo, new FieldSetter<>("algo"));
    keyInfoBinder
        .forField(keyUsageField)
        .withValidator(NotEmptyValidator.of())
        .bind(KeyInfo::getUsage, new FieldSetter<>("usage"));
    // Master has no validator, so it may be left empty.
    keyInfoBinder
        .forField(keyMasterField)
        .bind(KeyInfo::getMaster, new FieldSetter<>("master"));

    // The setters parse hex into the named byte field through FieldUtil, and the getters show
    // existing bytes as upper-case hex through KeyUtil.
    Binder<KeyData> keyDataBinder = new Binder<>();
    keyDataBinder
        .forField(keyContentField)
        .withValidator(HexValidator.of())
        .bind(
            KeyUtil::contentAsString,
            (key, value) -> FieldUtil.hexStringToBytes(key, value, "content"));
    keyDataBinder
        .forField(keyKcvField)
        .withValidator(HexValidator.of())
        .bind(KeyUtil::kcvAsString, (key, value) -> FieldUtil.hexStringToBytes(key, value, "kcv"));
    keyDataBinder
        .forField(keyKsnField)
        .withValidator(HexValidator.of())
        .bind(KeyUtil::ksnAsString, (key, value) -> FieldUtil.hexStringToBytes(key, value, "ksn"));

    if (keyLoadData != null) {
      keyInfoBinder.readBean(keyLoadData.getKey());
      // An entry may have no data yet, in which case the hex fields stay empty.
      if (keyLoadData.getData() != null) {
        keyDataBinder.readBean(keyLoadData.getData());
      }
    }

    okBtn()
        .addClickListener(
                event -> {
                  // The non-short-circuit | runs both validations, so errors appear on both groups
                  // of fields at once instead of only the first failing one.
                  if (keyInfoBinder.validate().hasErrors()
                        | keyDataBinder.validate().hasErrors()) {
                    return;
                  }

                  // Parsed as (KCV filled | KSN filled) && Content blank, so KCV and KSN are only
                  // accepted together with a content; for example, KCV filled and Content empty
                  // marks Content invalid and keeps the dialog open.
                  if (StringUtils.isNotBlank(keyKcvField.getValue())
                        | StringUtils.isNotBlank(keyKsnField.getValue())
                        && StringUtils.isBlank(keyContentField.getValue())) {
                    keyContentField.setErrorMessage("This field is required");
                    keyContentField.setInvalid(true);
                    return;
                  }

                  if (keyLoadData == null) {
                    // The empty strings are overwritten by the binder right after, and properties
                    // is the fresh map created above.
                    keyLoadData =
                        new KeyTableTransitionModel.KeyLoadData(
                            new KeyInfo("", "", "", null, properties), null);
                  }
                  keyInfoBinder.writeBeanIfValid(keyLoadData.getKey());
                  KeyData keyData = null;
                  if (StringUtils.isNotBlank(keyContentField.getValue())) {
                    // The empty content array is only a starting value that the content binding
                    // replaces.
                    keyData = new KeyData(new byte[0], null, null);
                    keyDataBinder.writeBeanIfValid(keyData);
                  }
                  try {
                    // Set reflectively with forced access; a blank Content stores null and drops
                    // any earlier data, and on failure the dialog stays open without saving.
                    FieldUtils.writeField(keyLoadData, "data", keyData, true);
                  } catch (IllegalAccessException e) {
                    return;
                  }

                  if (keyLoadDataList != null) {
                    keyLoadDataList.add(keyLoadData);
                  }
                  // Clearing first makes removed properties disappear before the edited copy is
                  // copied back into the map that KeyInfo holds.
                  if (properties != null) {
                    properties.clear();
                    properties.putAll(propertiesMap);
                  }
                  // Saving happens only after the in-memory entry is complete, and the saved row
                  // is then selected.
                  ActService.saveKeysConfiguration();
                  GridUtil.select(grid, keyLoadData);
                  close();
                });
  }
}
