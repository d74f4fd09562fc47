/*
 * Runtime-retained annotation holding a description, a style and a size that defaults to ten.
 */
package br.com.bribenor.fileGenerator.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Celula {
	String description();
	String style();
	int size() default 10;
}
