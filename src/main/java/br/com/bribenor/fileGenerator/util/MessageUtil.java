package br.com.bribenor.fileGenerator.util;

import br.com.bribenor.fileGenerator.parametro.Alinhamento;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds a fixed-width record in one buffer, so fields appear in the order the add methods are
 * called.
 */
public class MessageUtil  {
	private SimpleDateFormat legacyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private StringBuffer message=null;
	
	public MessageUtil() {
		message = new StringBuffer();
	}
	
	/**
	 * Método responsável em adicionar um campo boolean no buffer da mensagem.
	 * @param arg - Booleano a ser adicionado no buffer. 
	 */
	public void addBoolean(boolean arg){
		 message.append(arg);
	}
	
	
	/**
	 * Método responsável em adicionar um campo long no buffer da mensagem.
	 * 
	 * @param arg - long a ser adicionada no buffer.
	 * @param size - tamanho do campo.
	 * @param complete - representa se deve completar o buffer com zeros à esquerda e zero para completar o campo.
	 */
	public void addLong(long arg , int size , boolean complete) {
		// The minus sign counts toward size, and size 0 always throws. With complete, zeros go
		// after the sign: -42 with size 5 gives -0042.
		String value = Long.toString(arg);
		//Verifica se o tamanho do número é maior que o tamanho do campo
		if (value.length() > size) {
			StringBuffer msg = new StringBuffer(); 
			msg.append("Method addLong: size must be bigger then argument ");
			msg.append("and can't be 0.\n");
			msg.append("Argument: '").append(arg).append("'\n");
			msg.append("Size of argument: ").append((value!=null)?value.length():0).append("\n");
			msg.append("Size defined: ").append(size).append("\n");
			throw new IllegalArgumentException(msg.toString());
		}
		StringBuffer sbValue = new StringBuffer();
		sbValue.append(value);
		if (complete) {
			// 42 with size 5 gives 00042; without complete the field stays shorter than size.
			for (int i = value.length(); i < size; i++) {
				sbValue.insert(arg < 0 ? 1 : 0, "0");
			}	
		}
		message.append(sbValue);
	}
	
	/** Método responsável em adicionar o campo Integer no buffer da mensagem.
	 * @param arg -  Integer a ser adicionado no buffer.
	 * @param size - representa o tamanho do campo.
	 * @param complete - representa se deve completar o buffer com zeros à esquerda e zero para completar o campo.
	 */
	public void addInt(Integer arg, int size, boolean complete) {
		// A null Integer throws NullPointerException on unboxing.
		addInt(arg.intValue(),size,complete);
	}
	
	/**
	 * Método responsável em adicionar um campo int no buffer da mensagem.
	 * 
	 * @param arg - int a ser adicionada no buffer.
	 * @param size - tamanho do campo.
	 * @param complete - representa se deve completar o buffer com zeros à esquerda e zero para completar o campo.
	 */
	public void addInt(int arg , int size , boolean complete) {
		String value = Integer.toString(arg);
		//Verifica se o tamanho do número é maior doq o tamanho do campo
		if (value.length() > size) {
			StringBuffer msg = new StringBuffer(); 
			msg.append("Method addInteger: size must be bigger then argument ");
			msg.append("and can't be 0.\n");
			msg.append("Argument: '").append(arg).append("'\n");
			msg.append("Size of argument: ").append((value!=null)?value.length():0).append("\n");
			msg.append("Size defined: ").append(size).append("\n");
			throw new IllegalArgumentException(msg.toString());
		}
		StringBuffer sbValue = new StringBuffer();
		sbValue.append(value);
		if (complete) {
			for (int i = value.length(); i < size; i++) {
				sbValue.insert(arg < 0 ? 1 : 0, "0");
			}	
		}
		message.append(sbValue);
	}

	/** Método responsável em adicionar o campo numerico no buffer da mensagem.
	 * @param arg -  String a ser adicionada no buffer.
	 * @param size - representa o tamanho do campo.
	 * @param complete - representa se deve completar o buffer com zeros à esquerda e zero para completar o campo.
	 */
	public void addInt(String arg, int size, boolean complete) {
		// Null is written as zero; blank or non-numeric text throws, while a size overflow still
		// surfaces as addInt's own message.
		if (arg == null) {
			arg = "0";
		}
		try {
			int argI = Integer.parseInt(arg);
			addInt(argI,size,complete);
		}catch(NumberFormatException e) {
			throw new IllegalArgumentException("Argument must be a numeric one");
		}
	}
	
