/*
 * Looks up a public no-argument getter on an IBuffer by reflection: getNameMethod builds the get
 * and is names, and getMethod tries them in that order.
 */
package br.com.bribenor.fileGenerator.util;

import br.com.bribenor.fileGenerator.bind.IBuffer;

import java.lang.reflect.Method;

public class FileGeneratorUtil {
	public static Method getMethod(String propOrder, IBuffer message) throws Exception {
		String[] nameMethods = null;
		Method method = null;
		try {
			nameMethods = getNameMethod(propOrder);
			method = message.getClass().getMethod(nameMethods[0]);
		} catch (SecurityException e) {
			throw new Exception(e);
		} catch (NoSuchMethodException e) {
			// The is form is the fallback, so property active tries getActive, then isActive.
			try {
				method = message.getClass().getMethod(nameMethods[1]);
			} catch (SecurityException e1) {
				throw new Exception(e);
			} catch (NoSuchMethodException e1) {
				throw new Exception("M\ufffdtodo "+nameMethods[1]+", n\ufffdo encontrado.");
			}
		}
		return method;
	}
	public static String[] getNameMethod(String field) {
		// Only the first character is upper-cased; an empty field makes substring throw.
		String[] retorno = {"get"+field.substring(0, 1).toUpperCase()+field.substring(1),"is"+field.substring(0, 1).toUpperCase()+field.substring(1)};
		return retorno;
	}
}
