
/*
 * Persistence class for table po_author with plain accessors. It holds only the author's scalar
 * columns: the book list of BOAuthor has no field here, so a row stores id, name and age and
 * nothing more.
 */
package com.cyrorel.sample.bo.boauthor;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "po_author")
public class POAuthor {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY, generator = "")
    @Column(name = "id")
    private Long id;
    @Column(name = "name")
    private String name;
    @Column(name = "age")
    private Integer age;

    public POAuthor() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAge() {
        return this.age;
    }

}
