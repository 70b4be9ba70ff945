/*
 * Turns instance elements into Fact objects when the grammar places them in an item or tuple
 * substitution group, and computes hash keys for them. startToken caches, per namespace, whether a
 * grammar exists, and marks qualified names that could not be resolved so later tags with that
 * name return at once. Items take their attributes such as contextRef, unitRef and decimals,
 * tuples keep their non-id attributes, and each fact is linked to its parent fact. endToken hashes
 * each item's own key, while limitedTupleKey collects tuple content until a tuple whose parent
 * tuple equals its own unique code closes.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.melmetro.util.hash.FNV;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FactResolver extends XBRLResolver {
	private static Logger logger = Logger.getLogger(FactResolver.class);

	/**
	 * Shared across facts: items inside a tuple and nested tuples append to it. It is hashed and
	 * replaced only when a tuple whose parent tuple equals its own unique code ends.
	 */
	private StringBuilder limitedTupleKey = new StringBuilder("");

	public FactResolver() {
	}

	public FactResolver(Helper helper) {
		super(helper);
	}

	public void startToken(Token t, String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		FactImpl fact = new FactImpl("MEMORY");

		// A non-null property under the qualified name marks an element already found
		// unresolvable, so it is skipped without a grammar lookup.
		if (helper.getDocumentProperty(qName) != null)
			return;
		// Grammar presence is looked up once per namespace and stored as a Boolean property keyed
		// by the namespace URI.
		if (helper.getDocumentProperty(uri) == null) {
			/** check grammar for fact **/
			helper.setDocumentProperty(uri, helper.getGrammarStore()
					.hasGrammar(uri));
		}

		boolean grammarExist = (Boolean) helper.getDocumentProperty(uri);
		String qname[] = null;
		if (grammarExist) {
			// The result must have exactly two entries to be resolved. Its first entry decides
			// item versus tuple, and any value other than "item" is treated as a tuple.
			qname = helper.getGrammarStore().getBaseSubstitutionGroup(uri,
					localName);
		}

		if (qname != null && qname.length == 2) {
			if(!"item".equals(qname[0])) {
				((Fact) fact).setType("tuple");
				/*
				 * capturing otherattributes if any 
				 */
				List<OtherAttribute> otherAttributeList = new ArrayList<OtherAttribute>(5);
				OtherAttribute attribute = null;
				// Every attribute except one with local name id is copied with namespace, type and
				// value. The prefix is split from the qualified name, so 'ns:attr' gives 'ns'.
				for (int i = 0; i < atts.getLength(); i++) {
					if (!(atts.getLocalName(i).equals("id"))) {
						if(otherAttributeList == null) {
							otherAttributeList = new ArrayList<OtherAttribute>(atts.getLength());
						}
						attribute = new OtherAttributeImpl(
								"MEMORY");
						attribute.setLocalPart(atts.getLocalName(i));
						attribute.setNamespaceURI(atts.getURI(i));
						attribute.setType(atts.getType(i));
						attribute.setValue(atts.getValue(i));
						/**
						 * checking if prefix is present
						 */
						String arr[] =atts.getQName(i).split("\\:");
						if(arr.length == 2) {
							attribute.setPrefix(arr[0]);
						}
						otherAttributeList.add(attribute);
						((Fact) fact).setOtherAttributeList(otherAttributeList);
					}
				}
			}
			else {
				/* Populating precision/decimals/contextref/unitref attributes */
				((Fact) fact).setDecimals(atts.getValue("decimals"));
				((Fact) fact).setContextRef(atts.getValue("contextRef"));
				((Fact) fact).setType("item");
				((Fact) fact).setUnitRef(atts.getValue("unitRef"));
				((Fact) fact).setFootNoteId(atts.getValue("id"));
				((Fact) fact).setPrecision(atts.getValue("precision"));
				((Fact) fact).setXmllang(atts.getValue("xml:lang"));
				// Looked up by qualified name; a case-insensitive true or false sets the flag, and
				// anything else, including absence, sets null.
				String xsinill = atts.getValue("xsi:nil");
				if ("true".equalsIgnoreCase(xsinill)) {
					((Fact) fact).setXsiNil(true);
				} else if ("false".equalsIgnoreCase(xsinill)) {
					((Fact) fact).setXsiNil(false);
				} else {
					((Fact) fact).setXsiNil(null);
				}
			}
			((Fact) fact).setId(atts.getValue("id"));
			super.initializeXBRLToken(uri, localName, qName, atts, (XBRLEntity) fact);
			((Fact) fact).setUniqueCode(new StringBuilder(String
					.valueOf(((Fact) fact).getLineNumber())).append(
					":").append(((Fact) fact).getColNumber())
					.toString());
			t.set(fact);
			t.setImmediate(true);
			/**
			 * get parent token and fact and set the attribute of parent fact
			 * and child fact
			 */
			Token parent = getParent(t);
			// With a parent token, its object is cast to Fact and linked as the parent; otherwise
			// the one-argument form is used.
			if (parent != null) {
				Fact.ParentTuple.setParentTuple((Fact) fact, (Fact) unwrap(parent));
			} else {
				Fact.ParentTuple.setParentTuple((Fact) fact);
			}
		} else {
			// Storing the qName marks it unresolvable, which the first check in startToken reads
			// for later start tags.
			helper.setDocumentProperty(qName, qName);
			if (logger.isDebugEnabled())
				logger.debug(new StringBuilder("Fact not resolved for :").append(
						qName).toString());
		}

	}

	public void endToken(Token t, String uri, String localName, String qName)
			throws SAXException {
		Object o = unwrap(t);
		// Items take the element's text as their report value.
		if (o instanceof Fact && "item".equals(((Fact) o).getType())) {
			Fact fact = (Fact) o;
			fact.setReportValue(getValue());

			StringBuilder limitedPKey = new StringBuilder("");
			// Item key joins contextRef, unitRef, local name, namespace and parent tuple; any null
			// among them is written as 'null' by StringBuilder.append.
			limitedPKey.append(fact.getContextRef()).append(fact.getUnitRef())
					.append(localName).append(uri).append(fact.getParentTuple());
			// Only items inside a tuple also feed the shared tuple key, which adds their report
			// value.
			if (fact.getParentTuple() != null)
				limitedTupleKey.append(fact.getContextRef()).append(
						fact.getUnitRef()).append(localName).append(uri)
						.append(fact.getReportValue());
			fact.setLimitedPKey(FNV.getFNV1a64(limitedPKey.toString()));
		} else if ((o instanceof Fact && "tuple".equals(((Fact) o).getType())) && (((Fact) o).getParentTuple().equals(((Fact) o).getUniqueCode()))) {
            // Tuple whose parent tuple equals its own unique code: appends its name and namespace,
            // hashes the collected key and starts a fresh buffer.
            Fact fact = (Fact) o;
			limitedTupleKey.append(localName).append(uri);
			fact.setLimitedPKey(FNV.getFNV1a64(limitedTupleKey.toString()));
			limitedTupleKey = new StringBuilder("");
		} else if ((o instanceof Fact && "tuple".equals(((Fact) o).getType())) && (!((Fact) o).getParentTuple().equals(((Fact) o).getUniqueCode()))) {
			// Any other tuple only appends its name and namespace; the hash is left to the
			// enclosing tuple that ends later.
			Fact fact = (Fact) o;
			limitedTupleKey.append(localName).append(uri);
		}
	}
}
