package com.plugin.object;

/**
 * A named entry of a data group; DataItemDao selects rows by the group column.
 */
public class DataItem extends LongEntity {

    private String name;

    private int group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
