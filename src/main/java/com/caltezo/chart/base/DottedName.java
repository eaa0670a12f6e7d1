/*
 * Keeps a dotted name as its segments and as each cumulative prefix, so callers read any level by
 * depth and get null for depths out of range.
 */
package com.caltezo.chart.base;

/**
 * Class for storing and accessing name lookup
 * paths, in the form of a dotted string.
 */
public final class DottedName {
    private String[] prefixes;
    private String[] segments;

    public DottedName(String name) {
        split(name);
    }

    /**
     * Splits on literal dots and builds each prefix from the one before: "a.b.c" gives segments a,
     * b, c and prefixes a, a.b, a.b.c.
     */
    private void split(String name) {
        segments = name.split("\\.");
        prefixes = new String[segments.length];
        prefixes[0] = segments[0];
        for (int i = 1; i < prefixes.length; i++)
            prefixes[i] = prefixes[i - 1] + "." + segments[i];
    }

    public final String segment(int depth) {
        if (depth < 0 || depth >= segments.length)
            return null;
        return segments[depth];
    }

    public final String prefixAt(int depth) {
        if (depth < 0 || depth >= prefixes.length)
            return null;
        return prefixes[depth];
    }

    public final String fullName() {
        return (prefixes[prefixes.length - 1]);
    }

    /**
     * Replaces only the first segment, then rejoins and re-splits so every prefix follows it: x
     * applied to a.b.c gives x.b.c.
     */
    public final void rename(String name) {
        if (segments.length <= 0)
            throw new IllegalArgumentException();
        segments[0] = name;
        String newName = segments[0];
        for (int i = 1; i < segments.length; i++)
            newName = newName + "." + segments[i];
        split(newName);
    }
}
