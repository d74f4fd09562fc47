/*
 * Checks `ExcelGenerator` against field-annotated records. The header and value rows are written,
 * the workbook is saved to bytes and reopened with XSSFWorkbook, and the cell types, number
 * formats and dates are checked as stored. Further tests cover total rows with and without the
 * "TOTAL" label, the "Final" sheet from `buildTrailer`, and the errors for a field without
 * `@Celula` and a duplicate sheet name.
 */
package br.com.bribenor.fileGenerator.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Celula;
import br.com.bribenor.fileGenerator.annotations.Optional;
import br.com.bribenor.fileGenerator.bind.IBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelGeneratorTest {

	@Buffer(tag = "NONE", propOrder = { "nome", "extra", "valor", "data", "vazio" })
	public static class Linha implements IBuffer {
		@Celula(description = "Nome", style = "left")
		private String nome = "Caneta";
		@Optional
		@Celula(description = "Extra", style = "left")
		private String extra = "opcional";
		@Celula(description = "Valor", style = "value")
		private BigDecimal valor = new BigDecimal("12.5");
		@Celula(description = "Data", style = "date")
		private Date data = new Date(1765929600000L);
		@Celula(description = "Vazio", style = "left")
		private String vazio;
		public String getNome() { return nome; }
		public String getExtra() { return extra; }
		public BigDecimal getValor() { return valor; }
		public Date getData() { return data; }
		public String getVazio() { return vazio; }
	}

	@Buffer(tag = "NONE", propOrder = { "nome" })
	public static class SemCelula implements IBuffer {
		private String nome;
		public String getNome() { return nome; }
	}

	/**
	 * Joins string cell values with ";". It is only called on header rows, because
	 * `getStringCellValue` throws on numeric cells.
	 */
	private static String textos(Row row) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : row)
			sb.append(cell.getStringCellValue()).append(";");
		return sb.toString();
	}

	@Test
	public void planilhaComCabecalhoEValores() throws Exception {
		ExcelGenerator excel = new ExcelGenerator();
		Linha linha = new Linha();
		Sheet sheet = excel.createSheet("Todos");
		excel.adicionarCabecalho(linha, sheet);
		excel.adicionarValor(linha, sheet, 1);
		Sheet semOpcional = excel.createSheet("Sem");
		// The false flag drops `@Optional` columns, so Extra disappears and Valor moves to column
		// 1 in both header and values.
		excel.adicionarCabecalho(linha, semOpcional, false);
		excel.adicionarValor(linha, semOpcional, 1, false);
		// Writing and re-reading checks what actually persists in the file, not just the in-memory
		// cells.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		excel.getWorkbook().write(bytes);

		Workbook lido = new XSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()));
		sheet = lido.getSheet("Todos");
		assertEquals("Nome;Extra;Valor;Data;Vazio;", textos(sheet.getRow(0)));
		Row valores = sheet.getRow(1);
		assertEquals("opcional", valores.getCell(1).getStringCellValue());
		assertEquals(CellType.NUMERIC, valores.getCell(2).getCellTypeEnum());
		assertEquals(12.5, valores.getCell(2).getNumericCellValue(), 0);
		// The "value" style stores the BigDecimal as a numeric cell with format "#,##0.00".
		assertEquals("#,##0.00", valores.getCell(2).getCellStyle().getDataFormatString());
		assertTrue(DateUtil.isCellDateFormatted(valores.getCell(3)));
		assertEquals(linha.data, valores.getCell(3).getDateCellValue());
		// A null String field still produces a cell, holding an empty string.
		assertEquals("", valores.getCell(4).getStringCellValue());
		semOpcional = lido.getSheet("Sem");
		assertEquals("Nome;Valor;Data;Vazio;", textos(semOpcional.getRow(0)));
		assertEquals(4, semOpcional.getRow(1).getLastCellNum());
		assertEquals(12.5, semOpcional.getRow(1).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void linhasDeTotal() {
		ExcelGenerator excel = new ExcelGenerator();
		Sheet sheet = excel.createSheet("Totais");
		// Row 0 gets "TOTAL" in column 0 and the trailers from column 1 on; each style string is a
		// key into `getStyles()`.
		excel.adicionarTotal(sheet, 0, Arrays.asList(new Trailler(new BigDecimal("10.5"), "traillerValue"),
				new Trailler(null, "traillerNumber")));
		Row row = sheet.getRow(0);
		assertEquals("TOTAL", row.getCell(0).getStringCellValue());
		assertEquals(10.5, row.getCell(1).getNumericCellValue(), 0);
		assertEquals(excel.getStyles().get("traillerValue"), row.getCell(1).getCellStyle());
		// A null trailer value gives a blank cell that still takes its style.
		assertEquals(CellType.BLANK, row.getCell(2).getCellTypeEnum());
		assertEquals(excel.getStyles().get("traillerNumber"), row.getCell(2).getCellStyle());
		// The variant without a label starts the trailers at column 0.
		excel.adicionarTotalSemLegenda(sheet, 1, Arrays.asList(new Trailler(new BigDecimal("7"), "traillerNumber")));
		assertEquals(7, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
	}

	@Test
	public void folhaFinal() throws Exception {
		ExcelGenerator excel = new ExcelGenerator();
		// `buildTrailer` adds a sheet named "Final" with the record's header in row 0 and the text
		// "9" in row 1, column 0.
		excel.buildTrailer(new Linha(), excel.getWorkbook());
		Sheet sheet = excel.getWorkbook().getSheet("Final");
		assertEquals("Nome;Extra;Valor;Data;Vazio;", textos(sheet.getRow(0)));
		assertEquals("9", sheet.getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	public void erros() throws Exception {
		ExcelGenerator excel = new ExcelGenerator();
		Sheet sheet = excel.createSheet("Erro");
		try {
			excel.adicionarCabecalho(new SemCelula(), sheet);
			fail();
		} catch (Exception e) {
			assertEquals("O atributo nome está sem anotação.", e.getMessage());
		}
		try {
			// Reusing an existing sheet name makes `createSheet` throw IllegalArgumentException.
			excel.createSheet("Erro");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
