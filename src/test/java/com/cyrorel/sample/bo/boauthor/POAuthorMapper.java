/*
 * MyBatis mapper for po_author. It inherits the common operations of CommonMapper, typed by the PO
 * and by BOAuthor, and adds two inserts whose SQL MultilistInsertProvider builds from the BO.
 */
package com.cyrorel.sample.bo.boauthor;

import com.cyrorel.sample.bo.BOAuthor;
import com.cyrorel.common.CommonMapper;

import com.cyrorel.extend.provider.MultilistInsertProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
@Mapper
public interface POAuthorMapper extends CommonMapper<POAuthor,BOAuthor> {

    /**
     * useGeneratedKeys with keyProperty id copies the key the database assigned back into the
     * record's id property after the insert.
     */
    @InsertProvider(type = MultilistInsertProvider.class, method = "insertSelectiveMultilist")
    @Options(keyProperty="id",keyColumn="id",useGeneratedKeys=true)
    boolean insertSelectiveMultilist(BOAuthor record);


    @InsertProvider(type = MultilistInsertProvider.class, method = "insertSelectiveListMultilist")
    @Options(keyProperty="id",keyColumn="id",useGeneratedKeys=true)
    boolean insertSelectiveListMultilist(@Param("list")List<BOAuthor> recordList);
}
