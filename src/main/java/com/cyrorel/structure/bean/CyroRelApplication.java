/*
 * Holds the list of bo directory paths that BOStructureApplicationBizImpl finds and passes to the
 * scan service.
 */
package com.cyrorel.structure.bean;

import java.util.List;

import lombok.Data;

@Data
public class CyroRelApplication {

    public CyroRelApplication() {}

    public CyroRelApplication(List<String> boPathList) {
        this.boPathList = boPathList;
    }

    private List<String> boPathList;
}
