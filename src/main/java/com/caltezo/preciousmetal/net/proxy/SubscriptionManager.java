/*
 * Tracks push subscriptions on the shared WebSocketClient, grouping callers by a subscription key
 * so they share one request id and cache slot. subscribe assigns an id per key, sends the request
 * when the returned Observable is subscribed, and records the caller. unsubscribe removes the
 * caller, and once the key has none left it sends the request through sendUnauthenticated and
 * drops the cache slot. Responses come from WebSocketClient.request, which matches frames by
 * getKey.
 */
package com.caltezo.preciousmetal.net.proxy;

import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.trade.kline.KLineApi;
import com.caltezo.preciousmetal.optional.RxCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public final class SubscriptionManager {
    /**
     * Maps each subscription key to the callers holding it, together with the request id they all
     * share.
     */
    Map<String, SubscriberSet> subscribers = new HashMap<>();
    /**
     * Last id handed out; see subscribe for how it wraps.
     */
    private int sequence = 0;

    private SubscriptionManager() {
    }

    /**
     * Subscribe a push topic. The subscribe message is sent over the socket
     * when the returned Observable gets subscribed, and the subscriber is
     * recorded under the request's key.
     *
     * @param subscriber The owner of the subscription
     * @param request    The push request
     * @param <RESP>     The response type.
     * @return A Observable that emits the response
     */
    public final <RESP> Observable<RESP> subscribe(final Object subscriber,
                                               final ApiRequest<?, RESP> request) {
        // getSubKey lets requests that share getKey keep separate entries here.
        final String key = (request instanceof SubKeyProvider)
                ? ((SubKeyProvider) request).getSubKey()
                : request.getKey();

        SubscriberSet set = this.subscribers.get(key);
        final int id;
        // A new key gets the next id. The counter is incremented and then reduced mod
        // Integer.MAX_VALUE, so ids run 1, 2, … up to MAX_VALUE - 1. After that the increment
        // reaches MAX_VALUE, which becomes 0. An existing key reuses its id.
        if (set == null) {
            this.sequence++;
            this.sequence %= Integer.MAX_VALUE;
            id = this.sequence;
            // The entry is created now, before anyone subscribes, so the callback below can look
            // it up by key.
            this.subscribers.put(key, new SubscriberSet(id));
        } else {
            id = set.requestId;
        }

        return WebSocketClient.SocketHolder.getInstance()
                .request(request)
                .doOnSubscribe(new Action0() {
                    @Override
                    public final void call() {
                        WebSocketClient.SocketHolder.getInstance()
                                .sendUnauthenticated(request)
                                .sendAuthenticated(request);
                        SubscriptionManager.this.subscribers.get(key).add(subscriber);
                    }
                })
                .lift(RxCache.cacheOnSlot(this, id));
    }

    public final void unsubscribe(final Object subscriber, final ApiRequest request) {
        String key = (request instanceof SubKeyProvider)
                ? ((SubKeyProvider) request).getSubKey()
                : request.getKey();

        // Stays -1 when the key has no entry, in which case the message and the cache removal
        // below still run with that id.
        int id = -1;
        if (this.subscribers.get(key) != null) {
            SubscriberSet set = this.subscribers.get(key);
            set.remove(subscriber);
            // Other callers still hold the key, so nothing is sent and the shared slot is kept.
            if (!set.isEmpty()) {
                return;
            }
            id = set.requestId;
            this.subscribers.remove(key);
        }
        // Reached when the last caller has left or when the key was unknown.
        WebSocketClient.SocketHolder.getInstance().sendUnauthenticated(request);
        RxCache.removeCache(this, id);
    }

    public final Observable<KLineApi.KLineResp> subscribeKLine(final Object subscriber, final KLineApi request) {
        return subscribe(subscriber, (ApiRequest) request)
                .filter(new Func1() {
                    @Override
                    public final Object call(Object o) {
                        KLineApi.KLineResp kLineResp = (KLineApi.KLineResp) o;
                        return request != null
                                && request.getReq() != null
                                && ((KLineApi.KLineReq) request.getReq()).type != null
                                && ((KLineApi.KLineReq) request.getReq()).type.equals(kLineResp.type);
                    }
                });
    }

    /**
     * Implemented by requests whose subscription key should differ from getKey.
     */
    public interface SubKeyProvider {
        String getSubKey();
    }

    /**
     * One HashSet per key; requestId is fixed when the key first appears.
     */
    private static final class SubscriberSet extends HashSet<Object> {
        private int requestId;

        SubscriberSet(int requestId) {
            this.requestId = requestId;
        }
    }

    /**
     * Eagerly created single instance shared by all callers.
     */
    public static final class SubscriptionHolder {
        private static SubscriptionManager instance = new SubscriptionManager();

        public static SubscriptionManager getInstance() {
            return instance;
        }
    }
}
