package com.plugin.object.sql;

import java.util.List;

/**
 * Query parts shared by the selectors; AbsSession builds the SELECT from them.
 */
public abstract class AbsSelector implements Selector {
    protected String where;
    protected List<OrderBy> orders;
    /**
     * 0 or less means no LIMIT (and then no OFFSET).
     */
    protected int limit;
    protected int offset;
    protected boolean distinct;

    /**
     * One ORDER BY term: the column, followed by DESC when descending.
     */
    public static class OrderBy {
        private final String columnName;
        private final boolean desc;

        public OrderBy(String columnName) {
            this(columnName, false);
        }

        public OrderBy(String columnName, boolean desc) {
            this.columnName = columnName;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return desc ? columnName + " DESC" : columnName;
        }
    }
}
