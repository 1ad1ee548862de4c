package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a TableEntry as a column. sort orders the columns; indexName and
 * uniqueIndexName list the indexes the column is in ("name" or "name:seq").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name();

    int sort() default 0;

    boolean id() default false;

    boolean nullable() default true;

    /**
     * The column's default value; empty for none.
     */
    String defaultValue() default "";

    String[] indexName() default {};

    String[] uniqueIndexName() default {};
}
