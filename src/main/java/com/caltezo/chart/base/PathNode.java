package com.caltezo.chart.base;

/**
 * Exposes the first two dotted prefixes of its name, e.g. "a.b.c" gives "a" and "a.b".
 */
public class PathNode extends NamedPath {
    public final String rootPrefix() {
        return path.prefixAt(0);
    }

    /**
     * Null when the name has only one segment.
     */
    public final String childPrefix() {
        return path.prefixAt(1);
    }

    public PathNode(final String name) {
        super(name);
    }
}
