// Stand-in for io.objectbox.annotation.Id: marks the long key field of an entity.
package io.objectbox.annotation;

public @interface Id {
}
