/*
 * Padding choices, zero or space, each holding a lowercase text value returned by getValor.
 */
package br.com.bribenor.fileGenerator.parametro;

public enum Complemento {
	ZERO("zero"),
	SPACE("space");
	
	private String valor;
	
	Complemento(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
