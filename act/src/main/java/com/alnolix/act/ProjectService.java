package com.alnolix.act;

import java.util.List;

/**
 * Service to get the projects available in the workspace.
 */
public interface ProjectService {
    /**
     * @return a list of projects
     */
    List<Project> getProjects();

    /**
     * The implementation returns null instead of throwing when a project is missing or cannot be
     * created.
     */
    Project getProjectByName(String projectName);

    Project createProject(String name);

    boolean existsProject(String name);
}
