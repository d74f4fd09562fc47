/*
 * Rebuilds an object from positional text, reading the properties in its Buffer annotation's
 * propOrder and consuming the StringBuilder from the front as each value is read. The getter's
 * Position annotation gives each slice's width and format, while the value is written straight
 * into the declared field by reflection. Nested IBuffer fields and collections recurse on the same
 * builder, so each call leaves the builder at the start of whatever follows. Opening and closing
 * tags, counts and empty-collection filler are skipped by length, matching the layout Marshaller
 * writes.
 */
package br.com.bribenor.fileGenerator.bind;

import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Position;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class Unmarshaller {
	/**
	 * The caller's builder is modified: on return it holds only the text after this object, which
	 * must start exactly where this object's data begins.
	 */
	public Object unmarshal(Class classP, StringBuilder sb) throws Exception {
		IBuffer message = null;

		try {
			// Needs an accessible no-argument constructor; any failure here is reported with a
			// fixed message and the cause is not kept.
			message = (IBuffer) classP.newInstance();
		} catch (Throwable e) {
			throw new Exception("Erro a instanciar a mensagem.");
		}

		Buffer msg = message.getClass().getAnnotation(Buffer.class);

		if (msg == null) {
			throw new Exception("E preciso informar a anotation Message no cabeçalho do objeto.");
		} else {
			String[] propOrder = msg.propOrder();

			if (propOrder == null) {
				throw new Exception("Pelo menos uma propriedade precisa ser informada.");
			}

			// Skips the opening tag by length without checking its text: tag "MSG" removes five
			// characters for "<MSG>".
			if (!msg.tag().equalsIgnoreCase("NONE"))
				sb.delete(0, msg.tag().length() + 2);

			Method methodGet = null;
			Position p = null;
			Field field = null;
			Class classField = null;
			String parametro = null;
			try {
				for (int i = 0; i < propOrder.length; i++) {
					parametro = propOrder[i];
					methodGet = getMethodGet(parametro, message);
					p = methodGet.getAnnotation(Position.class);

					if (p == null) {
						throw new Exception(new StringBuilder("O método ").append(methodGet.getName())
								.append(" está sem annotation.").toString());
					}

					try {
						field = message.getClass().getDeclaredField(parametro);
					} catch (Throwable e) {
						throw new Exception(new StringBuilder("O método ").append(methodGet.getName())
								.append(" está sem annotation.").toString());
					}

					// setAccessible lets private fields be written; the getter is used only to
					// find the Position annotation.
					field.setAccessible(true);
					classField = field.getType();
					// Each simple type reads the first p.size() characters; with the default size
					// of -1, substring throws, so every simple field needs an explicit size.
					if (classField.equals(String.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, sb.substring(0, p.size()).trim());
					} else if (classField.equals(Integer.class)) {
						// Integer and Double parse the slice as it stands, so it must hold only
						// the number; String and Long are trimmed first.
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, Integer.valueOf(sb.substring(0, p.size())));
					} else if (classField.equals(Double.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, Double.valueOf(sb.substring(0, p.size())));
					} else if (classField.equals(Long.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, Long.valueOf(sb.substring(0, p.size()).trim()));
					} else if (classField.equals(BigDecimal.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						// The slice is read as unscaled digits: with fractionDigits 2, "0001234"
						// becomes 12.34.
						field.set(message, getBigDecimal(sb.substring(0, p.size()), p.fractionDigits()));
					} else if (classField.equals(Date.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, getDate(sb.substring(0, p.size()), p.format()));
					} else if (classField.equals(Date.class)) {
						validateField(sb.substring(0, p.size()), parametro, p.required());
						field.set(message, getJDatetime(sb.substring(0, p.size()), p.format()));
					} else if (classField.equals(Collection.class)) {
						String infoSize = sb.substring(0, p.infoSize());
						int size;
						// With infoSize 0 there is no count: elements of p.type() are read until
						// the text ends or a closing tag follows.
						if (infoSize == null || "".equals(infoSize)) {
							Collection retorno = new ArrayList();
							// Without a count, elements are read until the builder is empty or
							// starts with "</", the closing tag of an enclosing object.
							while (sb.length() > 0 && sb.indexOf("</") != 0)
								retorno.add(unmarshal(p.type(), sb));
							field.set(message, retorno);
							continue;
						} else {
							// The count occupies infoSize characters and is removed before the
							// elements are read.
							size = Integer.valueOf(infoSize);
							sb.delete(0, p.infoSize());

							Collection retorno = new ArrayList();

							// For an empty tagged collection the order is: remove "<TAG>" (tag
							// length plus 2), then the filler spaces, and after the loop "</TAG>"
							// (tag length plus 3); for tag "ITENS" that is 7, the filling, then 8
							// characters.
							if (!p.tag().equalsIgnoreCase("NONE") && size == 0)
								sb.delete(0, p.tag().length() + 2);
							if (size == 0 && p.lengthFillingIfEmpty() > 0)
								sb.delete(0, p.lengthFillingIfEmpty());

							if (size >= 0) {
								for (int j = 0; j < size; j++) {
									retorno.add(unmarshal(p.type(), sb));
								}
							}

							if (!p.tag().equalsIgnoreCase("NONE") && size == 0)
								sb.delete(0, p.tag().length() + 3);
							field.set(message, retorno);
							continue;
						}
					} else {
						// Any other field type is instantiated through its no-argument constructor
						// only to test whether it is an IBuffer; the recursive call creates the
						// instance that is actually stored.
						Object objType = classField.newInstance();

						if (objType instanceof IBuffer) {
							field.set(message, unmarshal(classField, sb));
							continue;
						} else {
							throw new Exception(new StringBuilder("Tipo de classe não definida.").append(classField.getName()).toString());
						}
					}

					// Only the simple types reach this point, advancing past their fixed-width
					// slice.
					sb.delete(0, p.size());
				}
			}catch (Exception e) {
				throw e;
			} catch (Throwable e) {
				e.printStackTrace();
				throw new Exception(new StringBuilder("Erro alterar o atributo ").append(parametro).toString(), e);
			}

			// Removes the closing tag, e.g. six characters for "</MSG>".
			if (!msg.tag().equalsIgnoreCase("NONE"))
				sb.delete(0, msg.tag().length() + 3);
		}

		return message;
	}

	/**
	 * Fails only when the slice is blank and the field is required; otherwise it always returns
	 * true.
	 */
	private boolean validateField(String value, String parameter, boolean required) throws Exception {
		if ("".equals(value.trim()) && required) {
			throw new Exception(
					new StringBuilder("Erro no parametro: '").append(parameter).append("' é requerido.").toString());
		}

		return true;
	}

	/**
	 * A blank slice yields null; otherwise the trimmed text is parsed with the field's format,
	 * yyyyMMdd by default, and parse errors become a RuntimeException.
	 */
	private Date getDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date d = null;

		if (date == null || "".equals(date.trim()))
			return d;

		try {
			d = format.parse(date.trim());
		} catch (ParseException e) {
			throw new RuntimeException("Erro ao processa a data.", e);
		}

		return d;
	}

	/**
	 * Like getDate, but the slice is parsed without trimming.
	 */
	private Date getJDatetime(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date d = null;

		if (date == null || "".equals(date.trim()))
			return d;

		try {
			d = format.parse(date);
		} catch (ParseException e) {
			throw new RuntimeException("Erro ao processar a data.", e);
		}
		return d;
	}

	/**
	 * Dividing by a power of ten is always exact, so divide without a scale cannot throw here; the
	 * result is then set to fractionDigits decimals, and with 0 the value is only rounded half-up
	 * to an integer.
	 */
	private BigDecimal getBigDecimal(String value, int fractionDigits) {
		BigDecimal b = new BigDecimal(value);

		if (fractionDigits == 0)
			return b.setScale(fractionDigits, RoundingMode.HALF_UP);
		else
			return b.divide(BigDecimal.TEN.pow(fractionDigits)).setScale(fractionDigits, RoundingMode.HALF_UP);
	}

	/**
	 * Same naming rule as in Marshaller: "valor" gives getValor and isValor.
	 */
	private String[] getNameMethodGet(String field) {
		String[] retorno = { new StringBuilder("get").append(field.substring(0, 1).toUpperCase())
				.append(field.substring(1)).toString(), new StringBuilder("is")
						.append(field.substring(0, 1).toUpperCase()).append(field.substring(1)).toString() };

		return retorno;
	}

	/**
	 * Public getters only, trying the get form before the is form.
	 */
	private Method getMethodGet(String propOrder, IBuffer message) throws Exception {
		String[] nameMethods = null;
		Method m = null;
		// obtem o nome dos possíveis métododos de acesso para este atributo
		try {
			nameMethods = getNameMethodGet(propOrder);
			m = message.getClass().getMethod(nameMethods[0]);
		} catch (SecurityException e) {
			throw new Exception(e);
		} catch (NoSuchMethodException e) {
			try {
				m = message.getClass().getMethod(nameMethods[1]);
			} catch (SecurityException e1) {
				throw new Exception(e);
			} catch (NoSuchMethodException e1) {
				throw new Exception(
						new StringBuilder("Metodo ").append(nameMethods[1]).append(", não encontrado.").toString());
			}
		}
		return m;
	}
}