	/** Método responsável em adicionar um campo de preenchimento com zeros no buffer da mensagem. 
	 * @param size - representa o tamanho do campo.
	 * @param complete - representa se deve completar o buffer com zeros à esquerda e zero para completar o campo.
	 */
	public void addZeroFiller(int size, boolean complete){
		// With complete false this writes a single 0, not size zeros.
		addInt(0, size, complete);
	}
	
	/** Método responsável em adicionar um campo String no buffer da mensagem.
	 * @param arg -  String a ser adicionada no buffer.
	 * @param size - representa o tamanho do campo.
	 * @param complete - representa se deve completar o buffer com brancos à direita até o tamanho do campo.
	 */
	public void addString(String arg , int size , boolean complete) {
		if (arg == null) {
			arg = "";
		}			
		// Longer text is cut on the right; "AB" with size 4 and complete gives "AB  ".
		if (arg.length() > size) {
			arg = arg.substring(0, size);
		}	
		
		StringBuffer sbValue = new StringBuffer();
		sbValue.append(arg);
		if (complete) {
			for (int i = arg.length(); i < size; i++) {
				sbValue.append(" ");
			}
		}
		message.append(sbValue);
	}	
	
	/** Método responsável em adicionar um campo String no buffer da mensagem.
	 * @param arg -  String a ser adicionada no buffer.
	 * @param size - representa o tamanho do campo.
	 * @param alinhamento - alinhamento do campo (RIGHT completa com brancos à esquerda)
	 * @param complete - representa se deve completar o buffer com branco.
	 */
	public void addString(String arg , int size , Alinhamento alinhamento , boolean complete) {
		if (arg == null) {
			arg = "";
		}			
		if (arg.length() > size) {
			arg = arg.substring(0, size);
		}	
		
		StringBuffer sbValue = new StringBuffer();
		sbValue.append(arg);
		if (complete) {
			for (int i = arg.length(); i < size; i++) {
				// A null alignment throws only when padding actually runs. RIGHT turns "AB" with
				// size 4 into "  AB".
				if(Alinhamento.RIGHT.getValor().equals(alinhamento.getValor()))
					sbValue.insert(0, " ");
				else
					sbValue.append(" ");
			}
		}
		message.append(sbValue);
	}
	
	public void addString(String arg) {
		if (arg == null) {
			throw new NullPointerException("O parâmetro deve ser preenchido.");
		}
		 message.append(arg);
	}
	
	public void addStringZeroFilled(String arg , int size , boolean complete){
		if (arg == null) {
			throw new NullPointerException("O parâmetro deve ser preenchido.");
		}
		// Parsing drops leading zeros; they come back only when complete is true.
		addLong(Long.parseLong(arg), size, complete);
	}
	
	

	public void addStringZerosFilled(String arg , int size , boolean complete){
		if (arg == null) {
			throw new NullPointerException("O parâmetro deve ser preenchido.");
		}
		
		try {
			addLong(Long.parseLong(arg), size, complete);
		}catch(IllegalArgumentException e) {
			String strCut = null;
			if(arg.length() > size)
				strCut = arg.substring(0, size);
			else
				strCut = arg;
			addLong(Long.parseLong(strCut), size, complete);
		}
	}
	
	public void addFiller(int size , boolean complete){
		// With complete false nothing is written.
		addString("", size, complete);
	}
	
	public void addDouble(double arg , int size , boolean complete) {
		// Double.toString may use exponent form, such as 1.0E10, and the dot counts toward size.
		// For negatives, zeros go after the sign: -1.5 with size 6 gives -001.5.
		String value = Double.toString(arg);
		//Verifica se o tamanho do número é maior doq o tamanho do campo
		if (value.length() > size) {
			StringBuffer msg = new StringBuffer(); 
			msg.append("Method addDouble: size must be bigger then argument ");
			msg.append("and can't be 0.\n");
			msg.append("Argument: '").append(arg).append("'\n");
			msg.append("Size of argument: ").append((value!=null)?value.length():0).append("\n");
			msg.append("Size defined: ").append(size).append("\n");
			throw new IllegalArgumentException(msg.toString());
		}
		StringBuffer sbValue = new StringBuffer();
		sbValue.append(value);
		if (complete) {
			for (int i = value.length(); i < size; i++) {
				if(value.indexOf("-") != -1) {
					sbValue.insert(1, "0");
				}else {
					sbValue.insert(0, "0");
				}
			}
		}
		message.append(sbValue);
	}
	
