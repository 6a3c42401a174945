package com.valvabex.common.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewId {
	// The default -1 means the view is found by tag; when both are set the id wins.
	public int id() default -1;
	public String tag() default "";
}
