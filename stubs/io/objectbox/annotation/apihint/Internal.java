// Stand-in for io.objectbox.annotation.apihint.Internal: marks generated internals.
package io.objectbox.annotation.apihint;

public @interface Internal {
}
