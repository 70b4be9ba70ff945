package com.valrotra.jCComponents.xbrldm.xml;

import com.valrotra.jCComponents.xml.QNameImpl;

/**
 * A qualified name of the definition model: namespace uri, local part and the prefix it was
 * written with. Two names are the same when namespace and local part are the same, whatever the
 * prefix.
 */
public interface QName {

	/**
	 * @return the namespace uri, null when the name has none
	 */
	String getUri();

	/**
	 * @return the local part
	 */
	String getLocalpart();

	/**
	 * @return the prefix the name was written with, may be null
	 */
	String getPrefix();

	/**
	 * @param prefix the prefix to write the name with; equality does not change
	 */
	void setPrefix(String prefix);

	/**
	 * @return the lexical form prefix:localpart, or the local part alone when there is no prefix
	 */
	String qname();

	/**
	 * @return the same name as a {@link javax.xml.namespace.QName}
	 */
	javax.xml.namespace.QName getJQName();

	/**
	 * Conversions between this name and the other QName types.
	 */
	class Util {

		private Util() {
		}

		/**
		 * @param qName a javax name, may be null
		 * @return the same name as a definition model QName, null for null
		 */
		public static QName getQName(javax.xml.namespace.QName qName) {
			if (qName == null)
				return null;
			return new QNameImpl(qName.getNamespaceURI(), qName.getLocalPart(), qName.getPrefix());
		}
	}
}
