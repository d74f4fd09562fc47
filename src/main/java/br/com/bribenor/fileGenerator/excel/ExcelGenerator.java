/*
 * Builds an XLSX workbook from objects whose class carries a Buffer annotation listing field names
 * in propOrder, writing one spreadsheet row per object. The constructor creates the workbook and a
 * map of named cell styles once; the header, value and total methods then look styles up by key in
 * that map. A typical sequence is createSheet, adicionarCabecalho for row 0, adicionarValor for
 * each following row, then one of the total methods. Header and value rows must use the same
 * showOptional flag so that their columns line up.
 */
package br.com.bribenor.fileGenerator.excel;

import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Celula;
import br.com.bribenor.fileGenerator.annotations.Optional;
import br.com.bribenor.fileGenerator.bind.IBuffer;
import br.com.bribenor.fileGenerator.parametro.ExcelStyle;
import br.com.bribenor.fileGenerator.util.FileGeneratorUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelGenerator {
	
	private Workbook workbook;
	
	/**
	 * Keyed by the ExcelStyle strings, and by the literal "header" in the header method; built
	 * once, so every cell shares these style objects instead of adding a new style to the workbook
	 * per cell.
	 */
	private Map<String, CellStyle> styles;
	
	public ExcelGenerator() {
		this.workbook = new XSSFWorkbook();
		this.styles = createStyles(this.workbook);
	}
	
	/**
	 * Fit-to-page with fitHeight and fitWidth of 1 scales the printed sheet onto a single
	 * landscape page.
	 */
	public Sheet createSheet(String name) {
		Sheet sheet = this.workbook.createSheet(name);		
		sheet.setDisplayGridlines(false);
		sheet.setPrintGridlines(false);
		sheet.setFitToPage(true);
		sheet.setHorizontallyCenter(true);
		sheet.setAutobreaks(true);
		PrintSetup printSetup = sheet.getPrintSetup();
		printSetup.setLandscape(true);
		printSetup.setFitHeight((short) 1);
		printSetup.setFitWidth((short) 1);
		return sheet;
	}
	
	public void adicionarCabecalho(IBuffer buffer, Sheet sheet) throws Exception {
		adicionarCabecalho(buffer, sheet, true);
	}
	
	/**
	 * Walks propOrder in order, writing each field's Celula description into row 0 and freezing
	 * that row. getDeclaredField only sees fields declared on the buffer's own class, so a name
	 * that is missing or inherited throws NoSuchFieldException. The column counter advances only
	 * when a cell is written, so optional fields skipped with showOptional false leave no gap.
	 * Widths are in 1/256ths of a character: a size of 10 gives 2560.
	 */
	public void adicionarCabecalho(IBuffer buffer, Sheet sheet, boolean showOptional) throws Exception {
		Buffer msg = buffer.getClass().getAnnotation(Buffer.class);
		if (msg == null) {
			throw new Exception("É preciso informar a anotação Message no cabeçalho do objeto.");
		}
		String[] propOrder = msg.propOrder();
		if (propOrder == null) {
			throw new Exception("Pelo menos uma propriedade precisa ser informada.");
		}
		
		int column = 0;
		Field field = null;
		Celula celula = null;
		Optional optional = null;
		Row row = sheet.createRow(0);
		sheet.createFreezePane(0, 1);
		
		for (int indice = 0; indice < propOrder.length; indice++) {
			field = buffer.getClass().getDeclaredField(propOrder[indice]);
			celula = field.getAnnotation(Celula.class);
			if (celula == null) {
				throw new Exception("O atributo " + field.getName() + " está sem anotação.");
			}
			
			optional = field.getAnnotation(Optional.class);
			if (optional != null && !showOptional) {
				continue;
			}
			
			Cell headerCell = row.createCell(column);
			headerCell.setCellValue(celula.description());
			headerCell.setCellStyle(this.styles.get("header"));
			sheet.setColumnWidth(column++, 256 * celula.size());
		}
	}
	
	public void adicionarValor(IBuffer buffer, Sheet sheet, int linha) throws Exception {
		adicionarValor(buffer, sheet, linha, true);
	}
	
	/**
	 * Writes one data row at index linha, taking each value from the method
	 * FileGeneratorUtil.getMethod finds for the property name and invoking it with no arguments.
	 */
	public void adicionarValor(IBuffer buffer, Sheet sheet, int linha, boolean showOptional) throws Exception {
		Buffer msg = buffer.getClass().getAnnotation(Buffer.class);
		if (msg == null) {
			throw new Exception("É preciso informar a anotação Message no cabeçalho do objeto.");
		}
		String[] propOrder = msg.propOrder();
		if (propOrder == null) {
			throw new Exception("Pelo menos uma propriedade precisa ser informada.");
		}
		
		int column = 0;
		Field field = null;
		Method method = null;
		Celula celula = null;
		Optional optional = null;
		Row valueRow = sheet.createRow(linha);
		
		for (int indice = 0; indice < propOrder.length; indice++) {
			field = buffer.getClass().getDeclaredField(propOrder[indice]);
			method = FileGeneratorUtil.getMethod(propOrder[indice], buffer);
			celula = field.getAnnotation(Celula.class);
			if (celula == null) {
				throw new Exception("O atributo " + field.getName() + " está sem anotação.");
			}
			
			// Optional fields are checked only after the method lookup, so an optional field still
			// needs a resolvable method even when it is skipped.
			optional = field.getAnnotation(Optional.class);
			if (optional != null && !showOptional) {
				continue;
			}
			
			Object retorno = null;
			try {
				retorno = method.invoke(buffer);
			} catch (Throwable e) {
				throw new Exception("Erro ao executar o método " + method.getName(), e);
			}
			
			Cell valueCell = valueRow.createCell(column);
			// Date and BigDecimal become numeric cells, the BigDecimal through doubleValue, so
			// very long decimals are rounded to double precision. Every other type, numbers
			// included, is stored as text from toString. A null value still gets a cell holding an
			// empty string, so the borders of its style are drawn.
			if (retorno != null) {
				if (retorno instanceof Date) {
					valueCell.setCellValue((Date) retorno);
				} else if (retorno instanceof BigDecimal) {
					valueCell.setCellValue(((BigDecimal) retorno).doubleValue());
				} else {
					valueCell.setCellValue(retorno.toString());
				}
			} else {
				valueCell.setCellValue("");
			}
			
			// celula.style() must name one of the keys registered in createStyles.
			valueCell.setCellStyle(this.styles.get(celula.style()));
			// Width is set again on every row, using the same 256-per-character factor as the
			// header.
			sheet.setColumnWidth(column++, 256 * celula.size());
		}
	}
	
	/**
	 * Puts a "TOTAL" label in column 0 with the trailler style and the Trailler values from column
	 * 1 on, in collection order. With three values, cells 0 to 3 are filled. A Trailler with a
	 * null value gets a styled cell with no value.
	 */
	public void adicionarTotal(Sheet sheet, int linha, Collection<Trailler> values) {
		Row row = sheet.createRow(linha);
		int coluna = 0;
		Cell cell = row.createCell(coluna++);
		cell.setCellValue("TOTAL");
		cell.setCellStyle(this.styles.get(ExcelStyle.trailler.getStyle()));
		for (Trailler value : values) {
			cell = row.createCell(coluna++);
			if (value.getValue() != null) {
				cell.setCellValue(value.getValue().doubleValue());
			}
			cell.setCellStyle(this.styles.get(value.getStyle()));
		}
	}
	
	/**
	 * Para adicionar valores totais do arquivo.
	 * @param sheet
	 * @param linha
	 * @param values
	 * @param colunas
	 */
	public void adicionarTotal(Sheet sheet, int linha, Collection<Trailler> values, int colunas) {
		// The colunas argument is not read; the row is built exactly as in the three-argument
		// overload.
		Row row = sheet.createRow(linha);
		int coluna = 0;
		Cell cell = row.createCell(coluna++);
		cell.setCellValue("TOTAL");
		cell.setCellStyle(this.styles.get(ExcelStyle.trailler.getStyle()));
		for (Trailler value : values) {
			cell = row.createCell(coluna++);
			if (value.getValue() != null) {
				cell.setCellValue(value.getValue().doubleValue());
			}
			cell.setCellStyle(this.styles.get(value.getStyle()));
		}
	}
	
	/**
	 * Same as adicionarTotal but without the label, so the first Trailler lands in column 0.
	 */
	public void adicionarTotalSemLegenda(Sheet sheet, int linha, Collection<Trailler> values) {
		Row row = sheet.createRow(linha);
		int coluna = 0;
		for (Trailler value : values) {
			Cell cell = row.createCell(coluna++);
			if (value.getValue() != null) {
				cell.setCellValue(value.getValue().doubleValue());
			}
			cell.setCellStyle(this.styles.get(value.getStyle()));
		}
	}
	
	/**
	 * Creates a sheet named "Final" in the given workbook with the same print settings as
	 * createSheet, writes the buffer's header row, and puts the text "9" in A2. Styles still come
	 * from this generator's own map.
	 */
	public void buildTrailer(IBuffer buffer, Workbook wb) throws Exception {
		Sheet sheet = wb.createSheet("Final");
		sheet.setDisplayGridlines(false);
		sheet.setPrintGridlines(false);
		sheet.setFitToPage(true);
		sheet.setHorizontallyCenter(true);
		PrintSetup printSetup = sheet.getPrintSetup();
		printSetup.setLandscape(true);
		sheet.setAutobreaks(true);
		printSetup.setFitHeight((short) 1);
		printSetup.setFitWidth((short) 1);
		
		adicionarCabecalho(buffer, sheet);
		Row headerRow = sheet.getRow(0);
		headerRow.setHeightInPoints(12.75f);
		
		sheet.createFreezePane(0, 1);
		Row row = sheet.createRow(1);
		
		Cell cell = row.createCell(0);
		cell.setCellValue("9");
		cell.setCellStyle(this.styles.get("cell_bb"));
		
		// Fixed widths override those set by the header: 2560, 8448 and 6400 units are 10, 33 and
		// 25 characters.
		sheet.setColumnWidth(0, 2560);
		sheet.setColumnWidth(1, 8448);
		sheet.setColumnWidth(2, 6400);
		sheet.setColumnWidth(3, 6400);
		sheet.setColumnWidth(4, 6400);
	}
	
	/**
	 * Every style starts from createBorderedStyle and adds alignment, font, fill or number format.
	 * Plain fonts are shared among the date, value and number styles. Value styles use the format
	 * "#,##0.00", so 1234.5 shows as 1,234.50, while number styles use "#,##0", which shows 1234.5
	 * as 1,235.
	 */
	private static Map<String, CellStyle> createStyles(Workbook wb) {
		Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
		 
		DataFormat df = wb.createDataFormat();
	 
		Font headerFont = wb.createFont();
		headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		CellStyle style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_CENTER);
		// A solid fill pattern is what makes the foreground colour appear; without setFillPattern
		// the cell stays unfilled.
		style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setFont(headerFont);
		styles.put(ExcelStyle.header.getStyle(), style);
		
		Font font = wb.createFont();
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setFont(font);
		// Date cells hold a numeric serial, so this format is what makes them display as
		// day/month/year.
		style.setDataFormat(df.getFormat("dd/mm/yyyy"));
		styles.put(ExcelStyle.date.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFont(font);
		style.setDataFormat(df.getFormat("#,##0.00"));
		styles.put(ExcelStyle.value.getStyle(), style);
		
		Font valueGrey40Font = wb.createFont();
		valueGrey40Font.setColor(IndexedColors.GREY_40_PERCENT.getIndex());
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFont(valueGrey40Font);
		style.setDataFormat(df.getFormat("#,##0.00"));
		styles.put(ExcelStyle.valueGrey40.getStyle(), style);
		
		Font valueGrey80Font = wb.createFont();
		valueGrey80Font.setColor(IndexedColors.GREY_80_PERCENT.getIndex());
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFont(valueGrey80Font);
		style.setDataFormat(df.getFormat("#,##0.00"));
		styles.put(ExcelStyle.valueGrey80.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setWrapText(true);
		styles.put(ExcelStyle.normal.getStyle(), style);
		
		Font normalBoldFont = wb.createFont();
		normalBoldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setWrapText(true);
		style.setFont(normalBoldFont);
		styles.put(ExcelStyle.normalBold.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setWrapText(true);
		styles.put(ExcelStyle.left.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setWrapText(true);
		styles.put(ExcelStyle.right.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setWrapText(true);
		styles.put(ExcelStyle.center.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFont(font);
		style.setDataFormat(df.getFormat("#,##0"));
		styles.put(ExcelStyle.number.getStyle(), style);
		
		// One bold font serves all three trailler styles, which differ only in alignment and
		// number format.
		Font traillerFont = wb.createFont();
		traillerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setFont(traillerFont);
		styles.put(ExcelStyle.trailler.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setFont(traillerFont);
		style.setDataFormat(df.getFormat("#,##0.00"));
		styles.put(ExcelStyle.traillerValue.getStyle(), style);
		
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_RIGHT);
		style.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setFont(traillerFont);
		style.setDataFormat(df.getFormat("#,##0"));
		styles.put(ExcelStyle.traillerNumber.getStyle(), style);
	 
		return styles;
	}
	
	/**
	 * Creates a fresh style with thin black borders on all four sides; the caller owns it and adds
	 * the rest of the formatting.
	 */
	private static CellStyle createBorderedStyle(Workbook wb){
		CellStyle style = wb.createCellStyle();
		style.setBorderRight(CellStyle.BORDER_THIN);
		style.setRightBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setTopBorderColor(IndexedColors.BLACK.getIndex());
		return style;
	}
	
	public Workbook getWorkbook() {
		return workbook;
	}

	/**
	 * The styles map is not rebuilt here; it still holds the styles created for the constructor's
	 * workbook.
	 */
	public void setWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}

	public Map<String, CellStyle> getStyles() {
		return styles;
	}

	public void setStyles(Map<String, CellStyle> styles) {
		this.styles = styles;
	}


}
