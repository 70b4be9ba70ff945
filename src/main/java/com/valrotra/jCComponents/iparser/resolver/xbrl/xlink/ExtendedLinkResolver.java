/*
 * Turns SAX events for XLink extended links into linkbase model objects: extended links, locators,
 * arcs, resources (labels, footnotes, references, custom) and titles, each placed on the current
 * token. startToken dispatches on the xlink:type attribute, and every child copies the role of its
 * enclosing extended link plus that link's position-based id. Footnote resources switch on a
 * capture mode held in instance fields, so nested markup and text are rebuilt as escaped HTML.
 * Calls must arrive in document order: startToken of the footnote, then its characters and nested
 * elements, then its endToken, which stores the captured text and resets the capture state.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.Footnote;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.Reference;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.FootnoteImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.FootnoteLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LabelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ReferenceImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ExtendedLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.TitleImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtendedLinkResolver extends XBRLResolver
{
	private static Logger logger = Logger.getLogger(ExtendedLinkResolver.class);
	
	/**
	 * Collects the rebuilt markup and escaped text of the footnote being read; it is emptied when
	 * that footnote's end tag is handled.
	 */
	private StringBuilder htmlContent = new StringBuilder("");
	/**
	 * Rebuilt for each arc: set to null when the arc starts and created only when the first
	 * unrecognised attribute appears, so an arc with no extra attributes gets a null list.
	 */
	private List<OtherAttribute> otherAttributeList = null;
	/**
	 * True from the start of a footnote resource until its end, while nested elements and text are
	 * copied into htmlContent.
	 */
	private boolean footnote = false;
	
	public ExtendedLinkResolver()
	{
		super();
	}

	public ExtendedLinkResolver(@SuppressWarnings("rawtypes") Helper helper)
	{
		super(helper);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts) throws SAXException {

		// Only the XLink-namespace type attribute is read; elements without it go to the final
		// else branch and count as content of their parent.
		String type = atts.getValue("http://www.w3.org/1999/xlink","type");
		String tmpValue = null;

		XBRLEntity xbrlEntity = null;
		
		if(type != null)
		{
			if(type.equals("extended"))
			{
				ExtendedLink link = null;
				
				// The property is set only when still empty, so the first extended link in a
				// document fixes it: a presentationLink in the linkbase namespace stores
				// "presentationLink", and a link in any other namespace stores the default link
				// type.
				if(helper.getDocumentProperty("linkbase_type") == null) {
					if("http://www.xbrl.org/2003/linkbase".equals(uri))
						helper.setDocumentProperty("linkbase_type", localName);
					else
						helper.setDocumentProperty("linkbase_type", LinkbaseType.defaultLink);
				}

				if(localName.equals(LinkbaseType.footnoteLink.name()))
					link = new FootnoteLinkImpl("MEMORY"); 
				else
					link = new ExtendedLinkImpl("MEMORY");
				
				link.setRole(atts.getValue("http://www.w3.org/1999/xlink","role"));
				// The id is the parser position as "line:col", for example "12:5"; locators, arcs
				// and resources copy it through getBase() as their extended id.
				link.setId(String.valueOf(helper.getPosition().getLineNumber()) + ":" +
						   String.valueOf(helper.getPosition().getColNumber()));
				link.setType(type);
				link.setTitle(atts.getValue("http://www.w3.org/1999/xlink","title"));

				token.set(link);
			}
			else if( "locator".equals(type))
			{
				Locator locator = new LocatorImpl("MEMORY");
				// The enclosing element must have been built as an ExtendedLink; otherwise the
				// cast throws.
				locator.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
					
				locator.setUniqueCode(String.valueOf(helper.getPosition().getLineNumber()) + ":" +
									  String.valueOf(helper.getPosition().getColNumber()));
				
				locator.setId(atts.getValue("id"));

				String href = atts.getValue("http://www.w3.org/1999/xlink","href");
				
				// Only a non-blank href on an element in the linkbase namespace is resolved
				// against the document and handed to helper.hoardURI; other hrefs are stored
				// exactly as written.
				if(href != null && !"".equals(href.trim()) && "http://www.xbrl.org/2003/linkbase".equals(uri))
				{
					try
					{
						URI hrefURI = helper.resolveURI(href);
						
						locator.setHref(hrefURI.toString());
						helper.hoardURI(hrefURI);
					}
					catch(XMLException xmle)
					{
						logger.error(href+"cannot be resolved.", xmle);
						// A failed resolution is logged and rethrown as a SAXException, which
						// stops the parse instead of leaving a locator with no usable href.
						throw new SAXException(href+"cannot be resolved.", xmle);
					}
					catch(URISyntaxException urise)
					{
						logger.error(href+"cannot be resolved.", urise);
						throw new SAXException(href+"cannot be resolved.", urise);
					}
				}
				else
					locator.setHref(href);
				
				locator.setRole(atts.getValue("http://www.w3.org/1999/xlink","role"));
				locator.setLabel(atts.getValue("http://www.w3.org/1999/xlink","label"));
				locator.setTitle(atts.getValue("http://www.w3.org/1999/xlink","title"));
				locator.setType(type);
				// getBase() is expected to hold the extended link being read, and its "line:col"
				// id ties this locator to it.
				ExtendedLink extendedLink = (ExtendedLink)getBase().get();
				locator.setExtendedId(extendedLink.getId());
					
				token.set(locator);
				token.setImmediate(true);
			}
			else if("arc".equals(type))
			{
				Arcs arc = new ArcsImpl("MEMORY");
				arc.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
				arc.setType("arc");
				
				String attrLocalName = null;
				// Cleared here so that attributes collected for an earlier arc are not attached to
				// this one.
				otherAttributeList = null;

				// Defaults that stay in place unless the element carries priority or usable
				// attributes.
				arc.setPriority(0);
				arc.setUsable(true);
				
				ExtendedLink extendedLink = (ExtendedLink)getBase().get();
				arc.setExtendedId(extendedLink.getId());

				for(int i = 0; i < atts.getLength(); ++i)
				{
					attrLocalName = atts.getLocalName(i);
					
					// XLink-namespace attributes that match none of these names are dropped; they
					// are never added to the other-attribute list.
					if ("http://www.w3.org/1999/xlink".equals(atts.getURI(i))) {
						if(attrLocalName.equals("arcrole"))
							arc.setArcRole(atts.getValue(i));
						else if (attrLocalName.equals("from"))
							arc.setFrom(atts.getValue(i));
						else if(attrLocalName.equals("to"))
							arc.setTo(atts.getValue(i));
						else if(attrLocalName.equals("title"))
							arc.setTitle(atts.getValue(i));
						else if(attrLocalName.equals("actuate"))
							arc.setActuate(atts.getValue(i));
						else if(attrLocalName.equals("show"))
							arc.setShow(atts.getValue(i));
					}
					else {
						if(attrLocalName.equals("priority")) {
							String priority = atts.getValue(i);
							// A blank priority gives 0; a non-numeric value throws
							// NumberFormatException out of this method.
							arc.setPriority((priority != null && !"".equals(priority.trim())) ? Integer.parseInt(atts.getValue(i)):0);
						}
						else if(attrLocalName.equals("id"))
							arc.setId(atts.getValue(i));
						else if(attrLocalName.equals("order")) {
							String order = atts.getValue(i);
							// Order is parsed as a double, so "1.5" gives 1.5 and a blank value
							// gives 0.0.
							arc.setOrder((order != null && !"".equals(order.trim())) ? Double.parseDouble(atts.getValue(i)):0.0);
						}
						else if(attrLocalName.equals("xlink:actuate"))
							arc.setActuate(atts.getValue(i));
						else if(attrLocalName.equals("use"))
							arc.setUse(atts.getValue(i));
						else if(attrLocalName.equals("xlink:show"))
							arc.setShow(atts.getValue(i));
						else if(attrLocalName.equals("contextElement"))
							arc.setContextElement(atts.getValue(i));
						else if(attrLocalName.equals("weight"))
							arc.setWeight(atts.getValue(i));
						else if(attrLocalName.equals("targetRole"))
							arc.setTargetRole(atts.getValue(i));
						else if(attrLocalName.equals("preferredLabel"))
							arc.setPreferredLabel(atts.getValue(i));
						else if(attrLocalName.equals("cyclesAllowed"))
							arc.setCycleAllowed(atts.getValue(i));
						else if(attrLocalName.equals("closed")) {
							tmpValue = atts.getValue(i);
							// Only "true" or "false", in any case, changes closed; any other value
							// leaves the arc's own setting unchanged.
							if("true".equalsIgnoreCase(tmpValue))
								arc.setClosed(true);
							else if("false".equalsIgnoreCase(tmpValue))
								arc.setClosed(false);
						}
						else if(attrLocalName.equals("usable")) {
							tmpValue = atts.getValue(i);
							// Usable starts as true and changes only for "true" or "false"; any
							// other value keeps the default.
							if("true".equalsIgnoreCase(tmpValue))
								arc.setUsable(true);
							else if("false".equalsIgnoreCase(tmpValue))
								arc.setUsable(false);
						}
					else {
						// other attribute
							if(atts.getLocalName(i) != null && !"".equals(atts.getLocalName(i))) {
								if(otherAttributeList == null)
									otherAttributeList = new ArrayList<OtherAttribute>(5);
								
								OtherAttribute otherAttribute = new OtherAttributeImpl("MEMORY");
								
								otherAttribute.setLocalPart(atts.getLocalName(i));
								otherAttribute.setNamespaceURI(atts.getURI(i));
								otherAttribute.setType(atts.getType(i));
								otherAttribute.setValue(atts.getValue(i));
								
								// A qName such as "xbrldt:foo" splits into two parts and yields
								// the prefix "xbrldt"; an unprefixed name gives one part and no
								// prefix.
								String[] arr = atts.getQName(i).split("\\:");
								if(arr.length == 2)
									otherAttribute.setPrefix(arr[0]);
								
								otherAttributeList.add(otherAttribute);
							}
						}
					}
				}

				arc.setOtherAttributeList(otherAttributeList);
				token.set(arc);
				token.setImmediate(true);
			}
			else if("resource".equals(type))
			{
				Resource resource = null;
				String role = atts.getValue("http://www.w3.org/1999/xlink", "role");
				
				// The element name picks the resource class; a footnote is also recognised by the
				// footnote role alone, and it turns on HTML capture for the elements and text
				// inside it.
				if("label".equals(localName))
					resource = new LabelImpl("MEMORY");
				else if("footnote".equals(localName) || "http://www.xbrl.org/2003/role/footnote".equals(role)) {
					this.footnote = true;
					resource = new FootnoteImpl("MEMORY"); 
				}
				else if ("reference".equals(localName)) {
					resource = new ReferenceImpl("MEMORY"); 
				}
				else
					resource = new CustomResourceImpl("MEMORY"); 
				
				// A failed role lookup is only logged, so the resource is still built, without an
				// extended link role.
				try {
					resource.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
				}
				catch(Exception e)
				{
					logger.error(e,e);
				}
				resource.setLabel(atts.getValue("http://www.w3.org/1999/xlink","label"));
				resource.setLang(atts.getValue("http://www.w3.org/XML/1998/namespace","lang"));
				resource.setRole(role);
				resource.setTitle(atts.getValue("http://www.w3.org/1999/xlink","title"));
				resource.setType(type);

				resource.setUniqueCode(String.valueOf(helper.getPosition().getLineNumber()) + ":" +
									   String.valueOf(helper.getPosition().getColNumber()));
				resource.setId(atts.getValue("id"));
				ExtendedLink extendedLink = (ExtendedLink)getBase().get();
				resource.setExtendedId(extendedLink.getId());

				token.set(resource);
				token.setImmediate(true);
			}
			else if("title".equals(type))
			{
				Title title = new TitleImpl("MEMORY");

				title.setType(type);
				
				Object parent = unwrap(getParent(token));
				title.setExtendedLinkRole(((ExtendedLink)parent).getRole());

				token.set(title);
				token.setImmediate(true);
			}
			else if(!uri.equalsIgnoreCase("http://www.xbrl.org/2006/ref"))
			{
				LinkbaseType.getValueOf(helper.getDocumentProperty("linkbase_type"));
				LinkbaseType footnoteLink = LinkbaseType.footnoteLink;
			}

			// Every element with an xlink:type gets the shared XBRL initialisation, and its unique
			// code is then set again to the current "line:col" position.
			xbrlEntity = (XBRLEntity)unwrap(token);

			super.initializeXBRLToken(uri, localName, qName, atts, xbrlEntity);
			
			xbrlEntity.setUniqueCode(String.valueOf(helper.getPosition().getLineNumber()) + ":" +
									 String.valueOf(helper.getPosition().getColNumber()));
		}
		else
		{
			unwrap(getParent(token));
			// An untyped element inside a footnote is written back as a start tag with its qName
			// and each attribute as name="value", with the value XML-escaped.
			if(this.footnote) {
				// markup inside a footnote is kept as HTML text
				htmlContent = htmlContent.append(Constants.OPEN_TAG)
					.append(qName);
				for (int i = 0; i < atts.getLength(); i++) {
					htmlContent.append(" ").append(atts.getQName(i))
						.append("=\"").append(StringEscapeUtils.escapeXml(atts.getValue(i))).append("\"");
				}
				htmlContent.append(Constants.CLOSE_TAG);
			}
		
		}
	}

	@Override
	public void charactersToken(Token token, char[] ch, int start, int length)
			throws SAXException {

		// Text is escaped so it stays valid inside the captured markup, e.g. "a<b" becomes
		// "a&lt;b".
		if(this.footnote) {
			// Text outside a footnote is not stored here; endToken reads it through getValue().
			htmlContent.append(StringEscapeUtils.escapeXml(new String(ch, start, length)));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		
		Token parenttoken = getParent(token);
		Object current = unwrap(token);
		Object parent = null;

		if(parenttoken != null) {
			parent = unwrap(parenttoken);
		}
		
		// A resource takes its text when it ends; for a footnote the captured HTML wins over the
		// plain text, and the plain text is used only when nothing was captured.
		if(current instanceof Resource)
		{
			String content = getValue();
			if(current instanceof Footnote) {
				content = (htmlContent.length() != 0) ? htmlContent.toString() : content;
				// Clearing the buffer and the flag here keeps the next resource from inheriting
				// this footnote's markup.
				htmlContent.setLength(0);
				this.footnote = false;
			}
			((Resource)current).setTextContent(content);
		}
		else if(localName.equals(LinkbaseType.footnoteLink))
		{
		}
		else if(parent instanceof Reference)
		{
			// A child element of a reference fills the field named by its local name with its
			// text, for example Chapter sets the chapter; names that match none of these are
			// ignored.
			Reference reference = (Reference)parent;
			if("Publisher".equals(localName))
				reference.setRefPublisher(getValue());
			else if("Name".equals(localName))
				reference.setRefName(getValue());
			else if("Number".equals(localName))
				reference.setRefNumber(getValue());
			else if("IssueDate".equals(localName))
				reference.setRefIssueDate(getValue());
			else if("Chapter".equals(localName))
				reference.setRefChapter(getValue());
			else if("Article".equals(localName))
				reference.setRefArticle(getValue());
			else if("Note".equals(localName))
				reference.setRefNote(getValue());
			else if("Section".equals(localName))
				reference.setRefSection(getValue());
			else if("Subsection".equals(localName))
				reference.setRefSubsection(getValue());
			else if("Paragraph".equals(localName))
				reference.setRefParagraph(getValue());
			else if("Subparagraph".equals(localName))
				reference.setRefSubparagraph(getValue());
			else if("Clause".equals(localName))
				reference.setRefClause(getValue());
			else if("Subclause".equals(localName))
				reference.setRefSubclause(getValue());
			else if("Appendix".equals(localName))
				reference.setRefAppendix(getValue());
			else if("Example".equals(localName))
				reference.setRefExample(getValue());
			else if("Page".equals(localName))
				reference.setRefPage(getValue());
			else if("Exhibit".equals(localName))
				reference.setRefExhibit(getValue());
			else if("Footnote".equals(localName))
				reference.setRefFootnote(getValue());
			else if("Sentence".equals(localName))
				reference.setRefSentence(getValue());
			else if("URI".equals(localName))
				reference.setRefURI(getValue());
			else if("URIDate".equals(localName))
				reference.setRefURIDate(getValue());

			// The child's token is set to the parent reference rather than to a new object.
			token.set(reference);
		} else {
			if(this.footnote) {
				// Closes a nested element in the captured footnote markup, matching the start tag
				// written in startToken.
				htmlContent.append(Constants.OPEN_END_TAG)
				.append(qName)
				.append(Constants.CLOSE_TAG);
			}
		}
	
	}

}
