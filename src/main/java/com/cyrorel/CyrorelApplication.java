/*
 * Starts the Spring application and, once the context is up, fetches the BOStructureApplicationBiz
 * bean and calls its initCyroRelApplication method.
 */
package com.cyrorel;

import com.cyrorel.structure.intf.BOStructureApplicationBiz;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CyrorelApplication {

    public static void main(String[] args) {
        SpringApplication.run(CyrorelApplication.class, args).getBean(BOStructureApplicationBiz.class).initCyroRelApplication();
    }

}
