/*
 * Tree node whose parentId foreign key refers to another row of the same po_node table.
 */
package com.cyrorel.sample.tree;

import com.cyrorel.annotaion.ForeignKey;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 测试数据：树的节点，父节点与子节点都是它自己的类型
 */
@Data
public class BONode {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ForeignKey
    private Long parentId;
    private String name;
    /**
     * Excluding parent from toString, equals and hashCode keeps the parent-to-children cycle from
     * recursing without end.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private BONode parent;
    private List<BONode> children;
}
