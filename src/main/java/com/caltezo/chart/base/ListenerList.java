/*
 * Keeps listeners in a public list and calls each one's onChange in list order, passing the owner
 * given at construction as source along with the caller's data.
 */
package com.caltezo.chart.base;

import java.util.ArrayList;

public final class ListenerList {
    public final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private final Object source;

    public ListenerList(final Object me) {
        source = me;
    }

    public final boolean hasListeners() {
        return listeners.size() > 0;
    }

    public final void notifyListeners(final Object data) {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onChange(source, data);
    }

    public static interface Listener {
        public abstract void onChange(Object source, Object data);
    }
}
