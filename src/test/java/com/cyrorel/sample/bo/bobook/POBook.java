
/*
 * Persistence class for table po_book, with id, author_id and title columns and plain accessors;
 * unlike the business object it maps every field to a column.
 */
package com.cyrorel.sample.bo.bobook;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import com.cyrorel.annotaion.ForeignKey;

@Table(name = "po_book")
public class POBook {

    /**
     * IDENTITY leaves the key to the database, so id is null on a new instance until a generated
     * key is set.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY, generator = "")
    @Column(name = "id")
    private Long id;
    @ForeignKey
    @Column(name = "author_id")
    private Long authorId;
    @Column(name = "title")
    private String title;

    public POBook() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public Long getAuthorId() {
        return this.authorId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

}
