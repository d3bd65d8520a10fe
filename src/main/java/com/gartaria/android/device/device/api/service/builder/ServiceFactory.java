/*
 * Builds dynamic proxies for service interfaces, so that calling an interface method yields a Call
 * for one device request. On each call the proxy reads the method's GET, POST or PUT annotation
 * for the method type and path template. It applies a handler to each parameter according to its
 * @Path or @Body annotation. It then takes the converter for the Call's type argument from the map
 * given at creation. Annotations are read again on every call, since nothing is cached.
 */
package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.communication.client.impl.GartaRiaClient;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;
import com.gartaria.android.device.api.client.request.MethodType;
import com.gartaria.android.device.device.api.service.builder.annotation.Body;
import com.gartaria.android.device.device.api.service.builder.annotation.GET;
import com.gartaria.android.device.device.api.service.builder.annotation.POST;
import com.gartaria.android.device.device.api.service.builder.annotation.PUT;
import com.gartaria.android.device.device.api.service.builder.annotation.Path;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Implements service interfaces: each method, annotated with its method type and path, returns a
 * Call that sends the Command its parameters fill in through the client.
 */
public class ServiceFactory {
    private final GartaRiaClient client;
    private final Map<Class<?>, BodyConverter<?>> converters;

    private ServiceFactory(GartaRiaClient client, Map<Class<?>, BodyConverter<?>> converters) {
        this.client = client;
        this.converters = converters;
    }

    /**
     * @param converters the BodyConverter of each body type; byte[] bodies need none
     */
    public static ServiceFactory create(GartaRiaClient client, Map<Class<?>, BodyConverter<?>> converters) {
        return new ServiceFactory(client, converters);
    }

    public GartaRiaClient getLwM2MClient() {
        return client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods such as toString and hashCode run against this factory
                        // instead of the proxy, so they describe the factory.
                        return method.invoke(this, args);
                    }
                    return createCall(method, args);
                });
    }

    private Call<Object> createCall(Method method, Object[] args) throws Exception {
        RequestBuilder builder = requestBuilder(method);
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // A method with no parameters gets null args from the proxy, which is harmless because the
        // loop then runs zero times. Every parameter must carry @Path or @Body, or
        // IllegalArgumentException is thrown.
        for (int i = 0; i < parameterAnnotations.length; i++) {
            parameterHandler(method, i).apply(builder, args[i]);
        }
        // The converter is chosen by the Call<T> type argument, so a Call<byte[]> gets none and
        // its body stays raw bytes.
        return new Call<>(client, builder.build(), converter(callResultType(method)), method.getName());
    }

    private static RequestBuilder requestBuilder(Method method) {
        // If a method carries more than one of these annotations, GET wins over POST and POST over
        // PUT.
        if (method.isAnnotationPresent(GET.class)) {
            return new RequestBuilder(MethodType.GET, method.getAnnotation(GET.class).value());
        } else if (method.isAnnotationPresent(POST.class)) {
            return new RequestBuilder(MethodType.POST, method.getAnnotation(POST.class).value());
        } else if (method.isAnnotationPresent(PUT.class)) {
            return new RequestBuilder(MethodType.PUT, method.getAnnotation(PUT.class).value());
        }
        throw new IllegalArgumentException("Service method " + method.getName() + " has no GET, POST or PUT annotation");
    }

    private ParameterHandler<Object> parameterHandler(Method method, int index) {
        // The first @Path or @Body on the parameter decides, and other annotations are skipped.
        for (Annotation annotation : method.getParameterAnnotations()[index]) {
            if (annotation instanceof Path) {
                return new ParameterHandler.Path<>(((Path) annotation).value());
            } else if (annotation instanceof Body) {
                return new ParameterHandler.Body<>(converter(method.getParameterTypes()[index]));
            }
        }
        throw new IllegalArgumentException("Parameter " + index + " of " + method.getName() + " has no @Path or @Body annotation");
    }

    private static Type callResultType(Method method) {
        Type returnType = method.getGenericReturnType();
        // A return type without type arguments is rejected. Otherwise the first argument is used,
        // so Call<Foo> gives Foo.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Service method " + method.getName() + " must return Call<T>");
        }
        return ((ParameterizedType) returnType).getActualTypeArguments()[0];
    }

    /**
     * byte[] stays raw: no converter.
     */
    @SuppressWarnings("unchecked")
    private BodyConverter<Object> converter(Type type) {
        // Compared by identity with the byte[] class object, which is the Type that both a
        // Call<byte[]> argument and a byte[] parameter yield.
        if (type == byte[].class) {
            return null;
        }
        // Lookup is by exact type, so a subclass or a generic type such as List<String> needs its
        // own entry.
        BodyConverter<?> converter = converters.get(type);
        if (converter == null) {
            throw new IllegalArgumentException("No body converter for " + type);
        }
        return (BodyConverter<Object>) converter;
    }
}
