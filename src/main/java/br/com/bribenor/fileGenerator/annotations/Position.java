package br.com.bribenor.fileGenerator.annotations;

import br.com.bribenor.fileGenerator.parametro.Alinhamento;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Position {
	Alinhamento textAlign() default Alinhamento.LEFT;
	String pattern() default "default";
	String filling() default "default";
	String format() default "yyyyMMdd";
	/**
	 * Implied decimal places: Unmarshaller reads "12345" with 2 as 123.45.
	 */
	int fractionDigits() default 2;
	// tamanho do campo do tipo de dados
	int size() default -1;
	// informa se o campo é obrigatório
	boolean required() default false;
	Class type() default Object.class;
	// quantidade de posições para informar o tamanho da coleção
	int infoSize() default 0;
	/**
	 * "NONE" means no tag pair is written or skipped around an empty collection.
	 */
	String tag() default "NONE";
	int lengthFillingIfEmpty() default 0;
	String rtpAttribute() default "";
	// tamanho máximo da string
	int maxSize() default 0;
}
