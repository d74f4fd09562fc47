/*
 * Turns an annotated object into text by walking the property names in its Buffer annotation's
 * propOrder, calling each property's getter and formatting the result through a fresh MessageUtil.
 * The getter's Position annotation supplies the width, decimals, alignment and date format. Nested
 * IBuffer values and collections of them are marshalled recursively into the same builder,
 * optionally wrapped in XML-like tags. A class-level Delimitador adds separators between
 * properties and, through withoutComplete, passes complete=false to every MessageUtil call. Any
 * failure is rethrown as a RuntimeException naming the property being processed.
 */
package br.com.bribenor.fileGenerator.bind;

import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Delimitador;
import br.com.bribenor.fileGenerator.annotations.Position;
import br.com.bribenor.fileGenerator.util.MessageUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class Marshaller {
	/**
	 * Text is built in a local builder and copied to out only at the end, so out is left untouched
	 * when any property, including one in a nested element, fails.
	 */
	public void marshal(IBuffer buffer, StringBuilder out) throws Exception {
		Buffer msg = buffer.getClass().getAnnotation(Buffer.class);
		Delimitador dlm = buffer.getClass().getAnnotation(Delimitador.class);
		String[] propOrder = null;

		if (msg == null) {
			throw new Exception("É preciso informar a anotação Message no cabeçalho do objeto.");
		} else {
			// obtenho o valor da propriedade de order
			propOrder = msg.propOrder();

			if (propOrder == null) {
				throw new Exception("Pelo menos uma propriedade precisa ser informada.");
			}
		}

		StringBuilder msgStr = new StringBuilder();

		// A tag of "NONE", in any letter case, means the object is written without an opening or
		// closing tag.
		if (!msg.tag().equalsIgnoreCase("NONE"))
			msgStr.append("<").append(msg.tag()).append(">");

		Class classField = null;
		Method m = null;
		Position p = null;
		MessageUtil messageUtil = null;
		String parametro = null;
		try {
			boolean complete = true;
			if (dlm != null && dlm.withoutComplete())
				complete = false;

			for (int i = 0; i < propOrder.length; i++) {
				// A new MessageUtil is created for each property, so each iteration formats its
				// value on a fresh instance.
				messageUtil = new MessageUtil();

				parametro = propOrder[i];
				// getDeclaredField only finds fields declared on the object's own class, so a
				// propOrder name that exists only in a superclass fails here and is reported
				// through the outer catch.
				classField = buffer.getClass().getDeclaredField(parametro).getType();

				// procura o método de acesso anotado
				m = getMethod(parametro, buffer);
				// Only the getter's annotation is read; a Position placed on the field itself is
				// not looked at.
				p = m.getAnnotation(Position.class);
				
				if (p == null)
					throw new Exception(
							new StringBuilder("O método ").append(m.getName()).append(" está sem anotação.").toString());

				// executo o método
				Object retorno;
				try {
					retorno = m.invoke(buffer);
				} catch (Throwable e) {
					throw new Exception(new StringBuilder("Erro ao executar o método ").append(m.getName()).toString(),
							e);
				}

				// validacao obrigatoriedade
				if (retorno == null && p.required())
					throw new Exception(
							new StringBuilder("O parâmetro '").append(parametro).append("' é obrigatário.").toString());
				else if (retorno == null) {// carga inicial dos dados
					if (classField.equals(Collection.class))
						retorno = new ArrayList();
					else if (classField.equals(BigDecimal.class))
						messageUtil.addBigDecimal(BigDecimal.ZERO, p.size(), p.fractionDigits(), complete);
					else if (classField.equals(Integer.class))
						messageUtil.addInt(0, p.size(), complete);
					else if (classField.equals(Double.class))
						messageUtil.addDouble(0.0, p.size(), complete);
					else if (classField.equals(Long.class))
						messageUtil.addLong(0L, p.size(), complete);
					else {
						// Other null fields are written as an empty string when filling is
						// "default", and as the integer zero for any other filling value.
						if (p.filling().equals("default"))
							messageUtil.addString("", p.size(), complete);
						else
							messageUtil.addInt(0, p.size(), complete);
					}
				}

				if (retorno instanceof String) {
					if (p.required() && "".equals(((String) retorno).trim())) {
						throw new Exception(
								new StringBuilder("O parametro '").append(parametro).append("' é obrigatório.")
										.toString());
					}
					messageUtil.addString((String) retorno, p.size(), p.textAlign(), complete);
				} else if (retorno instanceof Integer) {
					messageUtil.addInt((Integer) retorno, p.size(), complete);
				} else if (retorno instanceof Double) {
					messageUtil.addDouble(((Double) retorno).doubleValue(), p.size(), complete);
				} else if (retorno instanceof Long) {
					messageUtil.addLong((Long) retorno, p.size(), complete);
				} else if (retorno instanceof BigDecimal) {
					messageUtil.addBigDecimal((BigDecimal) retorno, p.size(), p.fractionDigits(), complete);
				} else if (retorno instanceof Date) {
					messageUtil.addJDate((Date) retorno, p.size(), p.format(), complete);
				} else if (retorno instanceof Date) {
					messageUtil.addJDatetime((Date) retorno, p.size(), p.format(), complete);
				} else if (retorno instanceof Collection) {
					// A collection writes its element count in infoSize positions, then each
					// element in turn. When tag is set, the tag pair and lengthFillingIfEmpty
					// spaces appear only for an empty collection; with tag "ITENS", a filling of 3
					// and no elements, the output is the count, then <ITENS>, three spaces and
					// </ITENS>.
					Collection temp = (Collection) retorno;
					int size = temp.size();
					if (!"NONE".equals(p.tag())) {
						messageUtil.addInt(size, p.infoSize(), complete);
						msgStr.append(messageUtil.getMessage());
					} else {
						messageUtil.addInt(size, p.infoSize(), complete);
						msgStr.append(messageUtil.getMessage());
					}
					Iterator it = temp.iterator();
					if (!"NONE".equals(p.tag()) && temp.size() == 0)
						msgStr.append("<").append(p.tag()).append(">");
					if (size == 0) {
						for (int k = 0; k < p.lengthFillingIfEmpty(); k++) {
							msgStr.append(" ");
						}
					}
					while (it.hasNext()) {
						marshal((IBuffer) it.next(), msgStr);
					}
					if (!"NONE".equals(p.tag()) && temp.size() == 0)
						msgStr.append("</").append(p.tag()).append(">");
					continue;
				} else if (retorno instanceof IBuffer) {
					// A nested buffer is marshalled straight into msgStr, and the delimiter step
					// below still runs after it.
					marshal((IBuffer) retorno, msgStr);
				}

				msgStr.append(messageUtil.getMessage());

				// The delimiter goes only between properties: with three names in propOrder, two
				// delimiters are written and none after the last.
				if (dlm != null && dlm.delimitador() != null && !"".equals(dlm.delimitador())
						&& i + 1 < propOrder.length) {
					msgStr.append(dlm.delimitador());
				}
			}
		} catch (Throwable e) {
			// Failures from nested calls arrive already wrapped, so the message chains the names
			// of the property at each level.
			throw new RuntimeException(new StringBuilder("Erro no parâmetro: ").append(parametro).append(". ")
					.append(e.getMessage()).toString(), e);
		}

		if (!msg.tag().equalsIgnoreCase("NONE"))
			msgStr.append("</").append(msg.tag()).append(">");

		out.append(msgStr);
	}

	/**
	 * Builds the two possible getter names, e.g. "valor" gives getValor and isValor; an empty name
	 * throws StringIndexOutOfBoundsException from substring.
	 */
	private String[] getNameMethod(String field) {
		String[] retorno = { new StringBuilder("get").append(field.substring(0, 1).toUpperCase())
				.append(field.substring(1)).toString(), new StringBuilder("is")
						.append(field.substring(0, 1).toUpperCase()).append(field.substring(1)).toString() };

		return retorno;
	}

	/**
	 * getMethod sees only public methods, including inherited ones. The get form is tried first
	 * and the is form only when it is absent; the error message names the is form.
	 */
	private Method getMethod(String propOrder, IBuffer message) throws Exception {
		String[] nameMethods = null;
		Method m = null;
		// obtem o nome dos possíveis métododos de acesso para este atributo
		try {
			nameMethods = getNameMethod(propOrder);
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
						new StringBuilder("Método ").append(nameMethods[1]).append(", não encontrado.").toString());
			}
		}
		return m;
	}
}
