/*
 * Lombok-generated accessors hold one field annotation's type name, class and extracted values.
 */
package com.cyrorel.structure.bean;

import java.util.List;

import lombok.Data;

@Data
public class AnnotationDiscription {

    private String classType;

    private Class clazz;

    private List<AnnotationValueDiscription> annotationValueDiscriptions;
}
