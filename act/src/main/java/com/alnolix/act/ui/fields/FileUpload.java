/*
 * A single-file upload component that buffers an HTML file in memory and copies it into a
 * configuration directory, keeping the uploaded name with PATH_PREFIX as its value. With autoSave
 * on, a successful upload is copied at once; with it off, the buffered file waits until
 * saveIfExistsBuffer is called. The runOnSave callback runs after a successful copy and after an
 * abort that clears an auto-saved value. setValue paints a finished entry into the client file
 * list so a stored value shows as already uploaded.
 */
package com.alnolix.act.ui.fields;

import com.alnolix.act.TerminalConfig;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUpload extends Upload {

    private static final Logger logger = LoggerFactory.getLogger(FileUpload.class);

    public static final String PATH_PREFIX = "file_conf:///";
    private Path configDir;
    private boolean autoSave = true;
    private boolean required = false;
    /**
     * Null until an upload succeeds or setValue is called; the abort listener sets it back to
     * null.
     */
    private String value;
    private MemoryBuffer buffer = new MemoryBuffer();
    private Runnable runOnSave;

    public FileUpload() {
        // Reads the directory from the TerminalConfig stored in the current UI session, so this
        // constructor needs an active UI whose session holds that attribute.
        this.configDir = UI.getCurrent().getSession().getAttribute(TerminalConfig.class).path();

        init();
    }

    public FileUpload(Path uploadDir) {
        this.configDir = uploadDir;

        init();
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }


    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setValue(String value, String error) {
        this.value = value;
        JsonArray jsonArray = Json.createArray();
        JsonObject jsonObject = Json.createObject();
        jsonObject.put("name", value.replace(PATH_PREFIX, ""));
        jsonObject.put("progress", 100);
        jsonObject.put("complete", true);
        if (error != null) {
            jsonObject.put("error", error);
        }
        jsonArray.set(0, jsonObject);

        getElement().setPropertyJson("files", jsonArray);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        setValue(value, null);
    }

    private void init() {
        Button uploadBtn = new Button(VaadinIcon.UPLOAD_ALT.create());
        uploadBtn.addThemeVariants(ButtonVariant.LUMO_SMALL);
        setUploadButton(uploadBtn);
        setDropLabelIcon(new Label());
        // Only text/html files and at most one file are accepted; the MemoryBuffer keeps the
        // upload in memory until it is saved.
        setAcceptedFileTypes("text/html");
        setMaxFiles(1);
        setReceiver(buffer);

        addSucceededListener(event -> {
            // The value is set before the autoSave check, so getValue reflects the upload even
            // when saving is deferred.
            value = PATH_PREFIX + buffer.getFileName();
            if (!autoSave)
                return;
            saveIfExistsBuffer();
        });

        addUploadAbortListener(event -> {
            // When saving is deferred or nothing was set, the abort only clears the value;
            // otherwise it clears it and runs runOnSave just as a save would.
            if (!autoSave || value == null) {
                value = null;
                return;
            }

            value.replace(PATH_PREFIX, "");
            value = null;
            if (runOnSave != null)
                runOnSave.run();
        });
    }

    /**
     * Returns true when nothing is buffered or the copy succeeds, and false after an I/O error, in
     * which case the entry shows an error message.
     */
    public boolean saveIfExistsBuffer() {
        if (StringUtils.isBlank(buffer.getFileName()))
            return true;

        try (InputStream fileStream = buffer.getInputStream()) {
            Path baseDir = configDir.toAbsolutePath().normalize();
            // Normalizing both paths and checking the prefix keeps the copy inside the config
            // directory: a name like "../x.html" resolves outside it and is refused, as is a name
            // that resolves to the directory itself.
            Path target = baseDir.resolve(buffer.getFileName()).normalize();
            if (!target.startsWith(baseDir) || target.equals(baseDir))
                throw new IOException("File name is outside of the config directory: " + buffer.getFileName());
            // Overwrites an existing file of the same name; runOnSave runs only after the copy
            // completes.
            Files.copy(fileStream, target, StandardCopyOption.REPLACE_EXISTING);
            if (runOnSave != null)
                runOnSave.run();

            return true;

        } catch (IOException e) {
            setValue(buffer.getFileName(), "Error while copy file");
            logger.error("Error while upload file", e);
            return false;
        }
    }

    public void runOnSave(Runnable runOnSave) {
        this.runOnSave = runOnSave;
    }

    /**
     * Returns a stream over the in-memory buffer without writing anything to disk.
     */
    public InputStream getUploadInputStream() {
        return buffer.getInputStream();
    }


}
