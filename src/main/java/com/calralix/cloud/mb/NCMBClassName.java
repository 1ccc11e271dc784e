package com.calralix.cloud.mb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The backend class that a subclass of {@code NCMBObject} stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NCMBClassName {
	/**
	 * RUNTIME retention lets NCMBObject read the annotation by reflection.
	 */
	String value();
}
