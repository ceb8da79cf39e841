/*
 * Small working replacement for xUtils 2 (not the original library).
 * ViewUtils.inject(handler, view) fills every field of the handler (and of its own superclasses)
 * annotated with @ViewInject with view.findViewById(id), by reflection.
 */
package com.lidroid.xutils;

import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /**
     * Injects the @ViewInject fields of handler with views found under view. A field whose view is
     * missing, or whose type does not accept the view found, is left as it was (and logged).
     */
    public static void inject(Object handler, View view) {
        // Only @ViewInject fields are filled; xUtils also binds event methods annotated with
        // @OnClick and similar.
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null || !field.getType().isInstance(found)) {
                    Log.w(TAG, "cannot inject " + c.getName() + "." + field.getName() + ": found "
                            + (found == null ? "no view" : found.getClass().getName()));
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }
}
