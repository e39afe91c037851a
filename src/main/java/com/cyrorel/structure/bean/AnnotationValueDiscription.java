package com.cyrorel.structure.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One member of an annotation: its kind, its value and the member name.
 */
@Data
@AllArgsConstructor
public class AnnotationValueDiscription {

    private AnnotationValueType annotationValueType;

    /**
     * Typed Object so that either kind in annotationValueType fits.
     */
    private Object value;

    private String name;
}
