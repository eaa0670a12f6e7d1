/*
 * Reduces reflected generic types to classes: getFirstTypeArgument picks the first type argument
 * of a parameterized type, and getRawType maps any type to the class to work with.
 */
package com.caltezo.preciousmetal.net.api;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for the generic types of service methods and requests.
 */
public final class ApiTypes {

    public static Type getFirstTypeArgument(ParameterizedType type) {
        return type.getActualTypeArguments()[0];
    }

    /**
     * Recurses through parameterized types and wildcards, e.g. List<? extends Number> gives List
     * and ? extends Number gives Number; generic arrays give Object[] and type variables Object.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return getRawType(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            return Object[].class;
        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("unexpected type " + type);
    }
}
