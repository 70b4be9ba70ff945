package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Key for storing table scale elements, made of a layout id and a qname.
 */
public interface TableScaleKey {
	/**
	 * @return the layout id
	 */
	String layoutID();

	/**
	 * @return the qname
	 */
	QName getQname();
}
