/*
 * Shelf business object; only id and label become po_shelf columns, while slots holds the BOSlot
 * children.
 */
package com.cyrorel.sample.shelf;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * 测试数据：还没有 PO 的 BO，initBO 的测试为它生成 PO、表与 mapper
 */
@Data
public class BOShelf {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String label;
    private List<BOSlot> slots;
}
