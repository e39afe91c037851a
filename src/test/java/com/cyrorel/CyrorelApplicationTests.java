/*
 * Starts the full Spring context and checks that the CyroRel bean has both of its delegates
 * injected. The fields are read by reflection under their names, so renaming either field breaks
 * the test.
 */
package com.cyrorel;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cyrorel.container.CyroRel;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The context starts against MariaDB with every bean joined.
 */
@SpringBootTest
class CyrorelApplicationTests {

    @Autowired
    private CyroRel cyroRel;

    @Test
    void contextJoinsCyroRelWithItsDelegates() {
        assertNotNull(ReflectionTestUtils.getField(cyroRel, "boPersistenceBiz"));
        assertNotNull(ReflectionTestUtils.getField(cyroRel, "boStructureBiz"));
    }
}
