/*
 * Keeps one OkHttp WebSocket connection for the app, queues outgoing text until it opens, and
 * hands incoming JSON frames to per-request Observables. start listens on RxBus so that a close or
 * failure schedules a delayed reconnect through ConnectTask, and then calls connect. On open,
 * SocketListener sets connected, sends a login or logout message and flushes the queue. It also
 * pushes each parsed frame into messageSubject. request filters that stream by the request's key
 * and decodes matches on the main thread.
 */
package com.caltezo.preciousmetal.net.proxy;

import android.os.Handler;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.api.RequestConverter;
import com.caltezo.preciousmetal.net.api.RequestWrapper;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.http.NetModule;
import com.caltezo.preciousmetal.util.NetworkUtils;
import com.caltezo.preciousmetal.net.impl.WsLoginApi;
import com.caltezo.preciousmetal.net.impl.WsLogoutApi;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.AccountSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public final class WebSocketClient {

    /**
     * How long request() gathers frames before handing them on, in ms.
     */
    private static final long BUFFER_MILLIS = 100;
    /**
     * Created in start with the no-arg constructor, so it posts to the Looper of the thread that
     * calls start; delayed connects run there.
     */
    public Handler handler;
    /**
     * Texts sent while disconnected; onOpen sends them in order and then clears the list, both
     * under this object's lock.
     */
    ArrayList<String> pendingMessages = new ArrayList<>();
    /**
     * Set once by start; it makes later start calls no-ops and lets the reconnect handler act.
     */
    public boolean started;
    /**
     * True from onOpen until onClosed or onFailure; decides whether sendText writes to the socket
     * or queues.
     */
    public boolean connected;
    public WebSocket socket;
    /**
     * True from posting a ConnectTask until connect runs, so repeated 1030 events schedule only
     * one attempt.
     */
    public boolean reconnectScheduled;
    /**
     * The single listener given to every socket this client opens.
     */
    private SocketListener subscriptions = new SocketListener();
    /**
     * A PublishSubject, so a subscriber sees only frames that arrive after it subscribes; the
     * SerializedSubject wrapper serializes onNext calls made from OkHttp's threads.
     */
    private Subject<JSONObject, JSONObject> messageSubject = new SerializedSubject<>(PublishSubject.<JSONObject>create());
    private RequestWrapper requestHelper = new RequestWrapper();

    private WebSocketClient() {
    }

    public final void start() {
        if (!this.started) {
            this.handler = new Handler();
            // This class itself posts 1030 when the socket closes, fails or refuses a send.
            RxBus.observeCode(new int[]{2049, 1030})
                    .lift(RxCache.cacheOn(this))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxBus.EventSubscriber() {
                         @Override
                         public final void onEvent(Object event) {
                             int interval;
                             // Acts only while started, disconnected and with no attempt already
                             // waiting.
                             if (WebSocketClient.this.started
                                     && !WebSocketClient.this.connected
                                     && !WebSocketClient.this.reconnectScheduled) {
                                 // The delay depends on the network type. For type 3, a 1030 event
                                 // posts a ConnectTask 10000 ms later. Any type outside 1 to 5
                                 // returns without scheduling, so the client stays down until a
                                 // later event sees a listed type.
                                 switch (NetworkUtils.getNetworkType(BaseApplication.getContext())) {
                                     case 1:
                                         interval = 3000;
                                         break;
                                     case 2:
                                         interval = 5000;
                                         break;
                                     case 3:
                                         interval = 10000;
                                         break;
                                     case 4:
                                     case 5:
                                         interval = 15000;
                                         break;
                                     default:
                                         return;
                                 }

                                 WebSocketClient.this.reconnectScheduled = true;
                                 // Drops any earlier pending ConnectTask first, so at most one
                                 // waits on the handler.
                                 WebSocketClient.this.handler.removeCallbacksAndMessages(null);
                                 WebSocketClient.this.handler.postDelayed(ConnectTask.create(WebSocketClient.this), (long) interval);
                             }

                         }
                     });
            // Set before connect, so a failure event from that first attempt already passes the
            // started check.
            this.started = true;
            this.connect();
        }
    }

    final void connect() {
        // A scheduled task may find the socket already reopened; then it only clears the flag.
        if (this.connected) {
            this.reconnectScheduled = false;
        } else {
            Request request = new Request.Builder().url(ApiConfig.getUrl())
                    .addHeader("User-Agent", ApiConfig.getUserAgent()).build();
            // Any previous socket is cancelled before a new one opens; its callbacks would still
            // reach the shared listener.
            if (this.socket != null) {
                this.socket.cancel();
                this.socket = null;
            }

            this.reconnectScheduled = false;
            OkHttpClient client = NetModule.ClientHolder.getInstance().client;
            SocketListener listener = this.subscriptions;
            // newWebSocket connects asynchronously; connected becomes true only when onOpen runs.
            this.socket = client.newWebSocket(request, listener);
        }
    }

    /**
     * Plain wrap, used here for the login and logout messages.
     */
    public final WebSocketClient send(ApiRequest request) {
        RequestConverter converter = new RequestConverter();
        this.sendText(RequestWrapper.wrap(converter.convert(request)));
        return this;
    }

    /**
     * Differs from sendUnauthenticated only in the flag given to wrapSubscription: true here,
     * false there.
     */
    public final WebSocketClient sendAuthenticated(ApiRequest request) {
        RequestConverter converter = new RequestConverter();
        this.sendText(RequestWrapper.wrapSubscription(converter.convert(request), true));
        return this;
    }

    public final WebSocketClient sendUnauthenticated(ApiRequest request) {
        RequestConverter converter = new RequestConverter();
        this.sendText(RequestWrapper.wrapSubscription(converter.convert(request), false));
        return this;
    }

    /**
     * Synchronized with the flush in onOpen, so no text can be appended while the queue is being
     * sent and cleared. WebSocket.send returns false when the socket is closing or its outgoing
     * buffer is full. The text is then dropped rather than queued, and event 1030 starts the
     * reconnect path.
     */
    final synchronized WebSocketClient sendText(String text) {
        if (this.connected) {
            boolean requested = this.socket.send(text);
            if (!requested) {
                RxBus.postEvent(null, 1030);
            }
        } else {
            this.pendingMessages.add(text);
        }

        return this;
    }

    /**
     * Example: frames arriving at 0, 40 and 90 ms leave together as one buffer about 100 ms later
     * and are split back into single frames. Each frame that contains the request's getKey field
     * is decoded into the request, and getResp is then emitted on the main thread.
     */
    public final <RESP> Observable<RESP> request(final ApiRequest<?, RESP> request) {
        // Frames are matched by getKey(), never getSubKey(), so a SubKeyProvider's push must still
        // contain its getKey() field.
        // It listens from the moment it is subscribed, on the caller's thread, so the answer to a
        // request sent right after cannot pass it by.
        Observable source = this.messageSubject;
        return source
                .buffer(BUFFER_MILLIS, TimeUnit.MILLISECONDS, Schedulers.computation())
                .flatMap(new Func1() {
                    @Override
                    public final Object call(Object jsonObjects) {
                        // Undoes the batching; an empty buffer yields nothing.
                        return Observable.from((List) jsonObjects);
                    }
                })
                .filter(new Func1() {
                    @Override
                    public final Object call(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        // A null request drops every frame.
                        return jsonObject != null
                                && request != null
                                && jsonObject.containsKey(request.getKey());
                    }
                })
                .map(new Func1() {
                    @Override
                    public final Object call(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        // A decode failure is printed, and the map still emits whatever getResp
                        // then returns.
                        try {
                            request.decodeResponse(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return request.getResp();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static final class SocketHolder {
        /**
         * Eagerly created single instance, so all callers share one socket and one queue.
         */
        private static WebSocketClient instance = new WebSocketClient();

        public static WebSocketClient getInstance() {
            return instance;
        }
    }

    private final class SocketListener extends WebSocketListener {
        private SocketListener() {
        }

        @Override
        public final void onOpen(WebSocket webSocket, Response response) {
            // Set before anything is sent, so the sends below and the flush write straight to the
            // socket rather than back into pendingMessages.
            WebSocketClient.this.connected = true;
            // Every open announces the current account state: a login message when logged in, a
            // logout message otherwise.
            WebSocketClient.this.send(AccountSession.SessionHolder.get().account.isLogin() ?
                    new WsLoginApi() : new WsLogoutApi());
            // Each open also resends that state whenever RxBus codes 1026 or 1028 arrive, lifted
            // under slot 1 of this client's cache.
            Observable loginEvents = RxBus.observeCode(new int[]{1026, 1028})
                    .lift(RxCache.cacheOnSlot(WebSocketClient.this, 1));
            loginEvents.subscribe(new ApiCallback<Object>() {
                @Override
                public final void onResult(Object o) {
                    WebSocketClient.this.send(AccountSession.SessionHolder.get().account.isLogin() ?
                            new WsLoginApi() : new WsLogoutApi());
                }
            });

            // Takes the lock that sendText uses, and the inner sendText calls re-enter it. Because
            // connected is already true, each queued text goes to the socket rather than back into
            // the list being iterated.
            synchronized (WebSocketClient.this) {
                for (String text : WebSocketClient.this.pendingMessages) {
                    WebSocketClient.this.sendText(text);
                }

                WebSocketClient.this.pendingMessages.clear();
            }
            // Posted only after the queue has been flushed.
            RxBus.postEvent(null, 1029);
        }

        @Override
        public final void onMessage(WebSocket webSocket, String text) {
            try {
                if (!TextUtils.isEmpty(text)) {
                    JSONObject frame = JSON.parseObject(text);
                    if (frame != null) {
                        WebSocketClient.this.messageSubject.onNext(frame);
                    }
                }
            } catch (Exception e) {
                // Malformed frames are ignored.
            }
        }

        @Override
        public final void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames take the same path as text, using bytes.utf8().
            if (bytes != null) {
                String text = bytes.utf8();
                try {
                    if (!TextUtils.isEmpty(text)) {
                        JSONObject frame = JSON.parseObject(text);
                        if (frame != null) {
                            WebSocketClient.this.messageSubject.onNext(frame);
                        }
                    }
                } catch (Exception e) {
                    // Malformed frames are ignored.
                }
            }
        }

        @Override
        public final void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with status 1000, so the handshake completes and onClosed
            // follows.
            webSocket.close(1000, null);
        }

        @Override
        public final void onClosed(WebSocket webSocket, int code, String reason) {
            // Clearing connected makes sendText queue again, and event 1030 lets start's
            // subscriber schedule a reconnect.
            WebSocketClient.this.connected = false;
            RxBus.postEvent(null, 1030);
        }

        @Override
        public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // OkHttp does not call onClosed after a failure, so this path clears connected and
            // posts 1030 itself.
            t.printStackTrace();
            WebSocketClient.this.connected = false;
            RxBus.postEvent(null, 1030);
        }
    }
}
