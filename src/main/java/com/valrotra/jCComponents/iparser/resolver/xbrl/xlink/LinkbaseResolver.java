/*
 * Builds the Linkbase model for the root element. startToken creates the model and stores it on
 * the token. endToken runs after the whole linkbase has been parsed and fills in the namespaces
 * and the linkbase type. The type comes from the linkbase_type document property, which the first
 * extended link sets in ExtendedLinkResolver, so it can only be read at the end. Both values are
 * written to the model obtained through getBase().
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseImpl;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Creates the Linkbase model for the root element. At its end it attaches the document's
 * namespaces and the linkbase type.
 */
public class LinkbaseResolver extends XBRLResolver
{
	public LinkbaseResolver()
	{
		super();
	}

	public LinkbaseResolver(@SuppressWarnings("rawtypes") Helper helper)
	{
		super(helper);
	}

	@SuppressWarnings("unchecked")
	@Override
    public void startToken(Token token, String uri, String localName,
    		               String qName, Attributes atts) throws SAXException
    {
		Linkbase linkbase = new LinkbaseImpl("MEMORY");
		// The base class fills the element's common fields from its attributes before the model is
		// placed on the token.
		super.initializeXBRLToken(uri, localName, qName, atts, linkbase);
		token.set(linkbase);
    }

	@Override
    public void endToken(Token token, String uri, String localName, String qName)
    throws SAXException
    {
		Set<Namespace> set = helper.getAllNamespace();
		// Every namespace the helper knows is copied into the xml.Namespace form the model stores.
		List<com.valrotra.jCComponents.xml.Namespace> lst = new ArrayList<com.valrotra.jCComponents.xml.Namespace>(set.size());
		// The list is sized to the set, so adding every namespace needs no resizing.
		Iterator<Namespace> itr = set.iterator();
		Namespace temp = null;
		com.valrotra.jCComponents.xml.Namespace ns = null;
		while(itr.hasNext()) {
			temp = itr.next();
			// Each helper Namespace becomes a new model Namespace with the same prefix and uri.
			// The order follows the set's iterator.
			ns = new com.valrotra.jCComponents.xml.Namespace(temp.getPrefix(), temp.getUri());
			lst.add(ns);
		}
		((Linkbase)getBase().get()).setNamespace(lst);
		((Linkbase)getBase().get()).setLinkbaseType(EnumSet.of(LinkbaseType.getValueOf(helper.getDocumentProperty("linkbase_type"))));
    }
}
