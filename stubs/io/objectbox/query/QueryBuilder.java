// Stand-in for io.objectbox.query.QueryBuilder: holds the descending order of a query.
package io.objectbox.query;

import io.objectbox.Property;

import java.util.function.Function;

public class QueryBuilder<T> {
    private final Function<Property<T>, T> findFirst;
    private Property<T> desc;

    public QueryBuilder(Function<Property<T>, T> findFirst) {
        this.findFirst = findFirst;
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        desc = property;
        return this;
    }

    public Query<T> build() {
        Property<T> order = desc;
        return new Query<>(() -> findFirst.apply(order));
    }
}
