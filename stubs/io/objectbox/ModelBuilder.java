// Stand-in for io.objectbox.ModelBuilder: records the schema (names, ids, uids, types, flags) as
// java.util.Properties bytes; BoxStore reads the entity uids from it.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ModelBuilder {
    private final Properties model = new Properties();

    private void set(String key, Object value) {
        model.setProperty(key, String.valueOf(value));
    }

    public void lastEntityId(int id, long uid) {
        set("lastEntityId", id + " " + uid);
    }

    public void lastIndexId(int id, long uid) {
        set("lastIndexId", id + " " + uid);
    }

    public void lastRelationId(int id, long uid) {
        set("lastRelationId", id + " " + uid);
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            model.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public class EntityBuilder {
        private final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            set(name + ".id", id + " " + uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            set(name + ".lastPropertyId", id + " " + uid);
            return this;
        }

        public EntityBuilder flags(int flags) {
            set(name + ".flags", flags);
            return this;
        }

        public PropertyBuilder property(String property, int type) {
            set(name + "." + property + ".type", type);
            return new PropertyBuilder(name + "." + property);
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final String key;

        PropertyBuilder(String key) {
            this.key = key;
        }

        public PropertyBuilder id(int id, long uid) {
            set(key + ".id", id + " " + uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            set(key + ".flags", flags);
            return this;
        }
    }
}
