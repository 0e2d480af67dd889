// Stand-in for io.objectbox.annotation.Entity: marks a class stored by BoxStore.
package io.objectbox.annotation;

public @interface Entity {
}
