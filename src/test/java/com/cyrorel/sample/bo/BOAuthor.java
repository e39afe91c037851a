/*
 * Author business object; id, name and age become po_author columns, while the books list ties
 * BOBook rows through their authorId.
 */
package com.cyrorel.sample.bo;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * 测试数据：作者与其书，PO、mapper 与 XML 由 initBO 生成
 */
@Data
public class BOAuthor {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private Integer age;
    private List<BOBook> books;
}
