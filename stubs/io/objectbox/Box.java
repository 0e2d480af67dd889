// Stand-in for io.objectbox.Box: puts objects through their generated Cursor and reads them back
// by setting the fields named by their Properties.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.function.BinaryOperator;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final TreeMap<Long, HashMap<Integer, Object>> table;

    Box(BoxStore store, EntityInfo<T> info, TreeMap<Long, HashMap<Integer, Object>> table) {
        this.store = store;
        this.info = info;
        this.table = table;
    }

    public long put(T entity) {
        return info.getCursorFactory().createCursor(new Transaction(), Cursor.HANDLES.incrementAndGet(), store)
                .put(entity);
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this::first);
    }

    // The object with the highest value of desc (null: the lowest id); ties go to the lower id.
    @SuppressWarnings("unchecked")
    private T first(Property<T> desc) {
        Comparator<HashMap<Integer, Object>> order = desc == null ? (a, b) -> 0 : Comparator.comparing(
                v -> (Comparable<Object>) v.get(desc.id), Comparator.nullsFirst(Comparator.naturalOrder()));
        synchronized (store) {
            return table.values().stream().reduce(BinaryOperator.maxBy(order)).map(this::read).orElse(null);
        }
    }

    private T read(HashMap<Integer, Object> values) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = values.get(property.id);
                if (value == null) continue;
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                if (field.getType() == int.class) value = ((Number) value).intValue();
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
