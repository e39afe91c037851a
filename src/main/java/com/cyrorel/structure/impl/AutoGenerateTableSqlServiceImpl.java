/*
 * Runs raw SQL through AutoGenerateTableMapper and builds update SQL by comparing an entity's
 * TableProperty with the columns the database reports for the same table name. The database name
 * used for that lookup is cut out of the configured JDBC url in RemoteProperties.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.GenerateSqlByMySqlUtil;
import com.cyrorel.common.RemoteProperties;
import com.cyrorel.mapper.AutoGenerateTableMapper;
import com.cyrorel.structure.intf.AutoGenerateTableSqlService;
import com.cyrorel.table.FieldProperty;
import com.cyrorel.table.TableProperty;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutoGenerateTableSqlServiceImpl implements AutoGenerateTableSqlService {

    @Autowired
    private AutoGenerateTableMapper autoGenerateTableMapper;

    @Autowired
    RemoteProperties remoteProperties;

    @Override
    public void executeSql(String sql) {
        autoGenerateTableMapper.executeSql(sql);
    }

    @Override
    public String generateUpdateSql(TableProperty entityProperty) {

        String url = remoteProperties.url;
        String[] urlParts = url.split("/");

        // database name is the path segment of the JDBC url, before any query string
        String[] pathAndQuery = urlParts[3].split("\\?");
        // shop?useSSL=false gives shop and useSSL=false, whose first part is shop.
        String databaseName = pathAndQuery[0];
        List<FieldProperty> fieldPropertyList = autoGenerateTableMapper.queryTableFieldByTableName(databaseName, entityProperty.getTableName());

        // Only the field list is filled in on this TableProperty; it describes the table as it
        // exists now and is the second side of the comparison.
        TableProperty sqlTableProperty = new TableProperty();
        sqlTableProperty.setFieldPropertyList(fieldPropertyList);
        return GenerateSqlByMySqlUtil.generateUpdateSql(entityProperty, sqlTableProperty);
    }


}
