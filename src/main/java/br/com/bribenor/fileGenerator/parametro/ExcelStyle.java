/*
 * Each constant carries a text value, returned by getStyle, spelled exactly like the constant's
 * own name, so name() and getStyle() give the same string.
 */
package br.com.bribenor.fileGenerator.parametro;

/**
 * Define o estilo que será utilizado na planilha Excel
 */
public enum ExcelStyle {
	header("header"),	
	date("date"),
	value("value"),
	valueGrey40("valueGrey40"),
	valueGrey80("valueGrey80"),
	normalBold("normalBold"), 
	normal("normal"),
	left("left"),
	right("right"),
	center("center"),
	number("number"),
	trailler("trailler"),
	traillerValue("traillerValue"),
	traillerNumber("traillerNumber")
	;

	private String style;
	
	ExcelStyle(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}
}