	/**
	 * Método responsável em adicionar o campo double no buffer da mensagem.
	 * 
	 * @param arg - double a ser adicionada no buffer.
	 * @param size - tamanho do campo.
	 * @param precision - quantidade de casas decimais.
	 */
	public void addDouble(double arg , int size , int precision) {
		// Rounds half up and formats with DecimalFormat, not truncation.
		addDouble(arg, size, precision, false);
	}

	
	/**
	 * Método responsável em adicionar o campo double no buffer da mensagem
	 * com tamanho 13 e precisão de 2 casas depois da vírgula, truncando
	 * a parte decimal.
	 * 
	 * @param arg -
	 *            double a ser adicionada no buffer.
	 */
	public void addDoubleDefaultPrecision(double arg) {
		// 12.3 becomes 0000000012.30: 13 characters, dot included.
		addDouble(arg, 13, 2, true);
	}

	/**
	 * Método responsável em adicionar o campo double no buffer da mensagem.
	 * 
	 * @param arg -
	 *            double a ser adicionada no buffer.
	 * @param size -
	 *            tamanho total do campo.
	 * @param precision -
	 *            quantidade de casas decimais (somente numero inteiros).
	 */
	public void addDoubleLessComma(double arg, int size, int precision) {
		StringBuffer sbValue = new StringBuffer();
		/* Monta o pattern com a precisão definida */
		DecimalFormat decimalFormat = new DecimalFormat(getZeroFilledPrecisionPattern(
				size, precision));
		String value = decimalFormat.format(arg);
		// The separator is read from the format's locale symbols, so removing it also works where
		// the separator is a comma.
		String floatPoint = String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
		
		value =
				value.substring(0, value
				.indexOf(floatPoint))
				+ value.substring(value.indexOf(floatPoint) + 1);

		sbValue.append(value);

		for (int i = value.length(); i < size; i++) {
			if (value.indexOf("-") != -1) {
				sbValue.insert(1, "0");
			} else {
				sbValue.insert(0, "0");
			}
		}

		message.append(sbValue);
	}
	
	public void addDouble(double valueIn , int size , int precision, boolean truncate) {
		// Rounds half up before the size check, so the rounded text, dot included, must fit size.
		double vl           = MessageUtil.roundingValueModeHalfUp(valueIn, precision); 
		//Verifica se o tamanho do número é maior doq o tamanho do campo 
		String value     = getPlainValue(vl);
		if (value.length() > size) {
			StringBuffer msg = new StringBuffer(); 
			msg.append("Method addDouble: size must be bigger then argument ");
			msg.append("and can't be 0.\n");
			msg.append("Argument: '").append(valueIn).append("'\n");
			msg.append("Size of argument: ").append((value!=null)?value.length():0).append("\n");
			msg.append("Size defined: ").append(size).append("\n");
			throw new IllegalArgumentException(msg.toString());
		}
		StringBuffer sbValue = new StringBuffer();
		/* Verifica se deve truncar a parte decimal */
		if(!truncate){
			/* Monta o pattern com a precisão definida */
			DecimalFormat decimalFormat = new DecimalFormat(getPrecisionPattern(
					value.length(),precision));
			// The # integer digits drop a leading zero and the separator follows the default
			// locale; an exact zero formats as .00 and gets its 0 back below.
			value = decimalFormat.format(vl);
			if (vl == 0)
				value = "0" + value;
		}else{
			/* Completa a parte decimal com zeros até a precisão definida */
			StringBuffer decimals = new StringBuffer(value.substring(value.indexOf(".")));
			while (decimals.length() < precision + 1) {
				decimals.append("0");
			}
			value = value.substring(0,value.indexOf(".")) + decimals.substring(0, precision + 1);
		}
		
		sbValue.append(value);

		// Zero padding here ignores any complete flag and keeps the dot inside the width.
		for (int i = value.length(); i < size; i++) {
			if(value.indexOf("-") != -1) {
				sbValue.insert(1, "0");
			}else {
				sbValue.insert(0, "0");
			}
		}
		
		message.append(sbValue);
	}	
	
