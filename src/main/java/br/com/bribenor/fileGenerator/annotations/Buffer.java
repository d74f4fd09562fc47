package br.com.bribenor.fileGenerator.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Buffer {
	// tag a ser utilizada na montagem do XML
	String tag(); 
	/**
	 * Field names in output order; each needs a get or is accessor.
	 */
	String[] propOrder();
}
