/*
 * Enumerates three result-mapping kinds; the constants carry no data beyond their names.
 */
package com.cyrorel.enump;

public enum ResultMapType {

    RESULT_MAP,

    ASSOCIATION,

    COLLECTION;

}
