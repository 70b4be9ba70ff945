/*
 * Map key that pairs an optional layout id with a QName, built either directly or by parsing text
 * such as "L1,{ns}name". equals and hashCode both use the same two fields, and a null part matches
 * only another null part.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

public class TableScaleKeyImpl implements TableScaleKey {
	private QName qnameKey;
	private String layoutID;
	public TableScaleKeyImpl(String key) {
		// Splits on the first comma only, so "L1, {ns}a,b" gives layout "L1" and qname text
		// "{ns}a,b"; without a comma the whole text becomes the qname and layoutID stays null. A
		// null key throws NullPointerException at trim.
		String[] keyArr = key.trim().split(",", 2);
		if (keyArr.length == 2) {
			this.layoutID = keyArr[0].trim();
			this.qnameKey = this.getQname(keyArr[1].trim());
		} else {
			this.qnameKey = this.getQname(key.trim());
		}
		
	}
	public TableScaleKeyImpl(String layoutID, QName qname) {
		this.layoutID = layoutID;
		this.qnameKey=qname;
	}
	/**
	 * Splits on the first '}' so "{ns}name" gives namespace "ns" (the leading brace is dropped) and
	 * local "name"; text without '}' becomes a local name with null namespace. split never returns
	 * an empty array here, so null is not reached.
	 */
	private QName getQname(String qnameKey) {
		String[] arr=qnameKey.trim().split("}",2);
		if (arr.length==2) {
			return new QNameImpl(arr[0].startsWith("{") ? arr[0].substring(1) : arr[0], arr[1], null);
		} else if (arr.length==1) {
			return new QNameImpl(null, arr[0], null);
		}
		return null;
	}
	@Override
	public String layoutID() {
		return layoutID;
	}

	@Override
	public QName getQname() {
		return qnameKey;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((layoutID == null) ? 0 : layoutID.hashCode());
		result = prime * result + ((qnameKey == null) ? 0 : qnameKey.hashCode());
		return result;
	}
	/**
	 * Requires the exact same runtime class, so another TableScaleKey implementation with equal
	 * parts is never equal to this one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} if (obj == null) {
			return false;
		} if (this.getClass() != obj.getClass()) {
			return false;
		}
		TableScaleKeyImpl other = (TableScaleKeyImpl) obj;
		if (layoutID == null) {
			if (other.layoutID != null) {
				return false;
			}
		} else if (!layoutID.equals(other.layoutID)) {
			return false;
		}
		if (qnameKey == null) {
			if (other.qnameKey != null) {
				return false;
			}
		} else if (!qnameKey.equals(other.qnameKey)) {
			return false;
		}
		return true;
	}

}
