/*
 * Walks every context the XBRL API exposes and hands each one to process for the rules attached to
 * this root processor. Before the loop it stores the API's grammar store in the score book. While
 * iterating it sets a score-book flag that is true only for the final context, so downstream rules
 * can tell when they are on the last one. A running count of contexts serves as the iterator
 * position, and the count and elapsed milliseconds are logged at the end. A nested holder type
 * describes a dimension-domain-member pair as either an explicit or a typed variant.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextProcessor<R extends Context> extends AbstractRootProcessor<Context> {
	/**
	 * Score-book key under which validate stores the API's grammar store, written before any
	 * context is processed so every rule can read it.
	 */
	public static final String SCHEMA_GRAMMAR_KEY = "GrammarStore";
	/**
	 * Counts contexts handed to process and is the value getIteratorPosition returns; nothing here
	 * resets it, so it keeps growing over repeated validate calls.
	 */
	private int index = 0;
	public static final String LAST_CONTEXT = "LAST_CONTEXT";
	private static final Logger logger = LogManager.getLogger(ContextProcessor.class);
	public ContextProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi) getApi();
		getScoreBook().updateScore(SCHEMA_GRAMMAR_KEY, api.getGrammarStore());
		Iterator<Context> contexts = api.getContexts();
		long l = System.currentTimeMillis();
		while (contexts.hasNext()) {
			Context context = contexts.next();
			// Written before process so rules see the flag for the current context: with three
			// contexts it is false, false, true, and with a single context it is true at once.
			getScoreBook().updateScore(LAST_CONTEXT, !contexts.hasNext());
			index++;
			process(context);
		}
		logger.info("Context count......" + index);
		// Elapsed wall-clock milliseconds measured from just before the loop began.
		logger.info("Context_validate ...../" + (System.currentTimeMillis() - l));
	}

	/**
	 * Pairs a dimension with its member as either an explicit or a typed variant;
	 * isExplicitDimension says which field a caller should read, and nothing here keeps the flag
	 * and the two fields in step.
	 */
	public static class DimensionDomainMember {
		boolean isExplicitDimension = false;
		ExplicitDimensionDomainMember explicitDimensionDomainMember;
		TypedDimensionDomainMember typedDimensionDomainMember;

		public TypedDimensionDomainMember getTypedDimensionDomainMember() {
			return typedDimensionDomainMember;
		}

		public void setTypedDimensionDomainMember(TypedDimensionDomainMember typedDimensionDomainMember) {
			this.typedDimensionDomainMember = typedDimensionDomainMember;
		}

		public ExplicitDimensionDomainMember getExplicitDimensionDomainMember() {
			return explicitDimensionDomainMember;
		}

		public void setExplicitDimensionDomainMember(ExplicitDimensionDomainMember explicitDimensionDomainMember) {
			this.explicitDimensionDomainMember = explicitDimensionDomainMember;
		}

		public boolean isExplicitDimension() {
			return isExplicitDimension;
		}

		public void setExplicitDimension(boolean isExplicitDimension) {
			this.isExplicitDimension = isExplicitDimension;
		}

		public static class ExplicitDimensionDomainMember {
			private QName dimensionName = null;
			private QName domainMember = null;
			private Concept dimension = null;
			private Concept member = null;

			public ExplicitDimensionDomainMember(QName dimensionName, QName domainMember, Concept dimension, Concept member) {
				this.dimensionName = dimensionName;
				this.domainMember = domainMember;
				this.dimension = dimension;
				this.member = member;
			}

			public ExplicitDimensionDomainMember() {
				super();
			}

			public QName getDimensionName() {
				return dimensionName;
			}

			public void setDimensionName(QName dimensionName) {
				this.dimensionName = dimensionName;
			}

			public QName getDomainMember() {
				return domainMember;
			}

			public void setDomainMember(QName domainMember) {
				this.domainMember = domainMember;
			}

			public Concept getDimension() {
				return dimension;
			}

			public void setDimension(Concept dimension) {
				this.dimension = dimension;
			}

			public Concept getMember() {
				return member;
			}

			public void setMember(Concept member) {
				this.member = member;
			}
		}

		public static class TypedDimensionDomainMember {
			private QName dimensionName = null;
			private String domain = null;
			private Concept dimension = null;
			private XMLElement member = null;

			/**
			 * The member argument is cast to XMLElement, so passing a Concept that is not an
			 * XMLElement throws ClassCastException; the domainMember argument is kept as the
			 * domain string.
			 */
			public TypedDimensionDomainMember(QName dimensionName, String domainMember, Concept dimension, Concept member) {
				this.dimensionName = dimensionName;
				this.domain = domainMember;
				this.dimension = dimension;
				this.member = (XMLElement) member;
			}

			public TypedDimensionDomainMember() {
				super();
			}

			public QName getDimensionName() {
				return dimensionName;
			}

			public void setDimensionName(QName dimensionName) {
				this.dimensionName = dimensionName;
			}

			public String getDomain() {
				return domain;
			}

			public void setDomain(String domainMember) {
				this.domain = domainMember;
			}

			public Concept getDimension() {
				return dimension;
			}

			public void setDimension(Concept dimension) {
				this.dimension = dimension;
			}

			public XMLElement getMember() {
				return member;
			}

			public void setMember(XMLElement member) {
				this.member = member;
			}
		}
	}

	/**
	 * Reports how many contexts have been handed to process so far.
	 */
	@Override
	public int getIteratorPosition() {
		return index;
	}
}
