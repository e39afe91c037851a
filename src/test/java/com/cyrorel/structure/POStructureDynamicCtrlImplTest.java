/*
 * Plain unit test, with no Spring context, that builds POAuthor in memory from BOAuthor with
 * Javassist. The default ClassPool is shared by every builder, so a second builder has to find the
 * existing class instead of adding fields again. updatePO then rebuilds that same pooled class and
 * writes its bytecode to disk.
 */
package com.cyrorel.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.structure.impl.POStructureDynamicCtrlImpl;

import javassist.ClassPool;
import javassist.CtClass;

import java.nio.file.Paths;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.FileSystemUtils;

/**
 * The PO built in memory with Javassist.
 */
class POStructureDynamicCtrlImplTest {

    @AfterEach
    void removeTheWrittenClassFile() {
        // updatePO writes the class file below the working directory
        FileSystemUtils.deleteRecursively(Paths.get("com").toFile());
    }

    @Test
    void initPOBuildsThePOInThePoolOnce() throws Exception {
        assertTrue(new POStructureDynamicCtrlImpl().initPO(BOAuthor.class));

        // The dynamic PO is placed in a pojo package, unlike the checked-in POs that sit in
        // folders named after their BOs.
        CtClass po = ClassPool.getDefault().get("com.cyrorel.sample.pojo.POAuthor");
        assertEquals("po_author", ((Table) po.getAnnotation(Table.class)).name());
        // Three fields, id, name and age; the books list adds none.
        assertEquals(3, po.getDeclaredFields().length);
        assertEquals("name", ((Column) po.getField("name").getAnnotation(Column.class)).name());
        assertTrue(po.getField("id").hasAnnotation(Id.class) && po.getField("id").hasAnnotation(GeneratedValue.class));
        // Accessors are generated as well, checked here through the age pair.
        assertNotNull(po.getDeclaredMethod("getAge"));
        assertNotNull(po.getDeclaredMethod("setAge"));

        // a second builder finds the PO in the shared pool
        assertTrue(new POStructureDynamicCtrlImpl().initPO(BOAuthor.class));
        assertEquals(3, ClassPool.getDefault().get("com.cyrorel.sample.pojo.POAuthor").getDeclaredFields().length);

        // updatePO rebuilds the fields and accessors from the BO and writes the class
        assertTrue((Boolean) ReflectionTestUtils.invokeMethod(new POStructureDynamicCtrlImpl(), "updatePO", BOAuthor.class));
        // po still refers to the pooled class, so this count reflects the rebuild and shows that
        // no field was duplicated.
        assertEquals(3, po.getDeclaredFields().length);
        assertNotNull(po.getDeclaredMethod("setAge"));
        assertTrue(Paths.get("com/cyrorel/sample/pojo/POAuthor.class").toFile().exists());
    }
}
