/*
 * Contract for exporting a project as a readable stream, driven by a map from keys to sets of
 * strings.
 */
package com.alnolix.act.exp;

import com.alnolix.act.Project;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public interface ExportService {
  InputStream exportProject(Project project, Map<String, Set<String>> configMultiMap) throws Exception;
}
