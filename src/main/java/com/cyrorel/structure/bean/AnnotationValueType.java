package com.cyrorel.structure.bean;

/**
 * Kind of an annotation member value: a string or an enum constant.
 */
public enum AnnotationValueType {

    STRING,

    ENUM;

    /**
     * An enum constant is a single shared instance, so a context set here is seen by every use of
     * that constant.
     */
    private String context;

    public void setContext(String context) {
        this.context = context;
    }
}
