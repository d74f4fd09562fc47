/*
 * Pins the fixed-width format through round trips. `marshalEscreveOTextoDeLarguraFixa` builds a
 * `Registro` whose output must equal `TEXTO`, and `unmarshalLeOsMesmosValores` parses the same
 * `TEXTO` back into equal values. The small `IBuffer` fixtures each isolate one rule: null fields,
 * required fields, delimiters, empty or uncounted collections, and missing annotations or
 * unsupported types. Error tests check both the message text and that a failed marshal leaves the
 * output builder unchanged.
 */
package br.com.bribenor.fileGenerator.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.bribenor.fileGenerator.annotations.Buffer;
import br.com.bribenor.fileGenerator.annotations.Delimitador;
import br.com.bribenor.fileGenerator.annotations.Position;
import br.com.bribenor.fileGenerator.parametro.Alinhamento;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MarshallerTest {

	/**
	 * A nested type whose tag is not "NONE" is wrapped as <ITEM>...</ITEM> around its 3-character
	 * code.
	 */
	@Buffer(tag = "ITEM", propOrder = { "codigo" })
	public static class Item implements IBuffer {
		private String codigo;
		@Position(size = 3)
		public String getCodigo() { return codigo; }
	}

	/**
	 * Covers each supported kind of field: text, right-aligned text, Integer, Long, BigDecimal,
	 * Date, a nested `IBuffer` and a counted collection.
	 */
	@Buffer(tag = "NONE", propOrder = { "nome", "sigla", "quantidade", "total", "valor", "data", "item", "itens" })
	public static class Registro implements IBuffer {
		private String nome;
		private String sigla;
		private Integer quantidade;
		private Long total;
		private BigDecimal valor;
		private Date data;
		private Item item;
		private Collection<Item> itens;
		@Position(size = 5)
		public String getNome() { return nome; }
		@Position(size = 4, textAlign = Alinhamento.RIGHT)
		public String getSigla() { return sigla; }
		@Position(size = 5)
		public Integer getQuantidade() { return quantidade; }
		@Position(size = 6)
		public Long getTotal() { return total; }
		@Position(size = 7, fractionDigits = 2)
		public BigDecimal getValor() { return valor; }
		@Position(size = 6, format = "ddMMyy")
		public Date getData() { return data; }
		@Position
		public Item getItem() { return item; }
		// infoSize = 2 writes a two-digit element count ahead of the elements. When the list is
		// non-empty, TEXTO shows no LISTA tags.
		@Position(infoSize = 2, type = Item.class, tag = "LISTA")
		public Collection<Item> getItens() { return itens; }
	}

	/**
	 * Every field stays null, to show what the marshaller writes for each type when it has no
	 * value.
	 */
	@Buffer(tag = "NONE", propOrder = { "texto", "numero", "longo", "decimal", "duplo", "data" })
	public static class Nulos implements IBuffer {
		private String texto;
		private Integer numero;
		private Long longo;
		private BigDecimal decimal;
		private Double duplo;
		private Date data;
		@Position(size = 3)
		public String getTexto() { return texto; }
		@Position(size = 3)
		public Integer getNumero() { return numero; }
		@Position(size = 3)
		public Long getLongo() { return longo; }
		@Position(size = 3)
		public BigDecimal getDecimal() { return decimal; }
		@Position(size = 5)
		public Double getDuplo() { return duplo; }
		@Position(size = 4)
		public Date getData() { return data; }
	}

	@Buffer(tag = "NONE", propOrder = { "nome" })
	public static class Obrigatorio implements IBuffer {
		private String nome;
		@Position(size = 3, required = true)
		public String getNome() { return nome; }
	}

	/**
	 * With ";" and withoutComplete, values are not padded to their size and are joined with no
	 * trailing delimiter, giving "A;BC".
	 */
	@Delimitador(delimitador = ";", withoutComplete = true)
	@Buffer(tag = "NONE", propOrder = { "a", "b" })
	public static class Delimitado implements IBuffer {
		private String a = "A";
		private String b = "BC";
		@Position(size = 3)
		public String getA() { return a; }
		@Position(size = 3)
		public String getB() { return b; }
	}

	/**
	 * The collection stays null, so its count is "00". lengthFillingIfEmpty adds 3 spaces inside
	 * LISTA tags before the next field.
	 */
	@Buffer(tag = "NONE", propOrder = { "itens", "fim" })
	public static class ListaVazia implements IBuffer {
		private Collection<Item> itens;
		private String fim = "FIM";
		@Position(infoSize = 2, type = Item.class, tag = "LISTA", lengthFillingIfEmpty = 3)
		public Collection<Item> getItens() { return itens; }
		@Position(size = 3)
		public String getFim() { return fim; }
	}

	/**
	 * With no infoSize, no count is written. On reading, the unmarshaller collects consecutive
	 * <ITEM> blocks until the input ends.
	 */
	@Buffer(tag = "NONE", propOrder = { "nome", "itens" })
	public static class SemContagem implements IBuffer {
		private String nome;
		private Collection<Item> itens;
		@Position(size = 3)
		public String getNome() { return nome; }
		@Position(type = Item.class)
		public Collection<Item> getItens() { return itens; }
	}

	@Buffer(tag = "NONE", propOrder = { "nome" })
	public static class SemPosicao implements IBuffer {
		private String nome;
		public String getNome() { return nome; }
	}

	/**
	 * Object is not a type the unmarshaller knows, so reading it fails.
	 */
	@Buffer(tag = "NONE", propOrder = { "outro" })
	public static class TipoInvalido implements IBuffer {
		private Object outro;
		@Position(size = 1)
		public Object getOutro() { return outro; }
	}

	public static class SemBuffer implements IBuffer {
	}

	/**
	 * Reads as: "ABCDE" (nome cut to 5), "  AB" (sigla right-aligned in 4), "-0007", "000042",
	 * "0001230" (12.3 with 2 digits, no point), "171226" (ddMMyy), the nested item, the count
	 * "02", and two items padded to "AB " and "CD ".
	 */
	private static final String TEXTO = "ABCDE  AB-00070000420001230171226<ITEM>XYZ</ITEM>02<ITEM>AB </ITEM><ITEM>CD </ITEM>";

	/**
	 * Sets the private field directly, which Java allows from the enclosing class.
	 */
	private static Item item(String codigo) {
		Item item = new Item();
		item.codigo = codigo;
		return item;
	}

	private static Date data() throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse("20261217");
	}

	@Test
	public void marshalEscreveOTextoDeLarguraFixa() throws Exception {
		Registro registro = new Registro();
		registro.nome = "ABCDEFG";
		registro.sigla = "AB";
		registro.quantidade = -7;
		registro.total = 42L;
		registro.valor = new BigDecimal("12.3");
		registro.data = data();
		registro.item = item("XYZ");
		// Input values are longer or shorter than their widths, so truncation, padding and sign
		// placement all appear in TEXTO.
		registro.itens = Arrays.asList(item("AB"), item("CD"));
		StringBuilder out = new StringBuilder();
		new Marshaller().marshal(registro, out);
		assertEquals(TEXTO, out.toString());
	}

	@Test
	public void unmarshalLeOsMesmosValores() throws Exception {
		StringBuilder sb = new StringBuilder(TEXTO);
		Registro registro = (Registro) new Unmarshaller().unmarshal(Registro.class, sb);
		assertEquals("ABCDE", registro.nome);
		assertEquals("AB", registro.sigla);
		assertEquals(Integer.valueOf(-7), registro.quantidade);
		assertEquals(Long.valueOf(42), registro.total);
		// The value comes back with scale 2 from fractionDigits, so "12.30" rather than "12.3".
		assertEquals(new BigDecimal("12.30"), registro.valor);
		assertEquals(data(), registro.data);
		assertEquals("XYZ", registro.item.codigo);
		List<Item> itens = new ArrayList<Item>(registro.itens);
		assertEquals(2, itens.size());
		assertEquals("AB", itens.get(0).codigo);
		assertEquals("CD", itens.get(1).codigo);
		// Unmarshal removes the consumed characters from the builder, leaving it empty after one
		// full record.
		assertEquals(0, sb.length());
		sb = new StringBuilder("ABC<ITEM>AB </ITEM><ITEM>CD </ITEM>");
		SemContagem semContagem = (SemContagem) new Unmarshaller().unmarshal(SemContagem.class, sb);
		itens = new ArrayList<Item>(semContagem.itens);
		assertEquals(2, itens.size());
		assertEquals("CD", itens.get(1).codigo);
	}

	/**
	 * The builder starts as "X", and the final assertion shows that no failing call appended
	 * anything to it.
	 */
	@Test
	public void marshalRegrasEErros() throws Exception {
		Marshaller marshaller = new Marshaller();
		StringBuilder out = new StringBuilder("X");
		try {
			marshaller.marshal(new SemBuffer(), out);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("anotação Message"));
		}
		Obrigatorio obrigatorio = new Obrigatorio();
		// Null and whitespace-only are both rejected, and the message names the field in quotes.
		for (String nome : new String[] { null, "  " }) {
			obrigatorio.nome = nome;
			try {
				marshaller.marshal(obrigatorio, out);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().contains("'nome'"));
			}
		}
		try {
			marshaller.marshal(new SemPosicao(), out);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("getNome está sem anotação"));
		}
		assertEquals("X", out.toString());
	}

	@Test
	public void marshalDelimitadorECamposNulos() throws Exception {
		StringBuilder out = new StringBuilder();
		new Marshaller().marshal(new Delimitado(), out);
		assertEquals("A;BC", out.toString());
		out = new StringBuilder();
		new Marshaller().marshal(new Nulos(), out);
		// Null numbers become zeros ("000" each), a null Double becomes "000.0" in 5, and null
		// text and dates become spaces.
		assertEquals("   000000000000.0    ", out.toString());
	}

	@Test
	public void colecaoVaziaComTagEPreenchimento() throws Exception {
		StringBuilder out = new StringBuilder();
		new Marshaller().marshal(new ListaVazia(), out);
		assertEquals("00<LISTA>   </LISTA>FIM", out.toString());
		// Reading back gives an empty, non-null collection, and the filler spaces are consumed
		// along with the tags.
		ListaVazia lida = (ListaVazia) new Unmarshaller().unmarshal(ListaVazia.class, out);
		assertTrue(lida.itens.isEmpty());
		assertEquals("FIM", lida.fim);
		assertEquals(0, out.length());
	}

	@Test
	public void unmarshalErros() throws Exception {
		try {
			// Blanks where a required field should be are rejected on reading too.
			new Unmarshaller().unmarshal(Obrigatorio.class, new StringBuilder("   "));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("'nome' é requerido"));
		}
		try {
			new Unmarshaller().unmarshal(TipoInvalido.class, new StringBuilder("1"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("Tipo de classe não definida.java.lang.Object"));
		}
	}
}
