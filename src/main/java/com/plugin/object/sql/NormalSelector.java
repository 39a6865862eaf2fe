/*
 * Fluent builder for ordinary tables, with the same chained setters as the catalog selector minus
 * pid. NormalSession accepts only this selector type for insert and queries, while its delete
 * takes any AbsSelector.
 */
package com.plugin.object.sql;

import java.util.ArrayList;

public class NormalSelector extends AbsSelector {

    public NormalSelector where(String field) {
        this.where = field;
        return this;
    }

    public NormalSelector orderBy(String columnName) {
        if (orders == null) {
            orders = new ArrayList<>(2);
        }
        orders.add(new OrderBy(columnName));
        return this;
    }

    public NormalSelector orderBy(String columnName, boolean desc) {
        if (orders == null) {
            orders = new ArrayList<>(2);
        }
        orders.add(new OrderBy(columnName, desc));
        return this;
    }

    /**
     * LIMIT and OFFSET are emitted only when limit is above zero.
     */
    public NormalSelector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public NormalSelector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public NormalSelector distinct(boolean isDistinct) {
        this.distinct = isDistinct;
        return this;
    }
}