	/**
	 * Método responsável em adicionar datas no buffer da mensagem.
	 * 
	 * @param arg - -Date a ser inserida no buffer.
	 * @param size -tamanho do campo.
	 */
	public void addDate(Date arg , int size) {
		SimpleDateFormat sdf;
		
		if (arg == null) {
			throw new IllegalArgumentException(
					"O par\ufffdmetro deve ser preenchido.");
		}	
		// Size selects a pattern, not a width: 9 writes six time digits and 10 writes eight date
		// digits.
		if (size==2) {
			sdf = new SimpleDateFormat("dd");
		} else {
			if (size==4) {
				sdf = new SimpleDateFormat("MMdd");
			} else {
				if (size==6) {
					sdf = new SimpleDateFormat("yyMMdd");
				} else {
					if (size==8) {
						sdf = new SimpleDateFormat("yyyyMMdd");
					} else if (size == 9) {
						sdf = new SimpleDateFormat("HHmmss");
					} else if (size == 10) {
						sdf = new SimpleDateFormat("MMddyyyy");
					} else {
						throw new IllegalArgumentException(
								"Method addDate: accepted sizes: "
								+ "2 (dd), 4 (MMdd), 6 (yyMMdd), "
								+ "8 (yyyyMMdd)");
					}
				}
			}
		}
		message.append(sdf.format(arg));
	}
	
	public void addLegacyDate(Date date){
		addString(legacyFormat.format(date));
	}
	
	public void addDate(Date arg , SimpleDateFormat sdf) {
		if((arg==null) || (sdf==null)) {
			throw new IllegalArgumentException("Method addDate: NULL " +
					"arguments are not accepted.");
		}	
		 message.append(sdf.format(arg));
	}
	
	
	
	/**
	 * Método responsável em retornar o conteúdo do buffer.
	 * @return o buffer da mensagem.
	 */
	public StringBuffer getMessage() {
		// Returns the live buffer rather than a copy, so appends made through it show up in later
		// output.
		return message;
	}
	
	
	/**
	 * Texto do valor em dígitos simples, sem expoente e com ao menos uma casa decimal: 1.0E7 dá 10000000.0.
	 */
	private String getPlainValue(double value) {
		BigDecimal bdValue = BigDecimal.valueOf(value).stripTrailingZeros();
		return bdValue.setScale(Math.max(bdValue.scale(), 1)).toPlainString();
	}
	
	/**
	 *	Método responsável em criar um pattern. 
	 *
	 * @param size - Tamanho do campo  
	 * @param precision - Quantidade de casas decimais 
	 * @return o pattern para o DecimalFormat.
	 */
	private String getPrecisionPattern(int size, int precision) {
		// Size 4 with precision 2 gives ##.00; when size is at most precision, no # is added.
		StringBuffer precisionPattern = new StringBuffer(".");
		for (int i = 0; i < precision; i++) {
			precisionPattern.append("0");
		}
		for (int i = precision; i < size; i++) {
			precisionPattern.insert(0, "#");
		}
		return precisionPattern.toString();
	}
	
	/**
	 * Size 5 with precision 2 gives 000.00.
	 */
	private String getZeroFilledPrecisionPattern(int size, int precision) {
		StringBuffer precisionPattern = new StringBuffer(".");
		for (int i = 0; i < precision; i++) {
			precisionPattern.append("0");
		}
		for (int i = precision; i < size; i++) {
			precisionPattern.insert(0, "0");
		}
		return precisionPattern.toString();
	}
	
