/*
 * Turns an entity class into SQL and runs it. Both methods first read the class's annotations into
 * a TableProperty through AutoGenerateTableUtil, then build SQL from it. They hand the SQL to
 * AutoGenerateTableSqlService for execution only when it is not empty. Creation builds its
 * statement directly with GenerateSqlByMySqlUtil. Updating asks the SQL service, which compares
 * the entity against the columns the database reports for the live table.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.AutoGenerateTableUtil;
import com.cyrorel.Util.GenerateSqlByMySqlUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.structure.intf.AutoGenerateTableService;
import com.cyrorel.structure.intf.AutoGenerateTableSqlService;
import com.cyrorel.table.TableProperty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutoGenerateTableServiceImpl implements AutoGenerateTableService {

    @Autowired
    private AutoGenerateTableSqlService autoGenerateTableSqlService;

    @Override
    public void createDataBaseTable(Class<?> aClass) {
        TableProperty tableProperty = AutoGenerateTableUtil.scanEntityAnno(aClass);
        String sql = GenerateSqlByMySqlUtil.generationCreateSqlByMysql(tableProperty);
        if (!ObjectUtils.isEmpty(sql)) {
            autoGenerateTableSqlService.executeSql(sql);
        }
    }

    @Override
    public void updateTable(Class<?> aClass) {
        TableProperty tableProperty = AutoGenerateTableUtil.scanEntityAnno(aClass);
        String sql = autoGenerateTableSqlService.generateUpdateSql(tableProperty);
        if (!ObjectUtils.isEmpty(sql)) {
            autoGenerateTableSqlService.executeSql(sql);
        }
    }
}
