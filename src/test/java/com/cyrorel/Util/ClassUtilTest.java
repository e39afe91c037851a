/*
 * Checks how ClassUtil sorts fields on a nested sample class. Plain values, including a Date and a
 * List of String, are not objects, while a BO field and a List of BOs are. List element extraction
 * and the @IgnoreParam check are covered as well.
 */
package com.cyrorel.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.annotaion.IgnoreParam;
import com.cyrorel.sample.bo.BOBook;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClassUtilTest {

    static class Sample {
        private int count;
        private String name;
        private Date created;
        @IgnoreParam
        private BOBook book;
        private List<BOBook> books;
        private List<String> tags;
    }

    @Test
    void judgeIfObjectTellsChildBOsFromSimpleValues() throws Exception {
        // Date is a java.util type and tags unwraps to String, so both count as simple values.
        for (String simple : new String[] {"count", "name", "created", "tags"}) {
            assertFalse(ClassUtil.judgeIfObject(Sample.class.getDeclaredField(simple)), simple);
        }
        assertTrue(ClassUtil.judgeIfObject(Sample.class.getDeclaredField("book")));
        assertTrue(ClassUtil.judgeIfObject(Sample.class.getDeclaredField("books")));

        assertEquals(BOBook.class, ClassUtil.getListFieldClass(Sample.class.getDeclaredField("books")));
        // book is not a List, so there is no element class to return.
        assertNull(ClassUtil.getListFieldClass(Sample.class.getDeclaredField("book")));
        assertTrue(ClassUtil.judgeIsIgnore(Sample.class.getDeclaredField("book")));
    }
}
