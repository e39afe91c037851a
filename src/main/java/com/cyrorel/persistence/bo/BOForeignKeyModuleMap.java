/*
 * Declares no fields or methods and only carries the @IgnoreClass annotation.
 */
package com.cyrorel.persistence.bo;

import com.cyrorel.annotaion.IgnoreClass;

@IgnoreClass
public class BOForeignKeyModuleMap {

}
