/*
 * Wraps a name in a DottedName and reports its full dotted form as the name.
 */
package com.caltezo.chart.base;

public class NamedPath {
    protected final DottedName path;

    public final DottedName getPath() {
        return path;
    }

    public final String getName() {
        return path.fullName();
    }

    public NamedPath(final String name) {
        path = new DottedName(name);
    }
}
