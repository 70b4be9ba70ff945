package com.valrotra.jCComponents.xbrldm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;

/**
 * Constants of the definition model: the pieces of xml markup the writers append, the published
 * severity documents, and the linkbase type each standard linkbaseRef role names.
 */
public class Constants {

	public static final String OPEN_TAG = "<";
	public static final String CLOSE_TAG = ">";
	public static final String OPEN_END_TAG = "</";
	public static final String CLOSE_END_TAG = "/>";

	/**
	 * Documents that publish the standard assertion severities (fragment left out).
	 */
	public static final String[] SEVERITY_PUBLICAION_URL = { "http://www.xbrl.org/2016/severities.xml" };

	/**
	 * linkbaseRef xlink:role values of XBRL 2.1 and the linkbase type each of them names.
	 */
	public static final Map<String, LinkbaseType> uriLBtype;

	static {
		Map<String, LinkbaseType> map = new HashMap<String, LinkbaseType>();
		map.put("http://www.xbrl.org/2003/role/calculationLinkbaseRef", LinkbaseType.calculationLink);
		map.put("http://www.xbrl.org/2003/role/definitionLinkbaseRef", LinkbaseType.definitionLink);
		map.put("http://www.xbrl.org/2003/role/labelLinkbaseRef", LinkbaseType.labelLink);
		map.put("http://www.xbrl.org/2003/role/presentationLinkbaseRef", LinkbaseType.presentationLink);
		map.put("http://www.xbrl.org/2003/role/referenceLinkbaseRef", LinkbaseType.referenceLink);
		uriLBtype = Collections.unmodifiableMap(map);
	}

	private Constants() {
	}
}
