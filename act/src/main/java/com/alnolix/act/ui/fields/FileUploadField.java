/*
 * Lays out a FileUpload above an error div and validates it. Validation runs each time an upload
 * finishes and can also be called by a form; it checks only the required flag against the upload's
 * value. Most other methods forward to the inner FileUpload.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.nio.file.Path;

/**
 * class for uploading files to system
 * consists of upload and validation
 *
 * @see FileUpload
 */
public class FileUploadField extends VerticalLayout {

    private FileUpload upload;
    private Div error = new Div();

    public FileUploadField() {
        this.upload = new FileUpload();

        init();
    }

    public FileUploadField(Path uploadDir) {
        this.upload = new FileUpload(uploadDir);

        init();
    }

    private void init() {
        setWidthFull();
        setSpacing(false);
        setPadding(false);
        getStyle().set("padding-top", "7px");

        upload.setWidth("94%");

        error.getElement().setAttribute("part", "error-message");

        add(upload);
        add(error);

        // The finished event fires after success or failure, so the required message is refreshed
        // after every attempt.
        upload.addFinishedListener(event -> validate());
    }

    /**
     * Fails only when the upload is required and has no value, adding the upload-error class and
     * the message; otherwise it removes both and passes.
     */
    public boolean validate() {
        if (upload.isRequired() && upload.getValue() == null) {
            upload.setClassName("upload-error");
            error.setText("This field is required");
            return false;
        } else {
            upload.removeClassName("upload-error");
            error.setText(null);
            return true;
        }
    }

    public FileUpload getUpload() {
        return upload;
    }

    public String getValue() {
        return upload.getValue();
    }

    public void setValue(String value) {
        // Null is ignored, so the current value and displayed entry stay in place.
        if (value != null)
            upload.setValue(value);
    }

    public void setAutoSave(boolean autoSave) {
        upload.setAutoSave(autoSave);
    }

    public void setRequired(boolean required) {
        upload.setRequired(required);
    }

    public void setAcceptedFileTypes(String... acceptedFileTypes) {
        upload.setAcceptedFileTypes(acceptedFileTypes);
    }

    public boolean saveIfExistsBuffer() {
        return upload.saveIfExistsBuffer();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the upload and the error text instead of only greying them out.
        upload.setVisible(enabled);
        error.setVisible(enabled);
    }

}
