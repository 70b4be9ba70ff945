package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.ixbrldm.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;

import java.util.Iterator;
import java.util.List;

/**
 * Queries over the inline XBRL documents of one validation: the ix elements by kind, lookups by
 * id, tupleRef and continuedAt, and the continuation chains. Lookups that find nothing give null;
 * list answers are never null.
 */
public interface IXBRLApi extends API {

	public Iterator<NonNumeric> getNonNumeric();

	public Iterator<NonFraction> getNonFraction();

	public Iterator<Fraction> getFraction();

	public Iterator<Numerator> getNumerator();

	public Iterator<Denominator> getDenominator();

	public Iterator<Tuple> getTuple();

	public Iterator<Continuation> getContinuation();

	public Iterator<Footnote> getFootnote();

	public Iterator<Relationship> getRelationships();

	public List<Exclude> getExclude();

	public List<Header> getHeader();

	public List<References> getReferences();

	public List<Resources> getResources();

	/**
	 * The entities of the ix:references and ix:resources sections.
	 */
	public List<IXBRLEntity> getReferenceResourceEntityList();

	public IXBRLEntity getIXBRLEntityById(String id);

	public Context getContextById(String id);

	public Unit getUnitById(String id);

	public Continuation getContinuationById(String id);

	/**
	 * @return the tuple with the given tupleID
	 */
	public Tuple getTupleByTupleId(String tupleId);

	/**
	 * @return the footnotes with the given footnoteIDs or ids, in the order of the refs
	 */
	public List<Footnote> getFootnoteList(List<String> footnoteRefs);

	/**
	 * @return the entities with the given ids, in the order of the refs
	 */
	public List<IXBRLEntity> getIXBRLEntityForRelationshipToref(List<String> toRefs);

	/**
	 * @return the entities nested in the entity with the given unique code
	 */
	public List<IXBRLEntity> getContentsList(String uniqueCode);

	/**
	 * @return the entities that carry a tupleRef
	 */
	public Iterator<IXBRLEntity> getIXBRLElementByTupleRef();

	/**
	 * @return the entities whose tupleRef is the given tupleID
	 */
	public List<IXBRLEntity> getIXBRLElementListForTupleRef(String tupleId);

	public boolean isIXBRLElementFoundForTupleRef(String tupleId);

	/**
	 * @return the entities that carry a continuedAt
	 */
	public Iterator<IXBRLEntity> getIXBRLElementByContinuedAt();

	/**
	 * @return the entity whose continuedAt is the given id
	 */
	public IXBRLEntity getIXBRLEntityByContinuedAt(String id);

	/**
	 * The continuation chain that starts at the nonNumeric or footnote with the given key (its id,
	 * or localName_line_col when it has none): the ids linked by continuedAt edges.
	 * 
	 * @return the chain, or null when no such element continues
	 */
	public BaseGraph<String, String> getContinuationChainGraph(String id);

	/**
	 * @return the concept of the fact as declared in the grammar, or null when it is not declared
	 */
	public Concept getConcept(NonNumeric nonNumeric);
}
