package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.VoidResolver;

import org.xml.sax.Attributes;

public class SchemaXMLResolverFactory 
{
	
	private void ResolverFactory(){
	}

	/**
	 * get resolver based on the event triggered
	 */
	@SuppressWarnings("unchecked")
	public static Class<? extends Resolver> getInstance(String uri, String localName, 
			String qName, Attributes atts) {
		// Other components are kept as plain entities; annotation yields none, so its appinfo
		// is met on its own. Element and redefine share ConceptResolver.
		Class<? extends Resolver> resolver = null;
		if(localName.equals("schema")) {
			resolver = SchemaResolver.class;
		} else if("complexType".equals(localName)) {
			resolver = VoidResolver.class;
		} else if(localName.equals("element")||localName.equals("redefine")) {
			resolver = ConceptResolver.class;
		} else if(localName.equals("import")) {
			resolver = ImportResolver.class;
		} else if(localName.equals("include")) {
			resolver = IncludeResolver.class;
		} else if (localName.equals("appinfo")) {
			resolver = AppInfoResolver.class;
		} else if (!localName.equals("annotation")) {
			resolver = XSDElementResolver.class;
		}
		return resolver;
	}
}
