/*
 * Keeps a name-to-handler-class registry, plus handler, parser and flag fields, in one shared
 * instance created eagerly by InstanceHolder.
 */
package com.caltezo.jsbridge;

import java.util.HashMap;

@SuppressWarnings("unused")
public final class JsBridge {
    public HashMap<String, Class<? extends JsHandler>> handlerClasses = new HashMap<>();
    public HashMap<String, JsHandler> handlers = new HashMap<>();

    public MessageParser parser;
    public boolean enabled;

    private JsBridge() {
    }

    public static final class InstanceHolder {
        private static JsBridge instance = new JsBridge();

        public static JsBridge getInstance() {
            return instance;
        }
    }

    public static final class Builder {
        /**
         * Every Builder points at the same shared bridge, so registrations from separate builders
         * land in one map.
         */
        public JsBridge bridge = InstanceHolder.getInstance();

        /**
         * A repeated name replaces the earlier class because HashMap.put overwrites; returns this
         * for chaining.
         */
        public final Builder register(String name, Class<? extends JsHandler> handlerClass) {
            bridge.handlerClasses.put(name, handlerClass);
            return this;
        }
    }
}
