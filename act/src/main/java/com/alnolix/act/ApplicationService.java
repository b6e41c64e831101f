/*
 * Returns the app.version property value, which Spring injects when it creates this service.
 */
package com.alnolix.act;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ApplicationService {
    @Value("${app.version}")
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }
}
