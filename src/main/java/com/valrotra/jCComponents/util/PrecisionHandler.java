package com.valrotra.jCComponents.util;

import java.math.BigDecimal;

/**
 * This is an utility intend to round a {@link BigDecimal} to a given number of significant digits.
 */
public class PrecisionHandler {	
	private static final BigDecimal ZERO = new BigDecimal("0");
	/**
	 * 
	 * @param bd value to convert
	 * @param pres number of significant digits
	 * @param mode rounding mode
	 * @return the value rounded to the given precision
	 */
	public static final BigDecimal convertPrecision(final BigDecimal bd, final int pres, final int mode) {
		// A second pass trims the digit a rounding carry adds. With 2 digits, 9.99 first becomes
		// 10.0 and then 10. The mode is one of BigDecimal's int rounding constants.
		BigDecimal ret = convertPrecision_sub(bd, pres, mode);
		ret = convertPrecision_sub(ret, pres, mode);
		return ret;
	}
	
	/**
	 * Decimals inferred from precision (XBRL 2.1 4.6.6): precision - floor(log10(|value|)) - 1. For
	 * example precision 3 gives 0 for 123.45 and 4 for 0.00123. The magnitude is read from the
	 * value's digits and scale, so a zero written 0.00 counts as magnitude -2.
	 *
	 * @param precision the precision attribute, a non-negative integer
	 * @param value the fact value
	 * @return the decimals as text
	 */
	public static final String inferDecimalsFromPrecision(final String precision, final BigDecimal value) {
		return String.valueOf(Integer.parseInt(precision.trim()) - value.precision() + value.scale());
	}

	/**
	 * Normalizes the unscaled digits to a fraction, rounds it to {@code pres} digits and moves the point back.
	 */
	private static final BigDecimal convertPrecision_sub(final BigDecimal bd, final int pres, final int mode) {
		int decimalPos = bd.scale();
		BigDecimal d = bd.movePointRight(bd.scale());
		if(d.equals(ZERO)) {
			// Zero keeps pres-1 decimals, for example 0.00 for three digits.
			if(pres > 0)
				return ZERO.setScale(pres-1, mode);
			else return ZERO;
		} else {
			BigDecimal d1;
			if (d.signum() >= 0) {
				// Example with 4 digits and HALF_UP: 123.456 becomes 123456, which has six digits,
				// so decimalPos is 3-6=-3. 0.123456 rounds to 0.1235, and moving the point back
				// gives 123.5.
				int digits = d.toString().length();
				decimalPos -= digits;
				d1 = d.movePointLeft(digits);
			} else {
				// toString includes the minus sign, which is not a digit.
				int digits = d.toString().length()-1;
				decimalPos -= digits;
				d1 = d.movePointLeft(digits);
			}
			d1 = d1.setScale(pres, mode);
			return d1.movePointLeft(decimalPos);
		}
	}
}
