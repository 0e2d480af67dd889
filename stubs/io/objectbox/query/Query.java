// Stand-in for io.objectbox.query.Query: runs its query against the box on each call.
package io.objectbox.query;

import java.util.function.Supplier;

public class Query<T> {
    private final Supplier<T> first;

    public Query(Supplier<T> first) {
        this.first = first;
    }

    public T findFirst() {
        return first.get();
    }
}
