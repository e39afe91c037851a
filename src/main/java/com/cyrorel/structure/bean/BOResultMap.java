package com.cyrorel.structure.bean;

import com.cyrorel.enump.ResultMapType;

import java.util.List;

import lombok.Data;

/**
 * A result map of a BO: the map itself, or an association or collection nested in it.
 */
@Data
public class BOResultMap {

    private String id;

    private String type;

    private String tableName;

    private ResultMapType resultMapType;

    private String property;

    private String javaType;

    /**
     * In MyBatis a collection names its element class with ofType and an association uses
     * javaType.
     */
    private String ofType;

    private List<BOResultMapping> resultMappings;

    private List<BOResultMapping> idResultMappings;

    /**
     * Nested maps have the same shape, so nesting can go to any depth.
     */
    private List<BOResultMap> children;
}
