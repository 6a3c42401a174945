package com.valvabex.common.adapter;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewId {
	// The default View.NO_ID means the view is found by tag; when both are set the id wins.
	public int id() default View.NO_ID;
	public String tag() default "";
}
