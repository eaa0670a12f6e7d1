/*
 * Turns an annotated interface into a working service by building a dynamic proxy whose non-Object
 * methods each become one API call. A call reads the method's ApiEndpoint key and the first type
 * argument of its generic return type, wraps the first argument as the request through
 * ApiRequest2, runs it through ApiRequest, and maps the decoded converter to the response stored
 * under that key. Proxies are cached per interface through weak references in a single factory
 * created on first use.
 */
package com.caltezo.preciousmetal.net.request;

import com.caltezo.preciousmetal.net.api.ApiEndpoint;
import com.caltezo.preciousmetal.net.api.ApiRequest2;
import com.caltezo.preciousmetal.net.api.ApiTypes;
import com.caltezo.preciousmetal.net.api.RequestConverter;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public final class ServiceProxyFactory {
    /**
     * Weak values let an unused proxy be collected; a cleared entry is overwritten by the next
     * createService call for that interface.
     */
    private Map<Class, WeakReference> cache;

    public static <T> T createService(final Class<T> cls) {
        final ServiceProxyFactory factory = InstanceHolder.INSTANCE;
        if (factory.cache == null) {
            factory.cache = new HashMap<Class, WeakReference>();
        }
        if (factory.cache.containsKey(cls)) {
            final Object value = factory.cache.get(cls).get();
            if (value != null) {
                return (T) value;
            }
        }
        Object newProxyInstance = Proxy.newProxyInstance(cls.getClassLoader(), new Class[] { cls }, new InvocationHandler() {
            @Override
            public final Object invoke(Object o, Method method, Object... array) throws Throwable {
                // equals, hashCode and toString are answered by the handler object itself and
                // never reach the server.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, array);
                }
                // Method metadata is rebuilt on every call. The return type must be parameterized:
                // Observable<HomeBean.HomeResp> yields HomeResp as the response class, while a raw
                // return type fails the cast.
                final MethodInfo methodInfo = new MethodInfo(method);
                // 接口方法返回类型的第一个泛型参数即响应类型
                Class respClass = ApiTypes.getRawType(ApiTypes.getFirstTypeArgument((ParameterizedType) methodInfo.returnType));
                // A no-argument method arrives with a null array and sends a null request;
                // otherwise only array[0] is sent and any further arguments are ignored.
                return ApiRequest.create().setParam(array == null ? ApiRequest2.create(methodInfo.path, null, respClass) : ApiRequest2.create(methodInfo.path, array[0], respClass)).execute().flatMap(new Func1<RequestConverter, Observable<?>>() {
                    @Override
                    public final Observable<?> call(final RequestConverter o) {
                        return Observable.just(((RequestConverter)o).getResult(methodInfo.path).getResp());
                    }
                });
            }
        });
        factory.cache.put(cls, new WeakReference<Object>(newProxyInstance));
        return (T)newProxyInstance;
    }

    static final class MethodInfo
    {
        String path;
        private Annotation[] annotations;
        Type returnType;

        /**
         * path stays null when the method carries no ApiEndpoint annotation.
         */
        MethodInfo(final Method method) {
            this.returnType = method.getGenericReturnType();
            for (final Annotation annotation : this.annotations = method.getAnnotations()) {
                if (annotation instanceof ApiEndpoint) {
                    this.path = ((ApiEndpoint)annotation).key();
                }
            }
        }
    }

    /**
     * Holder idiom: the JVM runs the static block once, on first access to this class, so exactly
     * one factory exists.
     */
    private static final class InstanceHolder
    {
        private static ServiceProxyFactory INSTANCE;

        static {
            InstanceHolder.INSTANCE = new ServiceProxyFactory();
        }
    }
}
