/*
 * Integration tests of the CyroRel bean against a real database. Before each test, the author and
 * book tables are created and two authors are inserted through CyroRel: the first with two books,
 * the second with none. After each test both tables are dropped, so every test starts from the
 * same rows. Results are checked by querying the tables directly with JdbcTemplate. Some tests
 * also drive the multilist SQL helpers and providers without going through CyroRel.
 */
package com.cyrorel.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.extend.entity.MultilistEntityTable;
import com.cyrorel.extend.provider.MultilistDeleteProvider;
import com.cyrorel.extend.provider.MultilistInsertProvider;
import com.cyrorel.extend.provider.MultilistSelectProvider;
import com.cyrorel.extend.provider.MultilistUpdateProvider;
import com.cyrorel.helper.MultiSqlHelper;
import com.cyrorel.helper.MultilistEntityHelper;
import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.sample.bo.BOBook;
import com.cyrorel.sample.bo.boauthor.POAuthor;
import com.cyrorel.sample.bo.bobook.POBook;
import com.cyrorel.sample.tree.BONode;
import com.cyrorel.structure.intf.AutoGenerateTableService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Whole BO graphs through the CyroRel bean, on the sample BOs whose PO, mapper and
 * XML initBO generated.
 */
@SpringBootTest
class CyroRelTest {

    @Autowired
    private CyroRel cyroRel;

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private BOAuthor lu;

    private BOAuthor lao;

    @BeforeEach
    void insertTwoAuthors() {
        // The tables must exist before insertSelective runs below.
        autoGenerateTableService.createDataBaseTable(POAuthor.class);
        autoGenerateTableService.createDataBaseTable(POBook.class);
        // The returned graph carries the generated ids that the tests use as keys.
        lu = cyroRel.insertSelective(author("Lu Xun", 55, "Call to Arms", "Wandering"));
        lao = cyroRel.insertSelective(author("Lao She", 67));
    }

    @AfterEach
    void dropTables() {
        // Dropping both tables means the next test's createDataBaseTable starts from empty tables.
        jdbcTemplate.execute("DROP TABLE po_author, po_book");
    }

    @Test
    void insertSelectiveWritesTheGraphAndItsIds() {
        assertEquals("Lu Xun", jdbcTemplate.queryForObject("SELECT name FROM po_author WHERE id = ?", String.class, lu.getId()));
        for (BOBook book : lu.getBooks()) {
            assertNotNull(book.getId());
            // Each child gets its own generated id and the parent's id as its foreign key.
            assertEquals(lu.getId(), book.getAuthorId());
        }
        // titlesOf orders by id, so the titles come back in insertion order.
        assertEquals(Arrays.asList("Call to Arms", "Wandering"), titlesOf(lu.getId()));

        // The list form returns each author. The one with a book gets it written, and the one
        // without books still gets an id.
        List<BOAuthor> both = cyroRel.insertSelective(Arrays.asList(author("Ba Jin", 40, "Family"), author("Bing Xin", 30)));
        assertEquals(2, both.size());
        assertEquals(Collections.singletonList("Family"), titlesOf(both.get(0).getId()));
        assertNotNull(both.get(1).getId());

        // several records of one class go into one INSERT
        List<BOBook> two = Arrays.asList(book("Teahouse"), book("Rickshaw Boy"));
        two.forEach(one -> one.setAuthorId(lao.getId()));
        // The table map for the two books feeds both the column list and the VALUES rows of a
        // single INSERT statement.
        Map<Class, MultilistEntityTable> tables = MultilistEntityHelper.getEntityTableMap(two);
        jdbcTemplate.execute(MultiSqlHelper.insertIntoSql(MultiSqlHelper.insertIntoTable(tables), MultiSqlHelper.insertIntoValues(two, tables)));
        assertEquals(Arrays.asList("Teahouse", "Rickshaw Boy"), titlesOf(lao.getId()));
    }

