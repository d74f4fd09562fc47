/*
 * Checks the field formatters in `MessageUtil` (padding, sign, decimals, dates and width checks),
 * its half-up rounding, and how `FileGeneratorUtil.getMethod` resolves getter names.
 */
package br.com.bribenor.fileGenerator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.bribenor.fileGenerator.bind.IBuffer;
import br.com.bribenor.fileGenerator.parametro.Alinhamento;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UtilTest {

	/**
	 * Declares both getNome and isNome, so the test can show which prefix wins.
	 */
	public static class Acessores implements IBuffer {
		public String getNome() { return "n"; }
		public boolean isNome() { return true; }
		public boolean isAtivo() { return true; }
	}

	@Test
	public void messageUtilMontaORegistro() throws Exception {
		Date data = new SimpleDateFormat("yyyyMMdd").parse("20261217");
		MessageUtil m = new MessageUtil();
		// Each call appends to one buffer. The expected string splits as "ABCD", "  AB", "00042",
		// "-0042", "-0042", "0000000012.30", "001235" (12.345 rounded to 2 places, no point),
		// "20261217" and "261217". A date of size 8 is yyyyMMdd and size 6 is yyMMdd.
		m.addString("ABCDEF", 4, true);
		m.addString("AB", 4, Alinhamento.RIGHT, true);
		m.addInt(42, 5, true);
		m.addInt(-42, 5, true);
		m.addLong(-42, 5, true);
		m.addDoubleDefaultPrecision(12.3);
		m.addBigDecimal(new BigDecimal("12.345"), 6, 2, true);
		m.addDate(data, 8);
		m.addDate(data, 6);
		assertEquals("ABCD  AB00042-0042-00420000000012.3000123520261217261217", m.toString());
	}

	@Test
	public void messageUtilRegrasEErros() {
		// Each value needs more characters than its width allows (the minus sign counts), so each
		// call throws IllegalArgumentException.
		Runnable[] longos = { () -> new MessageUtil().addInt(123, 2, true), () -> new MessageUtil().addLong(-12L, 2, true),
				() -> new MessageUtil().addDouble(1.5, 2, true), () -> new MessageUtil().addDate(new Date(), 3) };
		for (Runnable r : longos) {
			try {
				r.run();
				fail();
			} catch (IllegalArgumentException e) {
			}
		}
		MessageUtil m = new MessageUtil();
		// 12.3 with 2 decimals is written without the point as 1230, left-padded to 10.
		m.addDoubleLessComma(12.3, 10, 2);
		assertEquals("0000001230", m.toString());
		m = new MessageUtil();
		m.addDoubleDefaultPrecision(12345678.9);
		assertEquals("0012345678.90", m.toString());
		assertEquals(1.2, MessageUtil.roundingValueModeHalfUp(1.245, 1), 0);
		// Rounds 1.005 half up to 1.01 even though the double is stored slightly below 1.005.
		assertEquals(1.01, MessageUtil.roundingValueModeHalfUp(1.005, 2), 0);
		assertEquals(3.4565, MessageUtil.roundingValueModeHalfUp(3.4564564564564, 4), 0);
	}

	@Test
	public void getMethodProcuraGetDepoisIs() throws Exception {
		// Looks up "get" + name first, so getNome wins over isNome, then falls back to "is" +
		// name.
		assertEquals("getNome", FileGeneratorUtil.getMethod("nome", new Acessores()).getName());
		assertEquals("isAtivo", FileGeneratorUtil.getMethod("ativo", new Acessores()).getName());
		try {
			FileGeneratorUtil.getMethod("valor", new Acessores());
			fail();
		} catch (Exception e) {
			// After both lookups fail, the error message names the last one tried, isValor.
			assertTrue(e.getMessage().contains("isValor"));
		}
	}
}
