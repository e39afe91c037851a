/*
 * Runs POParseModule on a sample author graph with two books and checks the PO forms it produces.
 * These are the parent PO with its book POs, the layout built from the class alone, the PO map
 * tree with its children, and the flat list of foreign-key modules. A self-referencing tree node
 * checks that the walk does not loop.
 */
package com.cyrorel.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cyrorel.persistence.bo.BOForeignKeyModule;
import com.cyrorel.persistence.bo.POMap;
import com.cyrorel.persistence.bo.POModule;
import com.cyrorel.persistence.ctrl.intf.POParseModule;
import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.sample.bo.BOBook;
import com.cyrorel.sample.bo.boauthor.POAuthor;
import com.cyrorel.sample.bo.bobook.POBook;
import com.cyrorel.sample.tree.BONode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A BO graph turned into its generated POs.
 */
@SpringBootTest
class POParseModuleTest {

    @Autowired
    private POParseModule poParseModule;

    @Test
    void aBOGraphBecomesItsPOs() throws Exception {
        BOAuthor lu = new BOAuthor();
        lu.setName("Lu Xun");
        lu.setBooks(Arrays.asList(book("Call to Arms"), book("Wandering")));

        assertEquals("Lu Xun", ((POAuthor) poParseModule.getPOByBO(lu)).getName());

        POModule module = poParseModule.getPO(lu);
        assertEquals("Lu Xun", ((POAuthor) module.getParentPO().getPo()).getName());
        // Children are looked up by the PO class name and keep the BO field name they came from.
        POMap books = module.getChildPO(POBook.class.getName());
        assertEquals("books", books.getFieldName());
        assertEquals("Wandering", ((POBook) ((List) books.getPo()).get(1)).getTitle());

        // from the class alone: the child field is empty, so the child carries only its PO name
        POModule layout = poParseModule.getPOClass(BOAuthor.class);
        assertEquals(POAuthor.class.getName(), layout.getParentPO().getClassName());
        // Built from the class alone, the child has no PO value.
        assertNull(layout.getChildPO(POBook.class.getName()).getPo());

        POMap map = poParseModule.getPOMap(lu);
        assertEquals(POAuthor.class, map.getPOClass());
        // Two books give two child maps.
        assertEquals(2, map.getChildern().size());
        // The class form still lists one child map, with the book PO class.
        assertEquals(POBook.class, poParseModule.getPOMap(BOAuthor.class).getChildern().get(0).getPOClass());
        assertEquals(1, poParseModule.getPOMapList(Collections.singletonList(lu)).size());

        List<BOForeignKeyModule> modules = poParseModule.getBOFKMap(lu);
        // The parent plus its two books give three modules.
        assertEquals(3, modules.size());
        List<BOForeignKeyModule> children = poParseModule.getBOListByParent(lu, modules);
        assertEquals(2, children.size());
        // The children point at the same BO instances that were passed in.
        assertSame(lu.getBooks().get(0), children.get(0).getBo());

        // a tree node: its own type is not walked again, nor a child's reference back to its parent
        assertNull(poParseModule.getPOMap(BONode.class).getChildern());
        BONode root = new BONode();
        BONode leaf = new BONode();
        leaf.setParent(root);
        root.setChildren(Collections.singletonList(leaf));
        // Root and leaf give two modules; the leaf's back reference to its parent adds none.
        assertEquals(2, poParseModule.getBOFKMap(root).size());
    }

    private static BOBook book(String title) {
        BOBook book = new BOBook();
        book.setTitle(title);
        return book;
    }
}
