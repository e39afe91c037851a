/*
 * Slot child of BOShelf, tied to it by @ForeignKey shelfId; po_slot gets id, shelf_id, position
 * and column, and nothing for the shelf field.
 */
package com.cyrorel.sample.shelf;

import com.cyrorel.annotaion.ForeignKey;

import javax.persistence.Basic;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

@Data
public class BOSlot {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ForeignKey
    private Long shelfId;
    private Integer position;
    @Basic
    private Integer column;
    private BOShelf shelf;
}
