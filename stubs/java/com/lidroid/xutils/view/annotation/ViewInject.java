/*
 * Small working replacement for xUtils 2 (not the original library).
 * Marks a field to be filled by ViewUtils.inject with the view whose id is value().
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * No parentId(), unlike xUtils' ViewInject.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    /** The view id to look up. */
    int value();
}
