/*
 * Spring Boot integration tests for turning business objects into persistence classes, mappers and
 * tables. The initBO test generates POShelf and POSlot through CyroRel, loads them by name and
 * checks their tables and mapper files. The updatePO test first plants an outdated PONode with its
 * table and mapper, then lets the private updatePO bring it up to date. The start test spies on
 * BOStructureScanBiz to capture the folders it scans. Generated sources, compiled classes and
 * tables are deleted after each test so that every run starts empty.
 */
package com.cyrorel.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.cyrorel.Util.DynamicCompileUtil;
import com.cyrorel.container.CyroRel;
import com.cyrorel.mapper.AutoGenerateTableMapper;
import com.cyrorel.mapperOperation.intf.IMapperOperationService;
import com.cyrorel.sample.shelf.BOShelf;
import com.cyrorel.sample.tree.BONode;
import com.cyrorel.structure.impl.POStructureStaticCtrlImpl;
import com.cyrorel.structure.intf.AutoGenerateTableService;
import com.cyrorel.structure.intf.BOStructureApplicationBiz;
import com.cyrorel.structure.intf.BOStructureScanBiz;
import com.cyrorel.table.FieldProperty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Table;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.FileSystemUtils;

/**
 * The start's scan and initBO, which write PO sources and mappers under
 * src/main/java, classes under target/classes and tables; each test removes them again.
 */
@SpringBootTest
class BOStructureTest {

    /**
     * Root of everything the tests write under src/main/java; deleting it removes the generated
     * sample packages in one step.
     */
    private static final Path GENERATED_SOURCES = Paths.get("src/main/java/com/cyrorel/sample");

    @Autowired
    private CyroRel cyroRel;

    @Autowired
    private BOStructureApplicationBiz boStructureApplicationBiz;

    /**
     * A spy keeps the real scan behaviour while still letting verify capture the argument it
     * received.
     */
    @SpyBean
    private BOStructureScanBiz boStructureScanBiz;

    @Autowired
    private AutoGenerateTableMapper autoGenerateTableMapper;

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private IMapperOperationService mapperOperationService;

    @Autowired
    private POStructureStaticCtrlImpl poStructureStaticCtrl;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void removeWhatWasGenerated() {
        FileSystemUtils.deleteRecursively(GENERATED_SOURCES.toFile());
        // Compiled classes live apart from the sources, so both trees have to be removed for the
        // next run to start empty.
        FileSystemUtils.deleteRecursively(Paths.get("target/classes/com/cyrorel/sample").toFile());
        // One statement drops the tables of both generating tests: po_shelf and po_slot from
        // initBO, and po_node from updatePO.
        jdbcTemplate.execute("DROP TABLE IF EXISTS po_shelf, po_slot, po_node");
    }

    @Test
    void initBOWritesPOTableAndMapperForTheBOAndItsChild() throws Exception {
        // Passing only BOShelf is enough, because BOSlot is reached through the slots list and
        // gets its own PO, table and mapper.
        assertTrue(cyroRel.initBO(BOShelf.class));

        // Class.forName finds the new POs, so initBO compiled and loaded them, each in a package
        // named after its BO in lower case.
        assertEquals("po_shelf", Class.forName("com.cyrorel.sample.shelf.boshelf.POShelf").getAnnotation(Table.class).name());
        assertEquals("po_slot", Class.forName("com.cyrorel.sample.shelf.boslot.POSlot").getAnnotation(Table.class).name());
        assertEquals(Arrays.asList("id", "label"), columns("po_shelf"));
        // the slot's keyword column is back-quoted, and its field of the shelf's class is not walked
        assertEquals(Arrays.asList("id", "shelf_id", "position", "column"), columns("po_slot"));
        // Reads information_schema to confirm that the key column was created with auto_increment.
        assertEquals("auto_increment", jdbcTemplate.queryForObject("SELECT EXTRA FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = ?", String.class, "po_slot", "id"));

        String mapper = Files.readString(GENERATED_SOURCES.resolve("shelf/boshelf/POShelfMapper.java"));
        // The generated mapper is typed by both the PO and the BO, in the same way as the
        // checked-in POAuthorMapper.
        assertTrue(mapper.contains("public interface POShelfMapper extends CommonMapper<POShelf,BOShelf>"));
        String xml = Files.readString(GENERATED_SOURCES.resolve("shelf/boshelf/POShelfMapper.xml"));
        assertTrue(xml.contains("<resultMap id=\"BaseResultMap\" type=\"com.cyrorel.sample.shelf.BOShelf\">"));
        // The slots list becomes a collection mapping of BOSlot inside the shelf's result map.
        assertTrue(xml.contains("<collection property=\"slots\" ofType=\"com.cyrorel.sample.shelf.BOSlot\">"));
        assertTrue(Files.exists(GENERATED_SOURCES.resolve("shelf/boslot/POSlotMapper.xml")));

        // the POs are there now, so a second call changes nothing and succeeds
        assertTrue(cyroRel.initBO(BOShelf.class));
    }

    @Test
    void updatePOCompilesTheNewPOAndUpdatesItsTable() throws Exception {
        // a PO written before the BO gained parentId and name, compiled and with its table
        Path source = GENERATED_SOURCES.resolve("tree/bonode/PONode.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package com.cyrorel.sample.tree.bonode;\n@javax.persistence.Table(name = \"po_node\")\n"
                + "public class PONode { @javax.persistence.Id @javax.persistence.Column(name = \"id\") private Long id; }");
        // loadClass compiles and loads the planted one-field source, and its table and mapper are
        // then built from it.
        Class<?> stale = DynamicCompileUtil.loadClass("com.cyrorel.sample.tree.bonode.PONode", BONode.class);
        autoGenerateTableService.createDataBaseTable(stale);
        mapperOperationService.createMapperRelatedFile(stale, BONode.class);

        // updatePO is private, so it is reached through reflection; afterwards po_node has gained
        // parent_id and name, and the parent and children fields add no columns.
        assertTrue((Boolean) ReflectionTestUtils.invokeMethod(poStructureStaticCtrl, "updatePO", BONode.class));
        assertEquals(Arrays.asList("id", "parent_id", "name"), columns("po_node"));
    }

    @Test
    void theStartScansEveryBoFolderAndSkipsIgnoredClasses() {
        boStructureApplicationBiz.initCyroRelApplication();

        // Raw List.class yields an unchecked captor that matches the List<String> parameter.
        ArgumentCaptor<List<String>> paths = ArgumentCaptor.forClass(List.class);
        verify(boStructureScanBiz).scanBOPathList(paths.capture());
        // containsAll rather than equals lets the scan find further folders as well.
        assertTrue(paths.getValue().containsAll(Arrays.asList("src/main/java/com/cyrorel/bo", "src/main/java/com/cyrorel/persistence/bo")));
        // BOConfig and the classes in persistence/bo are @IgnoreClass: handled, and given nothing
        assertTrue(boStructureScanBiz.scanBOPath("src/main/java/com/cyrorel/persistence/bo"));
        // The absence of these folders shows that nothing was generated for the ignored classes.
        assertFalse(Files.exists(Paths.get("src/main/java/com/cyrorel/bo/boconfig")));
        assertFalse(Files.exists(Paths.get("src/main/java/com/cyrorel/persistence/bo/pomap")));
    }

    private List<String> columns(String table) {
        // Only the column names are kept, in the order the mapper returns them.
        return autoGenerateTableMapper.queryTableFieldByTableName("cyrorel", table).stream()
                .map(FieldProperty::getName).collect(Collectors.toList());
    }
}
