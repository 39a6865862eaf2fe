/*
 * Fluent builder for catalog queries. Each setter stores a value in the inherited AbsSelector
 * fields and returns this, so calls can be chained. AbsSession turns those fields into WHERE,
 * ORDER BY, LIMIT/OFFSET and DISTINCT parts.
 */
package com.plugin.object.sql;

import java.util.ArrayList;

public class DateCatalogSelector extends AbsSelector {
    long pid;

    public DateCatalogSelector pid(long pid) {
        this.pid = pid;
        return this;
    }

    public DateCatalogSelector where(String field) {
        this.where = field;
        return this;
    }

    /**
     * Each call appends one order term; terms keep call order, so the first one sorts first.
     */
    public DateCatalogSelector orderBy(String columnName) {
        if (orders == null) {
            orders = new ArrayList<>(2);
        }
        orders.add(new AbsSelector.OrderBy(columnName));
        return this;
    }

    public DateCatalogSelector orderBy(String columnName, boolean desc) {
        if (orders == null) {
            orders = new ArrayList<>(2);
        }
        orders.add(new AbsSelector.OrderBy(columnName, desc));
        return this;
    }

    public DateCatalogSelector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public DateCatalogSelector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public DateCatalogSelector distinct(boolean isDistinct) {
        this.distinct = isDistinct;
        return this;
    }
}
