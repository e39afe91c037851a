package com.cyrorel.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.structure.impl.POStructureDynamicCtrlImpl;

import javassist.ClassPool;
import javassist.CtClass;

import javax.persistence.Column;
import javax.persistence.Table;

import org.junit.jupiter.api.Test;

/**
 * Job 14: the PO built in memory with Javassist.
 */
class POStructureDynamicCtrlImplTest {

    @Test
    void initPOBuildsThePOInThePoolOnce() throws Exception {
        assertTrue(new POStructureDynamicCtrlImpl().initPO(BOAuthor.class));

        CtClass po = ClassPool.getDefault().get("com.cyrorel.sample.pojo.POAuthor");
        assertEquals("po_author", ((Table) po.getAnnotation(Table.class)).name());
        assertEquals(3, po.getDeclaredFields().length);
        assertEquals("name", ((Column) po.getField("name").getAnnotation(Column.class)).name());
        assertNotNull(po.getDeclaredMethod("getAge"));
        assertNotNull(po.getDeclaredMethod("setAge"));

        // a second builder finds the PO in the shared pool
        assertTrue(new POStructureDynamicCtrlImpl().initPO(BOAuthor.class));
        assertEquals(3, ClassPool.getDefault().get("com.cyrorel.sample.pojo.POAuthor").getDeclaredFields().length);
    }
}
