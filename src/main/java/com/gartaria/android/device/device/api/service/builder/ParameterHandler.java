/*
 * Each handler writes one argument value into a RequestBuilder. Path adds the value's toString
 * form as a named path parameter. Body sets the request body bytes, using its encoder or, when
 * none is given, the raw byte array. Both reject null values with IllegalArgumentException.
 */
package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.device.api.client.response.BodyEncoder;

/**
 * Applies a parameter value to the Request Builder
 *
 * @param <T>
 *     value type of the parameter.
 */
abstract class ParameterHandler<T> {
    abstract void apply(RequestBuilder builder, T value) throws Exception;


    static final class Path<T> extends ParameterHandler<T> {
        private final String name;

        Path(String name) {
            this.name = ReflexionUtility.checkNotNull(name, "name == null");
        }

        @Override void apply(RequestBuilder builder, T value) throws Exception {
            // A null value is rejected here, before toString is called on it.
            if (value == null) {
                throw new IllegalArgumentException(
                        "Path parameter \"" + name + "\" value must not be null.");
            }
            builder.addPathParam(name, value.toString(), true);
        }
    }

    static final class Body<T> extends ParameterHandler<T> {

        private final BodyEncoder<T> converter;

        public Body(BodyEncoder<T> converter) {

            this.converter = converter;
        }

        @Override void apply(RequestBuilder builder, T value) throws Exception {
            if (value == null) {
                throw new IllegalArgumentException(
                        "Body parameter value must not be null.");
            }

            // Without an encoder only byte[] values pass and are set unchanged. For example, a
            // String value throws here.
            if(converter == null){
                if (!(value instanceof byte[])) {
                    throw new IllegalArgumentException(
                        "Body converter must not be null when type is not byte[].");
                }
                builder.setBody((byte[]) value);
            }
            else {
                builder.setBody(converter.encode(value));
            }
        }
    }
}
