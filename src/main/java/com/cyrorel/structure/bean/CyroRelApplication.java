package com.cyrorel.structure.bean;

import java.util.List;

import lombok.Data;

@Data
public class CyroRelApplication {

    public CyroRelApplication() {}

    public CyroRelApplication(List<String> boPatnList) {
        this.boPatnList = boPatnList;
    }

    /**
     * Filesystem paths of the directories named bo found under the source tree.
     */
    private List<String> boPatnList;
}
