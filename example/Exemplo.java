/*
 * Runs one record type through both outputs: two `Registro` objects are marshalled into a single
 * fixed-width string, read back one at a time, and then written as spreadsheet rows to an .xlsx
 * file. Each `Registro` carries two independent layouts. The `@Position` annotations on the
 * getters drive the text form, and the `@Celula` annotations on the fields drive the spreadsheet
 * columns. In the spreadsheet, the header goes in row 0, the values in rows 1..n and the total row
 * right after them, and then `buildTrailer` adds its sheet.
 */
import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Celula;
import br.com.bribenor.fileGenerator.annotations.Optional;
import br.com.bribenor.fileGenerator.annotations.Position;
import br.com.bribenor.fileGenerator.bind.IBuffer;
import br.com.bribenor.fileGenerator.bind.Marshaller;
import br.com.bribenor.fileGenerator.bind.Unmarshaller;
import br.com.bribenor.fileGenerator.excel.ExcelGenerator;
import br.com.bribenor.fileGenerator.excel.Trailler;
import br.com.bribenor.fileGenerator.parametro.ExcelStyle;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Exemplo de uso: texto de largura fixa e planilha Excel a partir do mesmo registro.
 */
public class Exemplo {

	@Buffer(tag = "NONE", propOrder = { "nome", "quantidade", "valor", "data" })
	public static class Registro implements IBuffer {
		@Celula(description = "Nome", style = "left", size = 20)
		private String nome;
		@Celula(description = "Quantidade", style = "number")
		private Integer quantidade;
		@Celula(description = "Valor", style = "value")
		private BigDecimal valor;
		// Optional columns are left out only when the generator is called with a false flag, as
		// ExcelGeneratorTest shows; the two-argument calls in main keep this column.
		@Optional
		@Celula(description = "Data", style = "date")
		private Date data;

		public Registro() {
		}

		public Registro(String nome, Integer quantidade, BigDecimal valor, Date data) {
			this.nome = nome;
			this.quantidade = quantidade;
			this.valor = valor;
			this.data = data;
		}

		// Required means null or blank names are rejected when marshalling (see MarshallerTest);
		// "Caneta" is padded to 10 characters.
		@Position(size = 10, required = true)
		public String getNome() { return nome; }
		// Signed integers keep the sign inside the width, so -3 becomes "-0003" and 12 becomes
		// "00012".
		@Position(size = 5)
		public Integer getQuantidade() { return quantidade; }
		// Two fraction digits are written without a decimal point, so 1234.50 becomes "0000123450"
		// and 7.25 becomes "0000000725".
		@Position(size = 10, fractionDigits = 2)
		public BigDecimal getValor() { return valor; }
		@Position(size = 8, format = "yyyyMMdd")
		public Date getData() { return data; }

		// Needs non-null nome and data, because both are passed straight to StringBuilder and
		// SimpleDateFormat.
		@Override
		public String toString() {
			return new StringBuilder(nome).append(" | ").append(quantidade).append(" | ").append(valor)
					.append(" | ").append(new SimpleDateFormat("dd/MM/yyyy").format(data)).toString();
		}
	}

	public static void main(String[] args) throws Exception {
		// The first argument, when given, replaces the default output path.
		String caminho = args.length > 0 ? args[0] : "target/exemplo.xlsx";
		Date data = new SimpleDateFormat("yyyyMMdd").parse("20261217");
		Registro[] registros = { new Registro("Caneta", 12, new BigDecimal("1234.50"), data),
				new Registro("Caderno", -3, new BigDecimal("7.25"), data) };

		// Both records go into one builder back to back, each 10+5+10+8 = 33 characters, for 66 in
		// all.
		StringBuilder texto = new StringBuilder();
		Marshaller marshaller = new Marshaller();
		for (Registro registro : registros)
			marshaller.marshal(registro, texto);
		System.out.println("Texto: [" + texto + "]");

		Unmarshaller unmarshaller = new Unmarshaller();
		// Unmarshal consumes what it reads from the builder (MarshallerTest checks it is emptied),
		// so this call reads "Caneta" and the next one reads "Caderno".
		System.out.println("Lido:  " + unmarshaller.unmarshal(Registro.class, texto));
		System.out.println("Lido:  " + unmarshaller.unmarshal(Registro.class, texto));

		ExcelGenerator excel = new ExcelGenerator();
		Sheet sheet = excel.createSheet("Registros");
		excel.adicionarCabecalho(registros[0], sheet);
		// Running sums for the total row: 12 + (-3) = 9 and 1234.50 + 7.25 = 1241.75.
		int quantidade = 0;
		BigDecimal valor = BigDecimal.ZERO;
		// Values start at row 1 because the header takes row 0.
		for (int i = 0; i < registros.length; i++) {
			excel.adicionarValor(registros[i], sheet, i + 1);
			quantidade += registros[i].getQuantidade();
			valor = valor.add(registros[i].getValor());
		}
		// The total row goes right after the last value row (index 3 here). After the "TOTAL"
		// label, the cells land under Quantidade, Valor and Data, and the null value gives a blank
		// cell that still carries its style.
		excel.adicionarTotal(sheet, registros.length + 1, Arrays.asList(
				new Trailler(new BigDecimal(quantidade), ExcelStyle.traillerNumber.getStyle()),
				new Trailler(valor, ExcelStyle.traillerValue.getStyle()), new Trailler(null, ExcelStyle.trailler.getStyle())));
		excel.buildTrailer(registros[0], excel.getWorkbook());
		// try-with-resources closes the file even if the write fails.
		try (OutputStream out = new FileOutputStream(caminho)) {
			excel.getWorkbook().write(out);
		}
		System.out.println("Planilha: " + caminho);
	}
}
