/*
 * Exposes an HTTP API under /api for bulk work on a named project's terminal configurations. Each
 * handler first looks up the project by name and answers 404 when it is absent. It then works per
 * CSV row or per serial number. Creation parses the request body with
 * CSVBulkTerminalConfigurationParser and passes each row to TerminalConfigService. It records an
 * outcome for every row rather than stopping at the first failure. Deletion and export take a
 * semicolon-separated serialNumbers parameter, and export streams the zip produced by
 * ExportService.
 */
package com.alnolix.act.ui.terminalconfig;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.alnolix.act.Project;
import com.alnolix.act.ProjectService;
import com.alnolix.act.TerminalConfig;
import com.alnolix.act.TerminalConfigService;
import com.alnolix.act.exp.ExportService;
import com.alnolix.act.model.TerminalConfigurationRequestPojo;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class ActApiRestController {

    private static final Logger logger = LoggerFactory.getLogger(ActApiRestController.class);

    @Autowired
    private ProjectService projectService;

    @Autowired
    private TerminalConfigService terminalConfigService;

    @Autowired
    private ExportService exportService;

    /**
     * Only requests whose Accept header is application/json match this mapping. Rows are created
     * one by one in CSV order, so rows before a failing one stay created. The reply is 200 even
     * when some rows failed; hasErrors and each row's entry show which ones.
     */
    @RequestMapping(value = "configs/{projectName}", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE, headers = "Accept=" + MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity createNewConfigurations(@PathVariable String projectName,
                                                  @RequestParam("template") String template,
                                                  @RequestBody String body) throws IOException {
        Project project = projectService.getProjectByName(projectName);
        if (project == null) {
            return ResponseEntity.notFound().build();
        }
        // The body is encoded with the platform default charset, which is the same charset the
        // parser decodes with, so both ends agree.
        List<TerminalConfigurationRequestPojo> requestPojos = CSVBulkTerminalConfigurationParser.parse(IOUtils.toInputStream(body, Charset.defaultCharset()));

        boolean hasErrors = false;
        List<TerminalConfigurationRespDTO> configs = new ArrayList<>();

        for (TerminalConfigurationRequestPojo request : requestPojos) {
            boolean success = true;
            // Stays empty for a successful row, so getError drops the error property from that
            // row's JSON.
            String message = "";
            try {
                terminalConfigService.createTerminalConfig(project, template, request);
            } catch (AlreadyExistException e) {
                logger.error("Terminal configuration already exist", e);
                // Once any row fails this stays true for the whole reply, even if later rows
                // succeed.
                hasErrors = true;
                success = false;
                message = "Already exist";
            } catch (IOException e) {
                logger.error("Failed to create terminal configuration", e);
                hasErrors = true;
                success = false;
                message = "Failed to create";
            }
            // Each parsed row gets exactly one entry, named by its CN, whether it succeeded or
            // not.
            configs.add(new TerminalConfigurationRespDTO(request.getCn(), success, message));
        }

        return ResponseEntity.ok(new ResponseDTO(projectName, hasErrors, configs));
    }

    /**
     * Serial numbers with no matching configuration are skipped silently. The reply is an empty
     * 200 however many were found.
     */
    @RequestMapping(value = "configs/{projectName}", method = RequestMethod.DELETE)
    public ResponseEntity<Boolean> deleteConfigurations(@PathVariable String projectName, @RequestParam("serialNumbers") String serialNumbers) throws IOException {
        Project project = projectService.getProjectByName(projectName);
        if (project == null) {
            return ResponseEntity.notFound().build();
        }
        // StringUtils.split treats adjacent separators as one and drops empty tokens, so "A;;B;"
        // yields A and B.
        String[] serialNumberArray = StringUtils.split(serialNumbers, ";");
        for (String serialNumber : serialNumberArray) {
            Optional<TerminalConfig> optionalTerminalConfig = terminalConfigService.getTerminalConfigByName(project, serialNumber);
            if (optionalTerminalConfig.isPresent()) {
                optionalTerminalConfig.get().remove();
            }
        }
        return ResponseEntity.ok().build();
    }


    @RequestMapping(value = "configs/{projectName}", method = RequestMethod.GET, produces = "application/zip")
    public ResponseEntity<Resource> exportConfigurations(@PathVariable String projectName, @RequestParam("serialNumbers") String serialNumbers) throws Exception {
        Project project = projectService.getProjectByName(projectName);
        if (project == null) {
            return ResponseEntity.notFound().build();
        }
        String[] serialNumberArray = StringUtils.split(serialNumbers, ";");
        // Each serial number maps to a one-element set holding itself, so "A;B" gives {A=[A],
        // B=[B]}. A repeated serial number overwrites its own key and is exported once.
        HashMap<String, Set<String>> configMap = new HashMap<>();
        Arrays.stream(serialNumberArray).forEach(sn -> {
            Set<String> terminalSnSet = new HashSet<>(1);
            terminalSnSet.add(sn);
            configMap.put(sn, terminalSnSet);
        });
        // The export stream is wrapped rather than read here, and Spring copies it into the
        // response body.
        InputStreamResource resource = new InputStreamResource(exportService.exportProject(project, configMap));
        return ResponseEntity.ok().contentType(MediaType.parseMediaType("application/zip")).body(resource);
    }

    /**
     * Reply body of the bulk create endpoint, serialized by Jackson through its public getters as
     * projectName, hasErrors and configs.
     */
    private class ResponseDTO {
        private String projectName;
        private boolean hasErrors;
        private List<TerminalConfigurationRespDTO> configs;

        private ResponseDTO(String projectName, boolean hasErrors, List<TerminalConfigurationRespDTO> configs) {
            this.projectName = projectName;
            this.hasErrors = hasErrors;
            this.configs = configs;
        }

        public String getProjectName() {
            return projectName;
        }

        public Boolean getHasErrors() {
            return hasErrors;
        }

        public List<TerminalConfigurationRespDTO> getConfigs() {
            return configs;
        }
    }

    /**
     * Outcome of one CSV row, where name carries the row's CN.
     */
    private class TerminalConfigurationRespDTO {
        private String name;
        private boolean success;
        private String error;

        private TerminalConfigurationRespDTO(String name, boolean success, String error) {
            this.name = name;
            this.success = success;
            this.error = error;
        }

        public String getName() {
            return name;
        }

        public Boolean getSuccess() {
            return success;
        }

        /**
         * NON_EMPTY leaves the error property out when it is null or "", as it is for every
         * successful row.
         */
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        public String getError() {
            return error;
        }
    }


}
