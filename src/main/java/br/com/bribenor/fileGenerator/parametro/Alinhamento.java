/*
 * Alignment choices with lowercase text values; MessageUtil.addString compares those values, and
 * RIGHT pads with leading spaces.
 */
package br.com.bribenor.fileGenerator.parametro;

public enum Alinhamento {
	RIGHT("right"),
	LEFT("left");
	
	private String valor;
	
	Alinhamento(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
