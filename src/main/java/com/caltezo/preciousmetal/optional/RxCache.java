/*
 * Records Rx subscribers under a caller-chosen key so they can later be unsubscribed all at once
 * or by slot. cacheOn and cacheOnSlot return an Operator for Observable.lift that registers the
 * downstream subscriber in the shared instance and passes it through unchanged. clearCache and
 * removeCache then unsubscribe what was recorded. Each key owns a SubscriptionArray that keeps
 * unslotted subscribers in append order and slotted ones apart.
 */
package com.caltezo.preciousmetal.optional;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscription helper
 * 可通过RxCache手动移除Subscription
 */
@SuppressWarnings("unchecked")
public final class RxCache {
    /**
     * Holds one SubscriptionArray per key, created on first registration and dropped by
     * clearCache.
     */
    private Map<Object, SubscriptionArray> subscriptions = new HashMap<>();

    private static final class InstanceHolder {
        private static RxCache instance = new RxCache();
    }

    private RxCache() {
    }

    public static <T> CacheTransformer<T> cacheOn(Object cls) {
        return new CacheTransformer<>(cls);
    }

    public static <T> CacheTransformer<T> cacheOnSlot(Object cls, int slot) {
        return new CacheTransformer<>(cls, slot);
    }

    /**
     * Unsubscribes every recorded subscriber of the key, then forgets the key; an unknown key does
     * nothing.
     */
    public static void clearCache(Object cls) {
        RxCache rxCache = InstanceHolder.instance;
        SubscriptionArray list = rxCache.subscriptions.get(cls);
        if (list != null) {
            list.clear();
            rxCache.subscriptions.remove(cls);
        }
    }

    public static void removeCache(Object cls, int slot) {
        // Negative slots are ignored, matching the index -1 used for unslotted subscribers.
        if (slot >= 0) {
            RxCache rxCache = InstanceHolder.instance;
            SubscriptionArray list = rxCache.subscriptions.get(cls);
            if (list != null) {
                list.delete(slot);
            }
        }
    }

    final void addSubscriber(Object key, int index, Subscriber subscriber) {
        SubscriptionArray list = subscriptions.get(key);
        if (list == null) {
            list = new SubscriptionArray();
            subscriptions.put(key, list);
        }
        if (index < 0) {
            list.append(subscriber);
        } else {
            list.putAt(index, subscriber);
        }
    }

    public static final class CacheTransformer<T> implements Observable.Operator<T, T> {

        private Object key;
        private int index = -1;

        CacheTransformer(Object key) {
            this.key = key;
        }

        CacheTransformer(Object key, int index) {
            this.key = key;
            this.index = index;
        }

        @Override
        public Subscriber call(Subscriber source) {
            Subscriber subscriber = source;
            // A null key skips registration. Either way the same subscriber is returned, so the
            // operator never alters what the stream emits.
            if (key != null) {
                if (index < 0) {
                    InstanceHolder.instance.addSubscriber(key, -1, subscriber);
                } else {
                    InstanceHolder.instance.addSubscriber(key, index, subscriber);
                }
            }
            return subscriber;
        }
    }

    /**
     * 未指定槽位的订阅按递增 key 存放，指定槽位的订阅存放在 槽位 + 1024
     */
    private static final class SubscriptionArray extends SparseArray {
        private int nextKey = 0;

        /**
         * Routes SparseArray.put through the slot logic, so the key given here is treated as a
         * slot.
         */
        @Override
        public final void put(int key, Object value) {
            putAt(key, (Subscriber) value);
        }

        /**
         * putAt(3, s) first unsubscribes any live subscriber in slot 3, then stores s under key
         * 1027.
         */
        public final void putAt(int key, Subscriber value) {
            delete(key);
            super.put(key + 1024, value);
        }

        public final void append(Subscriber value) {
            super.put(nextKey, value);
            nextKey++;
        }

        @Override
        public final void delete(int key) {
            // The argument is a slot number, so it is shifted before lookup; delete(3) acts on key
            // 1027.
            Subscriber existSubscription = (Subscriber) get(key + 1024);
            if (existSubscription != null && !existSubscription.isUnsubscribed()) {
                existSubscription.unsubscribe();
            }
            super.delete(key + 1024);
        }

        @Override
        public final void clear() {
            // Covers both key ranges, unsubscribing live subscribers before the whole array is
            // emptied.
            for (int i = 0; i < size(); i++) {
                Subscriber existSubscription = (Subscriber) get(keyAt(i));
                if (existSubscription != null && !existSubscription.isUnsubscribed()) {
                    existSubscription.unsubscribe();
                }
            }
            super.clear();
        }
    }
}
