package com.solmerel.edc.test;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Sample row for the LiteOrm test screen. The column names are the ones TestManager queries and
 * updates: _id, name, isSelected and _tag.
 */
@Table("_table_test")
public class TestVo implements Serializable {

    /**
     * Assigned by the caller before saving.
     */
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private int id;
    @Column("name")
    private String name;
    @Column("isSelected")
    private boolean isSelected;
    @Column("_tag")
    private boolean tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "TestVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", tag=" + tag +
                '}';
    }
}
