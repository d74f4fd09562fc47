package br.com.bribenor.fileGenerator.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Delimitador {
	/**
	 * Written between fields but never after the last one; an empty string writes nothing.
	 */
	String delimitador();
	
	//define se o delimitador completará o campo ou não
	boolean withoutComplete();
}