    @Test
    void readsFillInTheChildren() {
        List<BOAuthor> found = cyroRel.select(probe("Lu Xun"));
        assertEquals(1, found.size());
        // The selected graph, books included, equals the one that was inserted.
        assertEquals(lu, found.get(0));

        assertEquals(lu, cyroRel.selectByPrimaryKey(BOAuthor.class, lu.getId()));
        // An author with no books comes back with books null, not an empty list, matching how
        // author() builds it.
        assertNull(cyroRel.selectByPrimaryKey(BOAuthor.class, lao.getId()).getBooks());
        // The key -1 has no row and adds nothing to the result.
        assertEquals(Arrays.asList(lu, lao), cyroRel.selectByPrimaryKeyList(BOAuthor.class, Arrays.asList(lu.getId(), lao.getId(), -1L)));
        assertEquals(Arrays.asList(lu, lao), cyroRel.selectAll(BOAuthor.class));
    }

    @Test
    void selectLikeMatchesPartOfEachSetField() {
        // "Xu" is part of only the first author's name, while "L" is part of both names.
        assertEquals(Collections.singletonList(lu), cyroRel.selectLike(probe("Xu")));
        assertEquals(2, cyroRel.selectLike(probe("L")).size());
    }

    @Test
    void lazyReadsKeepOnlyTheListedClasses() {
        List<Class> both = Arrays.asList(BOAuthor.class, BOBook.class);

        // Without a class list the books stay null; listing both classes fills them in.
        assertNull(cyroRel.selectLazy(probe("Lu Xun")).get(0).getBooks());
        assertEquals(lu.getBooks(), cyroRel.selectLazy(probe("Lu Xun"), both).get(0).getBooks());
        assertNull(cyroRel.selectLikeLazy(probe("Lu")).get(0).getBooks());
        assertEquals(lu.getBooks(), cyroRel.selectLikeLazy(probe("Lu"), both).get(0).getBooks());
    }

    @Test
    void countsCountParentsNotJoinedRows() {
        // The author with two books counts once, and an empty probe counts both authors.
        assertEquals(1, cyroRel.selectCount(probe("Lu Xun")));
        assertEquals(2, cyroRel.selectCount(new BOAuthor()));
        // Counts by a field name and a value; only the second author is 67.
        assertEquals(1, cyroRel.selectCountByParam(BOAuthor.class, "age", 67));
    }

    @Test
    void updatesWriteNullsOnlyWhenAsked() {
        BOAuthor rename = new BOAuthor();
        rename.setId(lu.getId());
        rename.setName("Zhou Shuren");
        // The full update writes the probe's null age over the stored one.
        cyroRel.updateByPrimaryKey(rename);
        assertNull(jdbcTemplate.queryForObject("SELECT age FROM po_author WHERE id = ?", Integer.class, lu.getId()));

        BOAuthor age = new BOAuthor();
        age.setId(lu.getId());
        age.setAge(56);
        // The selective update skips the null name, so the name set above stays.
        cyroRel.updateByPrimaryKeySelective(age);
        assertEquals("Zhou Shuren", jdbcTemplate.queryForObject("SELECT name FROM po_author WHERE id = ?", String.class, lu.getId()));

        // a child with an id is updated with its parent, a child without one is left out
        lu.getBooks().get(0).setTitle("Nahan");
        lu.getBooks().add(book("Old Tales Retold"));
        lao.setAge(68);
        cyroRel.batchUpdateByPrimaryKeySelective(Arrays.asList(lao, lu));
        // The renamed book is updated and the book with no id is not inserted, so the list still
        // has two titles.
        assertEquals(Arrays.asList("Nahan", "Wandering"), titlesOf(lu.getId()));
        assertEquals(68, jdbcTemplate.queryForObject("SELECT age FROM po_author WHERE id = ?", Integer.class, lao.getId()));
    }

    static class Reader {
        @Id
        private Long id;
        private List<BOBook> borrowed;
    }

