/*
 * Spring Boot integration tests that drive AutoGenerateTableService against a live database and
 * read the resulting columns back through AutoGenerateTableMapper. Each test first creates
 * test_entity from Entity, and the drop after each test keeps the runs independent. The update
 * test maps ChangedEntity to the same table name, so the service has to change the existing table
 * in place.
 */
package com.cyrorel.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyrorel.Util.AutoGenerateTableUtil;
import com.cyrorel.mapper.AutoGenerateTableMapper;
import com.cyrorel.structure.intf.AutoGenerateTableService;
import com.cyrorel.structure.intf.AutoGenerateTableSqlService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The table of a @Table/@Column/@Id entity, created and then updated on MariaDB.
 */
@SpringBootTest
class AutoGenerateTableServiceTest {

    /**
     * Holds one of each Java type the create path maps. Both boxed and primitive booleans are
     * expected to become TINYINT, and Date is expected to become TIMESTAMP.
     */
    @Table(name = "test_entity")
    static class Entity {
        @Id
        @GeneratedValue(strategy = GenerationType.IDENTITY)
        @Column(name = "id")
        private Long id;
        @Column(name = "name")
        private String name;
        @Column(name = "age")
        private Integer age;
        @Column(name = "score")
        private Double score;
        @Column(name = "price")
        private BigDecimal price;
        @Column(name = "active")
        private Boolean active;
        @Column(name = "created")
        private Date created;
        @Column(name = "flag")
        private boolean flag;
        @Column(name = "grade")
        private short grade;
    }

    @Table(name = "test_entity")
    static class ChangedEntity {
        @Id
        private Long id;
        @Column(name = "name")
        private String name;
        @Column(name = "email")
        private String email;
    }

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private AutoGenerateTableSqlService autoGenerateTableSqlService;

    @Autowired
    private AutoGenerateTableMapper autoGenerateTableMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void dropTable() {
        // IF EXISTS lets the drop succeed even when a test failed before creating the table.
        jdbcTemplate.execute("DROP TABLE IF EXISTS test_entity");
    }

    @Test
    void createDataBaseTableBuildsEveryColumnType() {
        autoGenerateTableService.createDataBaseTable(Entity.class);

        // Only the VARCHAR column reports a length (255); every other type reports 0.
        assertEquals(Arrays.asList("id BIGINT 0", "name VARCHAR 255", "age INT 0", "score DOUBLE 0", "price DECIMAL 0",
                "active TINYINT 0", "created TIMESTAMP 0", "flag TINYINT 0", "grade SMALLINT 0"), columns());
        // Inserting only name shows that id is filled by auto increment, with the first row
        // getting 1.
        jdbcTemplate.update("INSERT INTO test_entity (name) VALUES (?)", "one");
        assertEquals(1L, jdbcTemplate.queryForObject("SELECT id FROM test_entity", Long.class));
    }

    @Test
    void updateTableAddsAndDropsColumnsButKeepsTheKey() {
        autoGenerateTableService.createDataBaseTable(Entity.class);

        autoGenerateTableService.updateTable(ChangedEntity.class);

        assertEquals(Arrays.asList("id BIGINT 0", "name VARCHAR 255", "email VARCHAR 255"), columns());
        // Once the update has run, generating update SQL again gives an empty result, so the table
        // already matches ChangedEntity.
        assertEquals("", autoGenerateTableSqlService.generateUpdateSql(AutoGenerateTableUtil.scanEntityAnno(ChangedEntity.class)));
    }

    private List<String> columns() {
        // Each column becomes "name type length", read from the cyrorel schema in the order the
        // mapper returns.
        return autoGenerateTableMapper.queryTableFieldByTableName("cyrorel", "test_entity").stream()
                .map(one -> one.getName() + " " + one.getType() + " " + one.getLength()).collect(Collectors.toList());
    }
}
