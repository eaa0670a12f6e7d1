/*
 * Builds JDK dynamic proxies for annotated service interfaces and sends each call over the
 * WebSocketClient singleton. On every call a RequestInfo collects the @ApiEndpoint key, the
 * generic return type and the request type fixed when the proxy was created. These become an
 * ApiRequest2 carrying the key, the first argument and the first type argument of the return type.
 * The request type chooses the send path and whether a value comes back: type 3 sends
 * authenticated and returns the result of request, while type 5 sends unauthenticated and returns
 * null.
 */
package com.caltezo.preciousmetal.net.proxy;

import com.caltezo.preciousmetal.net.api.ApiEndpoint;
import com.caltezo.preciousmetal.net.api.ApiRequest2;
import com.caltezo.preciousmetal.net.api.ApiTypes;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * 服务代理模式
 */
public final class ServiceFactory {

    /**
     * 创建服务代理 --- 请求类型 3
     */
    public static <T> T createService(Class<T> service) {
        // Type 3 proxies send each call through sendAuthenticated and return the observed response for
        // that request.
        return InstanceHolder.instance.createProxy(service, 3);
    }

    /**
     * 创建共用链接的服务代理 --- 请求类型 5
     */
    public static <T> T createSharedService(Class<T> service) {
        // With type 5 only sendUnauthenticated runs; request is never called, so every method on a
        // shared proxy returns null.
        return InstanceHolder.instance.createProxy(service, 5);
    }

    /**
     * 创建代理对象
     */
    private <T> T createProxy(Class<T> service, int type) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Each proxied method must return a parameterized type, such as Observable<X>, and
                // take at least one argument. Only args[0] is sent, and any further arguments are
                // ignored.
                Object mInvokeResult = null;
                //Object类的方法不做代理, 直接调用
                if (method.getDeclaringClass() == Object.class) {
                    // this refers to the InvocationHandler, so toString, hashCode and equals run
                    // on the handler rather than on the proxy.
                    return method.invoke(this, args);
                }
                //根据方法信息创建请求信息
                RequestInfo reqInfo = new RequestInfo(method, type);
                //返回类型的泛型参数对应的结果类
                Class resultClazz = ApiTypes.getRawType(ApiTypes.getFirstTypeArgument(
                        (ParameterizedType) reqInfo.returnType
                ));
                //真正的请求
                ApiRequest2 mApiRequest2 = ApiRequest2.create(reqInfo.apiKey, args[0], resultClazz);
                //类型 3、4
                if (reqInfo.requestType == 4 || reqInfo.requestType == 3) {
                    // Types 3 and 4 share the authenticated send; of the two, only type 3 also
                    // gets a return value below.
                    WebSocketClient.SocketHolder.getInstance().sendAuthenticated(mApiRequest2);
                }
                //类型 5：共用链接
                if (reqInfo.requestType == 5) {
                    WebSocketClient.SocketHolder.getInstance().sendUnauthenticated(mApiRequest2);
                }
                //类型 1
                if (reqInfo.requestType == 1) {
                    WebSocketClient.SocketHolder.getInstance().send(mApiRequest2);
                }
                //返回的结果, 仅类型 1、2、3 有结果
                if (reqInfo.requestType == 2
                        || reqInfo.requestType == 3
                        || reqInfo.requestType == 1) {
                    // For type 3 the send above happens before request builds the value returned
                    // to the caller; types 1 and 2 also reach this line.
                    mInvokeResult = WebSocketClient.SocketHolder.getInstance().request(mApiRequest2);
                }

                return mInvokeResult;
            }
        });
    }

    /**
     * A new instance is built on every invocation; nothing is cached, so the annotation scan and
     * generic return type lookup repeat for each call.
     */
    private static final class RequestInfo {

        private Annotation[] annotations;
        int requestType;
        String apiKey;
        Type returnType;

        RequestInfo(Method method, int type) {
            this.returnType = method.getGenericReturnType();
            this.annotations = method.getAnnotations();
            this.requestType = type;
            for (Annotation annotation : annotations) {
                // If no ApiEndpoint annotation is present, apiKey stays null and that null is
                // passed to ApiRequest2.create.
                if (annotation instanceof ApiEndpoint)
                    apiKey = ((ApiEndpoint) annotation).key();
            }
        }
    }

    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched by createService or createSharedService;
         * the JVM's class initialization ensures there is only one instance.
         */
        private static ServiceFactory instance = new ServiceFactory();
    }
}
