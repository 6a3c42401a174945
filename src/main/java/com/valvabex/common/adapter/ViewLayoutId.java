/*
 * Runtime-visible class annotation giving the layout resource an AdapterBaseItem inflates when it
 * is built without an explicit layout id.
 */
package com.valvabex.common.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ViewLayoutId {
	public int Id();
}
