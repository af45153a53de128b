/*
 * Starts the Spring Boot application and registers each MyBatis mapper interface under
 * com.eltavel.sdk.mapper as a bean.
 */
package com.eltavel.sdk;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("com.eltavel.sdk.mapper")
public class SdkApplication {
    public static void main(String[] args) {
        SpringApplication.run(SdkApplication.class, args);
    }
}
