/*
 * Checks single facts against rules and lodges each failure with the ErrorHamper, using the
 * ScoreBook to find the fact's system id. One check validates the instance file name and uses the
 * errCount field so that it lodges at most one error per worker object. The other checks look at
 * decimals, precision and the nil flag. The decimals check asks chkDecimalAppropriate, which
 * returns 1 when the value's digits do not fit the decimals attribute or cannot be parsed.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.FactWorker;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class FactWorkerImpl.
 * 
 */
public class FactWorkerImpl implements FactWorker {

	/** The Constant PATTERN. */
	private static final Pattern PATTERN = Pattern.compile("\\w*\\-[0-9]{8}\\.(xml|xbrl)");

	/** The err count. */
	private int errCount = 0;

	/** The logger. */
	private static Logger logger = LogManager.getLogger(FactWorkerImpl.class);

	@Override
	public void chkUS141Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		String file = scoreBook.getSystemId(fact.getGroupIdentifier());
		String filename = new File(file).getName();

		// Prohibited files and EFM standard URIs are skipped, and once errCount is non-zero this
		// instance never checks a file name again.
		if (!Constants.USGAAP_PROHIBITED_FILES.contains(file)
				&& !EfmStandard.getInstance().isStandard(URI.create(file)) && errCount == 0) {
			Matcher m = PATTERN.matcher(filename);
			// The match must begin at index 0, so "abc-12345678.xml" passes but
			// "x.abc-12345678.xml" fails, because find() locates the match at index 2.
			if (!m.find() || m.start() != 0) {
				errCount++;
				errorHamper.lodgeError(rules[0], new String[] { filename }, fact.getLineNumber(),
						fact.getColNumber(), file);
			}
		}
	}

	/**
	 * Chk decimal appropriate.
	 *
	 * @param insElement the object
	 * @return the int
	 */
	private int chkDecimalAppropriate(Fact insElement) {
		try {
			String value = null;
			String tempValue = null;
			int len = 0;
			tempValue = insElement.getReportValue();
			len = tempValue.length();
			// For a fractional value, the count of fractional digits is compared with decimals,
			// trailing zeros included: "1.250" with decimals 2 gives "250", which is non-zero with
			// length 3 > 2, so it returns 1.
			if (insElement.getReportValue().contains(".")) {
				value = tempValue.substring((tempValue.indexOf(".")) + 1);
				BigInteger v = new BigInteger(value);
				if ((v.signum() != 0) && value.length() > Double.parseDouble(insElement.getDecimals()))
					return 1;
			} else {
				// A zero value is excluded because 0/10 stays "0" and the trailing-zero loop would
				// never end.
				if (Long.parseLong(insElement.getReportValue()) != 0) {
					Long repotValue = Long.parseLong(insElement.getReportValue());
					int cnt = 0;
					// Counts trailing zeros, so "12000" gives cnt 3; with decimals -4, 3 < 4
					// returns 1.
					while (tempValue.toString().trim().endsWith("0")) {
						repotValue = repotValue / 10;
						tempValue = Long.toString(repotValue);
						cnt++;
					}
					if (cnt < (Double.parseDouble(insElement.getDecimals()) * -1.0)) {
						return 1;
					}
				}
			}
		} catch (NumberFormatException e) {
			// An unparsable value or decimals, such as exponent notation, is logged and treated as
			// inappropriate.
			logger.error(e, e);
			return 1;
		}
		return 0;
	}

	/**
	 * Chk US2 actionable. 
	 *
	 * @param fact the fact
	 */
	@Override
	public void chkUS2Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Null, empty and INF decimals are not checked.
		if (fact.getDecimals() != null && !fact.getDecimals().equals("") && !fact.getDecimals().equals("INF")) {
			if (chkDecimalAppropriate(fact) == 1) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), fact.getContextRef(), fact.getDecimals(),
								fact.getReportValue(), fact.getLocalName(), fact.getDecimals(),
								fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}
	}

	/**
	 * Chk FI 3 actionable.
	 *
	 * @param fact the fact
	 */
	@Override
	public void chkFI3Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A null flag means xsi:nil is absent, so only an explicit false lodges an error.
		if (fact.isXsiNil() != null && !fact.isXsiNil()) {
			errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName() }, fact.getLineNumber(),
					fact.getColNumber(), scoreBook.getSystemId(fact));
		}
	}
	
	/**
	 * Chk US19 actionable.
	 *
	 * @param fact the fact
	 * @param errorHamper 
	 * @param scoreBook 
	 */
	@Override
	public void chkUS19Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (fact.getPrecision() != null && !fact.getPrecision().isEmpty()) {
			errorHamper.lodgeError(rules[0],
					new String[] { fact.getLocalName(), fact.getPrecision(), fact.getReportValue(), fact.getContextRef(),
							fact.getUnitRef() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
			// Precision "0" lodges variant 2 as well as the variant 1 already lodged, giving two
			// errors.
			if (fact.getPrecision().equals("0")) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), fact.getPrecision(), fact.getReportValue(), fact.getContextRef(),
								fact.getUnitRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
			}
		}
	}	

}
