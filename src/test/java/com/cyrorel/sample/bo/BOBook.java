/*
 * Book business object; its @ForeignKey authorId ties each book to a BOAuthor and matches the
 * author_id column in POBook.
 */
package com.cyrorel.sample.bo;

import com.cyrorel.annotaion.ForeignKey;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

@Data
public class BOBook {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ForeignKey
    private Long authorId;
    private String title;
}
