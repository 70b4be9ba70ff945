/*
 * Holds a decimals setting as text: a literal, "#none" or a parameter reference. Its equality and
 * hashing compare that text exactly.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.util.CSVUtils;

public class DecimalsImpl extends AbstractMetaDataCSVEntity implements Decimals {

	private String decimals;

	public DecimalsImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "DecimalsImpl{" +
				"decimals='" + decimals + '\'' +
				'}';
	}

	@Override
	public void setDecimals(String decimals) {
		// "#none" is recognised regardless of case but stored as given. Every other value is
		// stored through String.valueOf, so a null argument is kept as the four-character text
		// "null" rather than as null.
		if("#none".equalsIgnoreCase(decimals) || CSVUtils.isParameterRef(decimals))
			this.decimals  = decimals;
        else
        	this.decimals = String.valueOf(decimals);
	}

	@Override
	public String getDecimals() {

		return decimals;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((decimals == null) ? 0 : decimals.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DecimalsImpl other = (DecimalsImpl) obj;
		if (decimals == null) {
			if (other.decimals != null)
				return false;
		} else if (!decimals.equals(other.decimals))
			return false;
		return true;
	}

	@Override
	public String getTemplatePropertyName() {
		// Names the template property this part is read from.
		return "tableTemplateDecimals";
	}

}
