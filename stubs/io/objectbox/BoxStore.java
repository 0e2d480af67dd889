// Stand-in for io.objectbox.BoxStore: a small pure-Java object store. Each entity's objects are
// kept as maps of property id to value, keyed by object id, under the entity's model uid; the
// whole store is written to <directory>/data.ser on every put and read back when opened.
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class BoxStore {
    private final File file;
    private final HashMap<Long, TreeMap<Long, HashMap<Integer, Object>>> data;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, TreeMap<Long, HashMap<Integer, Object>>> tables = new HashMap<>();

    BoxStore(byte[] model, List<EntityInfo<?>> infos, File directory) {
        Properties schema = new Properties();
        try {
            schema.load(new ByteArrayInputStream(model));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        directory.mkdirs();
        file = new File(directory, "data.ser");
        data = file.exists() ? read(file) : new HashMap<>();
        for (EntityInfo<?> info : infos) {
            String idUid = schema.getProperty(info.getEntityName() + ".id");
            if (idUid == null) throw new IllegalArgumentException(info.getEntityName() + " is not in the model");
            entities.put(info.getEntityClass(), info);
            tables.put(info.getEntityClass(),
                    data.computeIfAbsent(Long.valueOf(idUid.split(" ")[1]), uid -> new TreeMap<>()));
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Long, TreeMap<Long, HashMap<Integer, Object>>> read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<Long, TreeMap<Long, HashMap<Integer, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
        return new Box<>(this, info, tables.get(entityClass));
    }

    // Stores the values of one object; key 0 takes the next id. Returns the key.
    synchronized long write(EntityInfo<?> info, long key, HashMap<Integer, Object> values) {
        TreeMap<Long, HashMap<Integer, Object>> table = tables.get(info.getEntityClass());
        if (key == 0) key = table.isEmpty() ? 1 : table.lastKey() + 1;
        values.put(info.getIdProperty().id, key);
        table.put(key, values);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return key;
    }
}
