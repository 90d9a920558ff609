package com.tools.base.lib.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type argument a subclass gives its generic base, e.g. the view model class of
 * {@code AudioClipActivity extends AbsLifecycleActivity<AudioClipViewModel>}.
 */
final class TypeArguments {

    private TypeArguments() {
    }

    /**
     * Returns the first type argument below {@code bound} found walking up from cls, or null when
     * a class in between is raw.
     */
    @SuppressWarnings("unchecked")
    static <C> Class<C> of(Class<?> cls, Class<?> bound) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && bound.isAssignableFrom((Class<?>) arg)) {
                    return (Class<C>) arg;
                }
            }
        }
        return null;
    }
}
