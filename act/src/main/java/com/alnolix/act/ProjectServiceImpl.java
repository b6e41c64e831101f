/*
 * Maps each entry of the configured workspace directory to a Project, and looks up, checks or
 * creates projects by name under that directory. Every name-based method first passes the name
 * through isInWorkspace, so a name only counts when it resolves to a strict child of the
 * workspace. Failures are logged and turned into an empty list or null rather than thrown.
 */
package com.alnolix.act;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProjectServiceImpl implements ProjectService {
    private static final Logger logger = LoggerFactory.getLogger(ProjectServiceImpl.class);

    @Value("${project.workspace}")
    private String workspace;

    @Override
    public List<Project> getProjects() {
        List<Project> projects = new ArrayList<>();
        try {
            Path workspacePath = Paths.get(workspace);
            // Creates the workspace on first use; createDirectory throws if its parent is missing,
            // which lands in the catch and yields an empty list.
            if (Files.notExists(workspacePath)) {
                Files.createDirectory(workspacePath);
            }

            File[] files = workspacePath.toFile().listFiles();
            if (files == null) {
                return projects;
            }

            // Every entry, plain files included, becomes a Project named after its file name.
            Stream.of(files)
                .forEach(file -> projects.add(new Project(file.toPath())));
        } catch (Exception e) {
            logger.error("Failed to load projects ", e);
            return projects;
        }

        return projects;
    }

    @Override
    public Project getProjectByName(String projectName) {
        // existsProject already checks the workspace bounds, so a name such as ../other returns
        // null here.
        if (existsProject(projectName))
            try {
                return new Project(Paths.get(workspace, projectName));
            } catch (Exception e) {
                logger.error(String.format("Failed to load project '%s'", projectName), e);
                return null;
            }
        return null;
    }

    @Override
    public Project createProject(String projectName) {
        try {
            if (!isInWorkspace(projectName)) {
                throw new IllegalArgumentException("Invalid project name: " + projectName);
            }
            Path projectPath = Files.createDirectories(Paths.get(workspace, projectName));
            return new Project(projectPath);
        } catch (Exception e) {
            logger.error(String.format("Failed to create project '%s'", projectName), e);
            return null;
        }
    }

    @Override
    public boolean existsProject(String projectName) {
        return isInWorkspace(projectName) && Files.exists(Paths.get(workspace, projectName));
    }

    /**
     * Example: with workspace /ws, the name ../x normalizes to /x and fails, and '.' or an empty
     * name normalizes to /ws itself and also fails.
     */
    private boolean isInWorkspace(String projectName) {
        Path base = Paths.get(workspace).toAbsolutePath().normalize();
        Path resolved = base.resolve(projectName).normalize();
        return resolved.startsWith(base) && !resolved.equals(base);
    }
}
