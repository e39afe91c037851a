/*
 * Tests single-table PO calls on POPersistenceBiz against a real database. The author and book
 * tables are created before each test and dropped after it. Inserts fill generated ids into the
 * records passed in. Reads and deletes go by record, primary key or foreign key, and deletes
 * report the removed rows, a count or a flag.
 */
package com.cyrorel.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.persistence.ctrl.intf.POPersistenceBiz;
import com.cyrorel.sample.bo.boauthor.POAuthor;
import com.cyrorel.sample.bo.bobook.POBook;
import com.cyrorel.structure.intf.AutoGenerateTableService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Single-table calls on generated POs through their tk mappers.
 */
@SpringBootTest
class POPersistenceBizTest {

    @Autowired
    private POPersistenceBiz poPersistenceBiz;

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void createTables() {
        autoGenerateTableService.createDataBaseTable(POAuthor.class);
        autoGenerateTableService.createDataBaseTable(POBook.class);
    }

    @AfterEach
    void dropTables() {
        jdbcTemplate.execute("DROP TABLE po_author, po_book");
    }

    @Test
    void authorCallsByRecordAndByKey() throws Exception {
        POAuthor lu = author("Lu Xun");
        // insert returns the very instance it was given, with its id now set.
        assertSame(lu, poPersistenceBiz.insert(lu));
        POAuthor lao = (POAuthor) poPersistenceBiz.insertSelective(author("Lao She"));
        assertNotNull(lu.getId());
        assertNotNull(lao.getId());

        assertEquals(1, poPersistenceBiz.select(author("Lao She")).size());
        POAuthor age = new POAuthor();
        age.setId(lao.getId());
        age.setAge(67);
        poPersistenceBiz.updateByPrimaryKeySelective(age);
        POAuthor found = (POAuthor) poPersistenceBiz.selectByPrimaryKey(POAuthor.class, lao.getId());
        assertEquals("Lao She", found.getName());
        // The selective update changed the age and kept the name.
        assertEquals(67, found.getAge());
        // An empty list gives null rather than a result.
        assertNull(poPersistenceBiz.updateByPrimaryKeySelective(new ArrayList<>()));

        // The delete returns the removed record, so its id matches.
        assertEquals(lao.getId(), ((POAuthor) poPersistenceBiz.deleteByPrimaryKeyReturn(POAuthor.class, lao.getId())).getId());
        // The row is already gone, so the second delete reports false.
        assertFalse(poPersistenceBiz.deleteByPrimaryKey(POAuthor.class, lao.getId()));
        // Deleting by the name probe returns the one removed record.
        assertEquals(1, poPersistenceBiz.deletReturn(author("Lu Xun")).size());
        poPersistenceBiz.insert(author("Ba Jin"));
        // The record form returns the number of deleted rows.
        assertEquals(1, poPersistenceBiz.delete(author("Ba Jin")));
        assertTrue(poPersistenceBiz.select(new POAuthor()).isEmpty());
    }

    @Test
    void bookCallsByForeignKey() {
        List<Object> books = Arrays.asList(book(1L, "Call to Arms"), book(1L, "Wandering"), book(2L, "Teahouse"));
        // The list insert returns a list equal to the input, and each record gets its id.
        assertEquals(books, poPersistenceBiz.insertSelective(books));
        assertNotNull(((POBook) books.get(2)).getId());

        assertEquals(2, poPersistenceBiz.selectByForeignKey(POBook.class, 1L).size());
        // Deleting by foreign key 1 removes and returns both of that author's books, leaving the
        // book for key 2.
        assertEquals(2, poPersistenceBiz.deletForeignKeyReturn(POBook.class, 1L).size());
        assertTrue(poPersistenceBiz.selectByForeignKey(POBook.class, 1L).isEmpty());
        assertEquals(1, poPersistenceBiz.selectByForeignKey(POBook.class, 2L).size());
        // For POAuthor the call returns null rather than an empty list.
        assertNull(poPersistenceBiz.selectByForeignKey(POAuthor.class, 1L));
    }

    private static POAuthor author(String name) {
        POAuthor author = new POAuthor();
        author.setName(name);
        return author;
    }

    private static POBook book(Long authorId, String title) {
        POBook book = new POBook();
        book.setAuthorId(authorId);
        book.setTitle(title);
        return book;
    }
}
