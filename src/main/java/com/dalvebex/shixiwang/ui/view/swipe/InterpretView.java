/*
 * Declares an annotation that tags fields with one int value and stays readable through reflection
 * at runtime.
 */
package com.dalvebex.shixiwang.ui.view.swipe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 注解类，用于采用前端控件的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InterpretView {
    int value();
}
