package br.com.bribenor.fileGenerator.excel;

import java.math.BigDecimal;

/**
 * Uma célula da linha de total: o valor e a chave do seu estilo no mapa de estilos.
 */
public class Trailler {
	
	private BigDecimal value;
	
	private String style;
	
	public Trailler(BigDecimal value, String style) {
		this.value = value;
		this.style = style;
	}

	public BigDecimal getValue() {
		return value;
	}

	public String getStyle() {
		return style;
	}
}