	/**
	 * Método responsável em adicionar o campo BigDecimal no buffer da mensagem.
	 * 
	 * @param arg - BigDecimal a ser adicionada no buffer.
	 * @param size - tamanho do campo.
	 * @param precision - quantidade de casas decimais.
	 */
	public void addBigDecimal(BigDecimal arg , int size , int precision , boolean complete) {
		// The value goes through double, so digits beyond double precision are lost; a null arg
		// throws NullPointerException.
		double valueIn  = arg.doubleValue(); 
		double vl           = MessageUtil.roundingValueModeHalfUp(valueIn, precision); 
		//Verifica se o tamanho do número é maior doq o tamanho do campo 
		String value     = getPlainValue(vl);
		if (value.length() > size) {
			StringBuffer msg = new StringBuffer(); 
			msg.append("Method addDouble: size must be bigger then argument ");
			msg.append("and can't be 0.\n");
			msg.append("Argument: '").append(valueIn).append("'\n");
			msg.append("Size of argument: ").append((value!=null)?value.length():0).append("\n");
			msg.append("Size defined: ").append(size).append("\n");
			throw new IllegalArgumentException(msg.toString());
		}
		StringBuffer sbValue = new StringBuffer();
		/* Monta o pattern com a precisão definida */
		DecimalFormat decimalFormat = new DecimalFormat(getPrecisionPattern(
				value.length(),precision));
		// Usa o ponto como separador decimal
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		value = decimalFormat.format(vl);
		// Removes the dot and keeps exactly precision decimals: 12.3 with precision 2 gives 1230,
		// and zero gives 00. The size check above counted the dot.
		value = value.substring(0,value.indexOf(".")) + value.substring(value.indexOf(".") + 1,(value.indexOf(".") +  precision+1));
		sbValue.append(value);

		if (complete) {
			for (int i = value.length(); i < size; i++) {
				if(value.indexOf("-") != -1) {
					sbValue.insert(1, "0");
				}else {
					sbValue.insert(0, "0");
				}
			}
		}
		
		message.append(sbValue);
	}	
	
	public void addJDate(Date date, String pattern) {
		// The pattern is compiled on each call; an invalid pattern makes the constructor throw.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		addDate(date, format);
	}
	
	public void addJDate(Date date, int size, String pattern, boolean complete) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if((date==null) || (format==null)) {
			throw new IllegalArgumentException("Method addDate: NULL " +
					"arguments are not accepted.");
		}	
		
		// The formatted text is cut or space-padded like any string field.
		addString(format.format(date), size, complete);
	}
	
	public void addJDatetime(Date dateTime, int size, String pattern, boolean complete) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if((dateTime==null) || (format==null)) {
			throw new IllegalArgumentException("Method addJDatetime: NULL " +
					"arguments are not accepted.");
		}	
		
		addString(format.format(dateTime), size, complete);
	}
	

	@Override
	public String toString() {
		return message.toString();
	}
	
	/** Método que arredonda o valor de acordo com a qtde de dec. e o tipo de arredondamento.
	 * @param valueIn - valor de entrada
	 * @param qtyDec - qtde de decimal que devera apos arredondamento
	 * @param roundingMode - tipo de arredondamento, usar as constantes de BigDecimal 
	 * @return o valor arredondado.
	 */
	public static double roundingValue(double valueIn , int qtyDec , int roundingMode){
		// Going through Double.toString gives BigDecimal the short decimal text, so 0.1 stays 0.1
		// rather than its binary expansion.
		BigDecimal bd = new BigDecimal(Double.toString(valueIn));
		bd = roundingValue(bd,qtyDec,roundingMode);
		return bd.doubleValue();	
	}
	
	/** Método que arredonda o valor de acordo com a qtde de dec. e o tipo de arredondamento: ROUND_HALF_UP.
	 * @param valueIn - valor de entrada
	 * @param qtyDec - qtde de decimal que devera apos arredondamento
	 * @return o valor arredondado.
	 */
	public static double roundingValueModeHalfUp(double valueIn , int qtyDec){
		return roundingValue(valueIn, qtyDec, BigDecimal.ROUND_HALF_UP);
	}
	
	private static BigDecimal roundingValue(BigDecimal valueIn , int qtyDec , int roundingMode) {
		int scale = valueIn.scale();
		
		// converte a escala para o valor dec desejado, ex: 3.4564564564564 (scale = 13) -> 3.4565 (scale = 4)
		if (scale > qtyDec) {
			valueIn = valueIn.setScale(qtyDec, roundingMode);
			valueIn = valueIn.stripTrailingZeros();	
		}

		return valueIn;	
	}


	
}
