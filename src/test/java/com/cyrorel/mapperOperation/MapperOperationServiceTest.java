package com.cyrorel.mapperOperation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyrorel.mapperOperation.intf.IMapperOperationService;
import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.sample.bo.boauthor.POAuthor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

/**
 * The mapper files of a PO, written and then brought up to date with the PO.
 */
@SpringBootTest
class MapperOperationServiceTest {

    /**
     * Generated files land in the main source tree under this package, and the whole package is
     * deleted after each test.
     */
    private static final Path GENERATED_SOURCES = Paths.get("src/main/java/com/cyrorel/sample");

    @Autowired
    private IMapperOperationService mapperOperationService;

    @AfterEach
    void removeWhatWasGenerated() {
        FileSystemUtils.deleteRecursively(GENERATED_SOURCES.toFile());
    }

    @Test
    void updateMapperFileBringsTheResultsInLineWithThePO() throws Exception {
        // Writes the PO's mapper interface and XML into the PO's package, bo/boauthor.
        mapperOperationService.createMapperRelatedFile(POAuthor.class, BOAuthor.class);
        Path xml = GENERATED_SOURCES.resolve("bo/boauthor/POAuthorMapper.xml");
        assertTrue(Files.exists(GENERATED_SOURCES.resolve("bo/boauthor/POAuthorMapper.java")));
        // the XML falls behind the PO: it maps a column the PO lost and lacks the PO's age
        Files.writeString(xml, Files.readString(xml).replace("column=\"age\" property=\"age\"", "column=\"old_age\" property=\"oldAge\""));

        // The update is expected to drop the old_age mapping and map age again.
        mapperOperationService.updateMapperFile(POAuthor.class);

        // (?s) lets . span lines: the age result must come first, then only further result
        // elements, then the collection holding the author_id and title results.
        String updated = Files.readString(xml);
        assertFalse(updated.contains("old_age"));
        // still a valid mapper: results stay ahead of the collection, whose own results are kept
        assertTrue(updated.matches("(?s).*<!DOCTYPE mapper .*<result column=\"age\" jdbcType=\"INTEGER\" property=\"age\"/>"
                + "(\\s*<result [^>]*/>)*\\s*<collection .*<result column=\"author_id\".*<result column=\"title\".*"));
    }
}
