/*
 * Starts the Spring Boot application, which turns on component scanning and auto-configuration
 * from this package.
 */
package com.alnolix.act;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