    @Test
    void deletesTakeTheChildrenWithThem() {
        // another class holding books under another name leaves the author's books as they are
        MultilistEntityHelper.getEntityTable(Reader.class);
        assertTrue(cyroRel.delete(BOAuthor.class, lu.getId()));
        assertEquals(Collections.emptyList(), titlesOf(lu.getId()));
        // Only the author with no books remains.
        assertEquals(1, count("po_author"));

        BOAuthor ba = cyroRel.insertSelective(author("Ba Jin", 40, "Family"));
        assertTrue(cyroRel.batchDelete(BOAuthor.class, Arrays.asList(lao.getId(), ba.getId())));
        // The batch delete removes both remaining authors and the one book.
        assertEquals(0, count("po_author") + count("po_book"));

        cyroRel.insertSelective(author("Bing Xin", 30, "Spring Water", "Stars"));
        assertTrue(cyroRel.selectDelete(probe("Bing Xin")));
        assertEquals(0, count("po_author") + count("po_book"));
        // No row matches, so the call returns false.
        assertFalse(cyroRel.selectDelete(probe("Nobody")));
    }

    @Test
    void providersDropAnEmptyWhereAndRejectMissingRecords() {
        MultilistSelectProvider select = new MultilistSelectProvider();
        // An empty probe sets no field, so no WHERE is written; one set field becomes a #{name}
        // parameter in the condition.
        assertFalse(select.selectMultilist(new BOAuthor()).contains("WHERE"));
        assertTrue(select.selectMultilist(probe("Lu Xun")).matches(".*WHERE +po_author.name = #\\{name}.*"));
        // a tree node's own type is not joined again
        assertFalse(select.selectMultilist(new BONode()).contains("JOIN"));

        // Each provider turns a null record or an empty list into a CyroRelException with its own
        // error code.
        assertErrorCode(CyroRelErrorCode.INSERT_PAREMENT_ERROR, () -> new MultilistInsertProvider().insertSelectiveMultilist(null));
        assertErrorCode(CyroRelErrorCode.INSERT_LIST_PAREMENT_ERROR, () -> new MultilistInsertProvider().insertSelectiveListMultilist(new ArrayList<>()));
        assertErrorCode(CyroRelErrorCode.DELETE_PAREMENT_ERROR, () -> new MultilistDeleteProvider().deleteMultilist(null));
        assertErrorCode(CyroRelErrorCode.DELETE_PAREMENT_ERROR, () -> new MultilistDeleteProvider().batchDeleteMultilist(new ArrayList<>()));
        assertErrorCode(CyroRelErrorCode.UPDATE_PAREMENT_ERROR, () -> new MultilistUpdateProvider().updateMultilist(null));
        assertErrorCode(CyroRelErrorCode.UPDATE_PAREMENT_ERROR, () -> new MultilistUpdateProvider().batchUpdateMultilist(new ArrayList<>()));
    }

    private void assertErrorCode(CyroRelErrorCode errorCode, Runnable call) {
        // assertThrows returns the thrown exception, so its error code can be compared.
        assertEquals(errorCode, assertThrows(CyroRelException.class, call::run).getErrorCode());
    }

    private List<String> titlesOf(Long authorId) {
        // ORDER BY id keeps titles in insertion order, so list comparisons are stable.
        return jdbcTemplate.queryForList("SELECT title FROM po_book WHERE author_id = ? ORDER BY id", String.class, authorId);
    }

    private int count(String table) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    private static BOAuthor probe(String name) {
        BOAuthor author = new BOAuthor();
        author.setName(name);
        return author;
    }

    private static BOAuthor author(String name, Integer age, String... titles) {
        BOAuthor author = probe(name);
        author.setAge(age);
        // books stays null when no titles are given.
        if (titles.length > 0) {
            author.setBooks(new ArrayList<>());
            for (String title : titles) {
                author.getBooks().add(book(title));
            }
        }
        return author;
    }

    private static BOBook book(String title) {
        BOBook book = new BOBook();
        book.setTitle(title);
        return book;
    }
}
