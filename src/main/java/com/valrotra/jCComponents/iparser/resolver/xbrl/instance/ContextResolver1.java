/*
 * Builds an in-memory Context from the SAX events of an XBRL context element and derives hash keys
 * for it. startToken creates or looks up the Context, Entity, Period, Scenario and dimension
 * members and attaches each to its Token, appending one code character per recognised element to
 * structuralSequence. endToken fills in values read with getValue() and feeds them into the key
 * buffers. The segsce flag splits handling between context-level children and the content of a
 * segment or scenario, where other elements are written back into otherMember as XML text. At the
 * context end tag the buffers are hashed into the context's limited keys.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.iparser.resolver.xbrl.ResolverUtils;
import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.melmetro.util.hash.FNV;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContextResolver1 extends XBRLResolver {
	private static Logger logger = Logger.getLogger(ContextResolver1.class);

	/**
	 * Incremented for every start tag; at the context end tag it only sets the initial capacity of
	 * the key builder.
	 */
	private int structuralLength = 0;

	/**
	 * Key strings of explicit and typed members, sorted at the context end tag so that member
	 * order in the document does not change limitedPKey.
	 */
	private List<String> exty = new ArrayList<String>(5);

	/**
	 * XML text rebuilt from elements inside a segment or scenario that no branch recognises,
	 * including typed-member content, later parsed into a document fragment.
	 */
	private StringBuilder otherMember = new StringBuilder("");

	/**
	 * Length of otherMember when the current typed member opened.
	 */
	private int typedMemberStart = 0;

	/**
	 * One character per recognised element in document order: 1 entity, 2 identifier, 3 segment, 4
	 * scenario, 5 explicitMember, 6 typedMember, 7 period, 8 instant, 9 startDate, 0 endDate, and
	 * a for an unrecognised element that starts while none is counted as open.
	 */
	private StringBuilder structuralSequence = new StringBuilder(
			"");

	/**
	 * Normalised text of the current typed member's child elements, read and cleared at the
	 * typedMember end tag.
	 */
	private StringBuilder typedDomainMemberVals = new StringBuilder(
			"");

	/**
	 * Count of open unrecognised elements; decremented only at end tags whose nearest ancestor
	 * carrying an object is a segment, scenario or typed member. It decides when 'a' is added to
	 * the sequence.
	 */
	private int otherMemberTracker = 0;

	/**
	 * Running position passed to setOrder for each explicit or typed member; pre-incremented, so
	 * the first member gets 1.
	 */
	private int order = 0;
	/**
	 * flag set while inside a segment or scenario of the context
	 */
	private boolean segsce = false;

	/**
	 * key generation strings for various attributes so that limited
	 * primary keys can be generated for the data within xbrl:context
	 */
	private StringBuilder entityIdentityKeyString = new StringBuilder();

	/**
	 * Period namespace and element names plus date text, hashed into the period key.
	 */
	private StringBuilder periodKeyString = new StringBuilder();

	/**
	 * Dimensional and non-dimensional segment content, hashed into the complete segment key.
	 */
	private StringBuilder completeSegmentKeyString = new StringBuilder();

	/**
	 * Dimensional and non-dimensional scenario content, hashed into the complete scenario key.
	 */
	private StringBuilder completeScenarioKeyString = new StringBuilder();

	/**
	 * Only the serialised non-dimensional segment content, hashed into the non-XDT segment key.
	 */
	private StringBuilder nonXdtSegmentKeyString = new StringBuilder();

	/**
	 * Only the serialised non-dimensional scenario content, hashed into the non-XDT scenario key.
	 */
	private StringBuilder nonXdtScenarioKeyString = new StringBuilder();

	/**
	 * Copies of otherMember taken at end tags whose nearest object-carrying ancestor is the
	 * segment or scenario. They are moved into the non-XDT and complete keys when that segment or
	 * scenario closes.
	 */
	private StringBuilder otherMemberSegSce = new StringBuilder("");

	public ContextResolver1() {
	}

	public ContextResolver1(Helper helper) {
		super(helper);
	}

	@Override
	public void startToken(Token t, String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		// Counted before the element is classified, so every start tag adds to it, including
		// duration and forever.
		++structuralLength;
		/**
		 * Start of context declaration
		 */
		if ("context".equals(localName) && !segsce) {
			Context context = new ContextImpl("MEMORY");
			context.setHasScenario(false);
			context.setId(atts.getValue("id"));
			/* Populating other attributes of context */
			context.setDimensional(0);
			super.initializeXBRLToken(uri, localName, qName, atts, (XBRLEntity) context);
			/**
			 * unique code is built from the line and column position
			 */
			context.setUniqueCode(new StringBuilder(String.valueOf(context
					.getLineNumber())).append(":").append(
					context.getColNumber()).toString());
			t.set(context);
		} else if ("entity".equals(localName) && !segsce) {
			// This branch and the ones below cast getBase().get() to Context, so a Context must be
			// the base object when these tags arrive.
			Entity entity = new EntityImpl("MEMORY");
			/* 1. Entity */
			((Context) getBase().get()).setEntity(entity);
			entity.setHasSegment(false);
			t.set(entity);
			/* Structural Sequence */
			structuralSequence.append("1");
			// The entity key starts with the entity element's namespace and name; the identifier
			// scheme and then its value follow.
			entityIdentityKeyString.append(uri).append(localName);
		} else if ("identifier".equals(localName) && !segsce) {
			Entity entity = ((Context) getBase().get()).getEntity();
			/* Populate identifier scheme; the value is set in endToken */
			entity.setIdentifierScheme(atts.getValue("scheme"));
			t.set(entity);
			/* Structural Sequence */
			structuralSequence.append("2");
			entityIdentityKeyString.append(atts.getValue("scheme"));
		} else if ("segment".equals(localName) && !segsce) {
			Context context = (Context) getBase().get();
			Entity entity = context.getEntity();
			entity.setHasSegment(true);
			// No segment is created here; the token gets whatever the entity already returns from
			// getSegment().
			t.set(entity.getSegment());
			/* Structural Sequence */
			structuralSequence.append("3");
			// Until the matching end tag, startToken handles only explicitMember, typedMember and
			// the generic branch.
			segsce = true;
		} else if ("scenario".equals(localName) && !segsce) {
			Scenario scenario = new ScenarioImpl("MEMORY");
			Context context = (Context) getBase().get();
			context.setScenario(scenario);
			context.setHasScenario(true);
			t.set(scenario);
			/* Structural Sequence */
			structuralSequence.append("4");
			segsce = true;
		} else if ("explicitMember".equals(localName) && segsce) {
			ExplicitMember explicitMember = new ExplicitMemberImpl(
					"MEMORY");
			if (atts.getValue("dimension") != null) {
				// The prefixed dimension name is resolved by helper.getQName and copied into the
				// model's own QNameImpl.
				QName qN = helper.getQName(atts.getValue("dimension"));
				explicitMember.setDimensionName(new QNameImpl(qN
						.getNamespaceURI(), qN.getLocalPart(), qN.getPrefix()));
			}

			explicitMember.setOrder(++order);
			t.set(explicitMember);

			Context context = (Context) getBase().get();
			// Any explicit or typed member marks the whole context as dimensional (1); it starts
			// at 0 when the context opens.
			context.setDimensional(1);
			super.initializeXBRLToken(uri, localName, qName, atts,
					explicitMember);
			t.setImmediate(true);
			/* Structural Sequence */
			structuralSequence.append("5");
		} else if ("typedMember".equals(localName) && segsce) {
			TypedMember typedMember = new TypedMemberImpl("MEMORY");
			if (atts.getValue("dimension") != null) {
				QName qN = helper.getQName(atts.getValue("dimension"));
				typedMember.setDimensionName(new QNameImpl(qN.getNamespaceURI(),
						qN.getLocalPart(), qN.getPrefix()));
			}
			t.set(typedMember);
			// Marks where this typed member's serialised children will begin in otherMember.
			// endToken can then cut out just them, even when otherMember already holds earlier
			// segment or scenario content.
			typedMemberStart = otherMember.length();
			typedMember.setOrder(++order);

			Context context = (Context) getBase().get();
			context.setDimensional(1);
			super.initializeXBRLToken(uri, localName, qName, atts, typedMember);
			t.setImmediate(true);
			/* Structural Sequence */
			structuralSequence.append("6");
		} else if ("period".equals(localName) && !segsce) {
			Period period = new PeriodImpl("MEMORY");
			((Context) getBase().get()).setPeriod(period);
			t.set(period);
			/* Structural Sequence */
			structuralSequence.append("7");
			// The period key starts with the period element's namespace and name; each date
			// element's end tag adds its own name and text.
			periodKeyString.append(uri).append(localName);
		} else if ("instant".equals(localName) && !segsce) {
			/* Start Period Instant */
			/* Structural Sequence */
			structuralSequence.append("8");
		} else if ("startDate".equals(localName) && !segsce) {
			/* Start Period StartDate */
			/* Structural Sequence */
			structuralSequence.append("9");
		} else if ("endDate".equals(localName) && !segsce) {
			/* Start Period EndDate */
			/* Structural Sequence */
			structuralSequence.append("0");
		} else if (("duration".equals(localName) || "forever".equals(localName)) && !segsce) {
			// A duration or forever start tag adds nothing to the sequence or the keys.
			return;
		} else {
			// Generic branch: any other element is written back into otherMember as a start tag,
			// with its attribute values XML-escaped. This also covers elements outside segment and
			// scenario.
			if (otherMemberTracker == 0)
				/* Structural Sequence */
				structuralSequence.append("a");

			otherMemberTracker++;
			otherMember.append(Constants.OPEN_TAG).append(qName);
			// Attributes keep their qualified names, so prefixes in the rebuilt text match the
			// source.
			for (int i = 0; i < atts.getLength(); i++) {
				otherMember.append(" ");
				otherMember.append(atts.getQName(i)).append("=\"")
						.append(StringEscapeUtils.escapeXml(atts.getValue(i)))
						.append("\"");
			}
			otherMember.append(Constants.CLOSE_TAG);
		}
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName)
			throws SAXException {
		// Context end tag: every child element has closed by now, so all key buffers are complete.
		if ("context".equals(localName) && !segsce) {
			Context context = (Context) getBase().get();
			Period period = context.getPeriod();

			// Key string is end date, start date and instant (each empty when absent), then a
			// scenario flag and a segment flag where 0 means present, then the sorted member
			// strings. For example, a duration context with a segment and no scenario gives
			// endDate + startDate + '10' followed by its members.
			StringBuilder limitedPKey = new StringBuilder(structuralLength);
			limitedPKey
					.append(period.getEndDate() == null ? ""
							: period.getEndDate())
					.append(
							period.getStartDate() == null ? ""
									: period.getStartDate())
					.append(
							period.getInstantDate() == null ? ""
									: period.getInstantDate()).append(
							context.hasScenario() ? 0 : 1).append(
							context.getEntity().hasSegment() ? 0 : 1);

			/**
			 * sorting dimension vals
			 */
			Collections.sort(exty);
			for (String dimen : exty) {
				limitedPKey.append(dimen);
			}

			// Each limited key is FNV.getFNV1a64 applied to one buffer's text; the structural
			// sequence is stored as plain text.
			context.setLimitedPKey(FNV.getFNV1a64(limitedPKey.toString()));
			context.setPeriodLimitedPKey(FNV.getFNV1a64(periodKeyString
					.toString()));
			context
					.setEntityIdentityLimitedPKey(FNV
							.getFNV1a64(entityIdentityKeyString.toString()));
			context
					.setCompleteSegmentLimitedPKey(FNV
							.getFNV1a64(completeSegmentKeyString.toString()));
			context
					.setCompleteScenarioLimitedPKey(FNV
							.getFNV1a64(completeScenarioKeyString.toString()));
			context
					.setNonXDTSegmentLimitedPKey(FNV
							.getFNV1a64(nonXdtSegmentKeyString.toString()));
			context
					.setNonXDTScenarioLimitedPKey(FNV
							.getFNV1a64(nonXdtScenarioKeyString.toString()));

			context.setStructuralSequence(structuralSequence.toString());
		} else if ("instant".equalsIgnoreCase(token.getIdentity()) && !segsce) {
			/* getValue Period Instant */
			Period p = ((Context) getBase().get()).getPeriod();
			// Instant, forever and startDate set the period type; endDate leaves the type as
			// startDate set it. Each of these, and duration, adds namespace, name and text to the
			// period key.
			p.setInstantDate(getValue());
			p.setPeriodType("instant");
			periodKeyString.append(uri).append(localName).append(getValue());
		} else if ("forever".equals(token.getIdentity()) && !segsce) {
			/* getValue Period forever */
			Period p = ((Context) getBase().get()).getPeriod();
			p.setPeriodType("forever");
			periodKeyString.append(uri).append(localName).append(getValue());
		} else if ("startDate".equals(token.getIdentity()) && !segsce) {
			/* getValue Period StartDate */
			Period p = ((Context) getBase().get()).getPeriod();
			p.setPeriodType("duration");
			p.setStartDate(getValue());
			periodKeyString.append(uri).append(localName).append(getValue());
		} else if ("endDate".equals(token.getIdentity()) && !segsce) {
			/* getValue Period EndDate */
			Period p = ((Context) getBase().get()).getPeriod();
			p.setEndDate(getValue());
			periodKeyString.append(uri).append(localName).append(getValue());
		} else if ("duration".equals(localName) && !segsce) {
			periodKeyString.append(uri).append(localName).append(getValue());
			return;
		} else if ("scenario".equals(localName) && segsce) {
			segsce = false;
			// The collected other content becomes the scenario's other members via
			// ResolverUtils.getDocumentFragment. otherMember is then emptied so it cannot carry
			// over into a segment.
			if (otherMember.length() != 0) {
				((Context) getBase().get()).getScenario().setOtherMembers(
						ResolverUtils.getDocumentFragment(helper
								.getNamespaceRegistry(), otherMember
								.toString(), qName));
				otherMember.setLength(0);
			}
			if (otherMemberSegSce.length() != 0) {
				/* Non-dimensional scenario content goes into the scenario keys */
				nonXdtScenarioKeyString.append(otherMemberSegSce.toString());
				completeScenarioKeyString.append(otherMemberSegSce.toString());
				otherMemberSegSce.setLength(0);
			}
		} else if ("segment".equals(localName) && segsce) {
			segsce = false;
			// Same handover as for the scenario: the collected content becomes the segment's other
			// members and otherMember is emptied.
			if (otherMember.length() != 0) {
				((Context) getBase().get()).getEntity().getSegment()
						.setOtherMembers(
								ResolverUtils.getDocumentFragment(helper
										.getNamespaceRegistry(), otherMember
										.toString(), qName));
				otherMember.setLength(0);
			}
			if (otherMemberSegSce.length() != 0) {
				/* Non-dimensional segment content goes into the segment keys */
				nonXdtSegmentKeyString.append(otherMemberSegSce.toString());
				completeSegmentKeyString.append(otherMemberSegSce.toString());
				otherMemberSegSce.setLength(0);
			}
		} else if ("identifier".equals(localName) && !segsce) {
			/* Populate identifier value using getValue() method */
			((Context) getBase().get()).getEntity()
					.setIdentifierValue(getValue());
			// The identifier text completes the entity key after namespace, name and scheme.
			entityIdentityKeyString.append(getValue());
		} else if ("explicitMember".equals(localName) && segsce) {
			// The token still carries the ExplicitMember set at its start tag.
			Object o = unwrap(token);
			ExplicitMember explicitMember = (ExplicitMember) o;
			Context context = (Context) getBase().get();
			explicitMember.setContextRef(context.getId());
			String strQName = getValue();
			// Blank text leaves the domain member unset, so only the dimension contributes to the
			// member's key string.
			if (strQName != null && strQName.trim().length() != 0) {
				QName qN = helper.getQName(strQName);
				explicitMember.setDomainMember(new QNameImpl(qN
						.getNamespaceURI(), qN.getLocalPart(), qN.getPrefix()));
			}

			// Member key string is dimension URI plus local part, followed by domain URI plus
			// local part. The member's own limited key is hashed only when a domain member exists.
			String em = null;
			com.valrotra.jCComponents.xbrldm.xml.QName dname = explicitMember
					.getDimensionName();
			if (dname != null) {
				em = new StringBuilder(String.valueOf(dname.getUri())).append(
						dname.getLocalpart()).toString();
			}
			com.valrotra.jCComponents.xbrldm.xml.QName doname = explicitMember
					.getDomainMember();
			if (doname != null) {
				String temMem = new StringBuilder(String.valueOf(doname.getUri())).append(
						doname.getLocalpart()).toString();
				em = new StringBuilder(String.valueOf(em)).append(temMem).toString();
				explicitMember.setMemberLimitedPKey(FNV.getFNV1a64(em));
			}

			// Added to exty for the context key whenever either a dimension or a domain member was
			// found.
			if (em != null) {
				exty.add(em);
			}

			/* set parent context */
			Object obj = unwrap(getParent(token));
			/* check if scenario or segment */
			if (obj instanceof Segment) {
				// Parent code is the context's line:column code plus the container name, e.g.
				// '12:5segment'.
				explicitMember.setParentContext(new StringBuilder(String.valueOf(context
						.getUniqueCode())).append("segment").toString());
				completeSegmentKeyString.append(uri).append(localName).append(
						em == null ? "" : em);
			} else {
				explicitMember.setParentContext(new StringBuilder(String.valueOf(context
						.getUniqueCode())).append("scenario").toString());
				completeScenarioKeyString.append(uri).append(localName).append(
						em == null ? "" : em);
			}
		} else if ("typedMember".equals(localName) && segsce) {
			// The token still carries the TypedMember set at its start tag.
			Object o = unwrap(token);
			TypedMember typedMember = (TypedMember) o;
			Context context = (Context) getBase().get();
			typedMember.setContextRef(context.getId());
			// Here otherMember from typedMemberStart holds the typed member's serialised
			// children, which become its domain fragment.
			if (otherMember.length() > typedMemberStart) {
				// otherMember is cut back to typedMemberStart, so the typed content does not also
				// end up among the segment or scenario's other members.
				typedMember
						.setDomain(ResolverUtils.getDocumentFragment(helper
								.getNamespaceRegistry(), otherMember
								.substring(typedMemberStart)));
				otherMember.setLength(typedMemberStart);
			}

			// Read and cleared before use, so the next typed member starts with an empty value
			// buffer.
			String tempTypedDomainMemberVals = typedDomainMemberVals.toString();
			typedDomainMemberVals.setLength(0);

			// Typed members always add a string to exty, even an empty one when they have no child
			// text.
			exty.add(tempTypedDomainMemberVals);
			typedMember.setMemberLimitedPKey(FNV
					.getFNV1a64(tempTypedDomainMemberVals));

			/* set parent context */
			Object obj = unwrap(getParent(token));
			/* check if scenario or segment */
			com.valrotra.jCComponents.xbrldm.xml.QName dname = typedMember
					.getDimensionName();
			if (obj instanceof Segment) {
				typedMember.setParentContext(new StringBuilder(String.valueOf(context
						.getUniqueCode())).append("segment").toString());
				// The complete key gets namespace, element name, dimension URI and local part, and
				// the normalised typed values.
				completeSegmentKeyString.append(uri).append(localName).append(
						dname.getUri()).append(dname.getLocalpart()).append(
						tempTypedDomainMemberVals);
			} else {
				typedMember.setParentContext(new StringBuilder(String.valueOf(context
						.getUniqueCode())).append("scenario").toString());
				completeScenarioKeyString.append(uri).append(localName).append(
						dname.getUri()).append(dname.getLocalpart()).append(
						tempTypedDomainMemberVals);
			}
		} else {
			// Generic end tag: climbs to the nearest ancestor token that carries an object, since
			// the generic start branch sets none on its own tokens.
			Token ptoken = getParent(token);

			while (unwrap(ptoken) == null) {
				ptoken = getParent(ptoken);
			}
			Object obj = unwrap(ptoken);
			// Text is XML-escaped before it joins the rebuilt markup.
			String val = StringEscapeUtils.escapeXml(getValue());

			// Unrecognised elements whose nearest object-carrying ancestor is not a segment,
			// scenario or typed member stop here without changing the counter or buffers.
			if (!(obj instanceof Segment)
					&& !(obj instanceof Scenario)
					&& !(obj instanceof TypedMember))
				return;
			/* For typedMember only its children is used and not actual tag */
			otherMemberTracker--;
			// Closes the element in otherMember: its text, then its end tag, so a leaf becomes
			// start tag, value, end tag.
			otherMember.append(val).append(Constants.OPEN_END_TAG).append(qName)
					.append(Constants.CLOSE_TAG);

			// Typed-member values are normalised through the namespace registry before joining the
			// typed key.
			if (obj instanceof TypedMember)
				typedDomainMemberVals.append(ResolverUtils
						.getXBRLNormalizedValue(val, helper.getNamespaceRegistry()));
			/*
			 * For trace of non typed member added for segment and scenario
			 */
			if (!(obj instanceof TypedMember)) {
				otherMemberSegSce.append(otherMember);
			}
		}
	}

}
