/*
 * Represents one workspace directory as a project whose name is the last element of its path. The
 * terminal config list starts empty and holds only what callers set.
 */
package com.alnolix.act;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Project {
    private String name;
    private Path path;
    private List<TerminalConfig> terminalConfigs = new ArrayList<>();

    public Project(Path path) {
        this.path = path;
        this.name = path.getFileName().toString();
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public List<TerminalConfig> getTerminalConfigs() {
        return terminalConfigs;
    }

    public void setTerminalConfigs(List<TerminalConfig> terminalConfigs) {
        this.terminalConfigs = terminalConfigs;
    }

    /**
     * Deletes the directory recursively, so every terminal configuration directory inside it goes
     * too.
     */
    public void remove() throws IOException {
        FileUtils.deleteDirectory(getPath().toFile());
    }
}
