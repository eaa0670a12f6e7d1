/*
 * Adds access to the first two levels of the dotted name: for chart.panel.line the root prefix is
 * chart and the child prefix is chart.panel.
 */
package com.caltezo.chart.base;

public class PathNode extends NamedPath {
    public final String rootPrefix() {
        return path.prefixAt(0);
    }

    /**
     * Returns null when the name has a single segment, since depth 1 is then out of range.
     */
    public final String childPrefix() {
        return path.prefixAt(1);
    }

    public PathNode(final String name) {
        super(name);
    }

    // The chart classes reach the same two prefixes and the full name under these names too.
    public final String getChartKey() { return rootPrefix(); }
    public final String getChartId() { return rootPrefix(); }
    public final String getRootPrefix() { return rootPrefix(); }
    public final String seriesName() { return rootPrefix(); }
    public final String getPanelKey() { return childPrefix(); }
    public final String getPanelPath() { return childPrefix(); }
    public final String getChildPrefix() { return childPrefix(); }
    public final String itemKey() { return childPrefix(); }
    public final String getKey() { return getName(); }
    public final DottedName getKeyPath() { return path; }
}
