/*
 * Declares the steps that break a BO down into persistence data: its foreign-key modules or those
 * under a parent, its POMap entries from an object or a class, and the matching PO object or
 * POModule.
 */
package com.cyrorel.persistence.ctrl.intf;

import com.cyrorel.persistence.bo.BOForeignKeyModule;
import com.cyrorel.persistence.bo.POMap;
import com.cyrorel.persistence.bo.POModule;

import java.util.List;

public interface POParseModule {

    List<BOForeignKeyModule> getBOFKMap(Object bo);

    List<BOForeignKeyModule> getBOListByParent(Object parent, List<BOForeignKeyModule> foreignKeyModuleList);

    POMap getPOMap (Object bo);

    POMap getPOMap(Class boClass);

    List<POMap> getPOMapList(Object bo);

    Object getPOByBO(Object bo);

    POModule getPO(Object bo) throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    POModule getPOClass(Class boClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException;

}
