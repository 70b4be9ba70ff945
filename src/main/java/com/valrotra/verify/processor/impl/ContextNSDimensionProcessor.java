/*
 * Breaks each context into its dimension/member pairs and hands each pair to process as a new
 * DimensionDomainMember. It gathers explicit members from the entity segment and then the
 * scenario, and typed members in the same order. All explicit pairs are processed before any typed
 * pair. Dimension and member concepts are resolved by namespace and local name through getConcept,
 * which caches hits in a map that lasts for the life of the instance and is shared across
 * contexts.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.processor.impl.ContextProcessor.DimensionDomainMember;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextNSDimensionProcessor<R extends Context, S extends DimensionDomainMember> 
		extends AbstractSecProcessor<Context, DimensionDomainMember> {

	/**
	 * Grows over the life of the processor and is never cleared. Only concepts that were found are
	 * stored, so a name that fails to resolve is looked up again each time it appears.
	 */
	private HashMap<QName, Concept> conceptMap = new HashMap<QName, Concept>();

	private static final Logger LOGGER = LogManager.getLogger(ContextNSDimensionProcessor.class);

	public ContextNSDimensionProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Context context) {

		XBRLApi api = (XBRLApi) getApi();

		Concept concept = null;

		DimensionDomainMember objDimensionDomainMember = null;
		DimensionDomainMember.ExplicitDimensionDomainMember objExplicitDim = null;
		DimensionDomainMember.TypedDimensionDomainMember objTypedDim = null;
		XMLElement element = null;

		List<ExplicitMember> listExplicitMembers = new ArrayList<ExplicitMember>();
		List<TypedMember> listTypedMembers = new ArrayList<TypedMember>();
		List<QName> dimList = null;

		// Reads the segment through getEntity without a null check, so the context must have a
		// non-null entity. A null segment, a missing scenario or a null member list simply adds
		// nothing.
		if (context.getEntity().getSegment() != null			
				&& context.getEntity().getSegment().getExplicitMembers() != null) {
			listExplicitMembers.addAll(context.getEntity().getSegment().getExplicitMembers());
		}
		if (context.getScenario() != null				
					&& context.getScenario().getExplicitMembers() != null) {
			listExplicitMembers.addAll(context.getScenario().getExplicitMembers());
		}
		if (context.getEntity().getSegment() != null			
				&& context.getEntity().getSegment().getTypedMembers() != null) {
			listTypedMembers.addAll(context.getEntity().getSegment().getTypedMembers());

		}
		if (context.getScenario() != null
				&& context.getScenario().getTypedMembers() != null) {
			listTypedMembers.addAll(context.getScenario().getTypedMembers());
		}

		// Each pair gets fresh objects, so any pair that process keeps is not changed by later
		// iterations.
		for (ExplicitMember explicitMember : listExplicitMembers) {
			dimList = new ArrayList<QName>();
			dimList.add(explicitMember.getDimensionName());
			dimList.add(explicitMember.getDomainMember());

			objDimensionDomainMember = new DimensionDomainMember();
			objExplicitDim = new DimensionDomainMember.ExplicitDimensionDomainMember();
			// Resolves the dimension concept; the value of concept is then replaced by the member
			// concept below. Either one may be null when the API finds no match.
			concept = getConcept(explicitMember.getDimensionName().getUri(),
					explicitMember.getDimensionName().getLocalpart());
			objExplicitDim.setDimensionName(explicitMember.getDimensionName());
			objExplicitDim.setDimension(concept);
			concept = getConcept(explicitMember.getDomainMember().getUri(),
					explicitMember.getDomainMember().getLocalpart());
			objExplicitDim.setDomainMember(explicitMember.getDomainMember());
			objExplicitDim.setMember(concept);
			// Marks the pair as explicit. ContextNSDimensionDefaultProcessor acts only on pairs
			// whose explicit part is set.
			objDimensionDomainMember.setExplicitDimension(true);
			objDimensionDomainMember.setExplicitDimensionDomainMember(objExplicitDim);
			process(context, objDimensionDomainMember);
		}

		// Typed pairs never get the explicit flag or an explicit part, only the typed part set
		// below.
		for (TypedMember typedMember : listTypedMembers) {
			objDimensionDomainMember = new DimensionDomainMember();
			objTypedDim = new DimensionDomainMember.TypedDimensionDomainMember();
			
			concept = getConcept(typedMember.getDimensionName().getUri(),typedMember.getDimensionName().getLocalpart());
			
			objTypedDim.setDimensionName(typedMember.getDimensionName());
			objTypedDim.setDimension(concept);
			objTypedDim.setDomain(typedMember.getDomain());
			try {
				// The typed domain element is looked up only when the dimension concept resolved
				// and has a typed domain reference; otherwise the member stays unset.
				if(concept!=null && concept.getTypedDomainRef()!=null){
					element = api.getTypedDomainRefConcept(concept);
					objTypedDim.setMember(element);
				}
				
			} catch (IOException | URISyntaxException e) {
				// A failed lookup is only logged, and the pair is still processed below without a
				// member element.
				LOGGER.error(e, e);
			}
			objDimensionDomainMember.setTypedDimensionDomainMember(objTypedDim);

			process(context, objDimensionDomainMember);
		}
	}

	/** Looks up a concept by namespace and local name, caching hits per QName. */
	private Concept getConcept(String uri, String localPart) {
		Concept concept = null;
		XBRLApi api = (XBRLApi) getApi();
		// A key built from the namespace and local name. A hit depends on QNameImpl equality for
		// the same pair of strings.
		QNameImpl q = new QNameImpl(uri, localPart, null);
		concept = conceptMap.get(q);
		if (concept == null) {
			// The API takes the local name first and the namespace second, the reverse of this
			// method's parameters.
			concept = api.getConceptByURI(localPart, uri);
			// A null result is not cached, so unknown names are not stored in the map.
			if(concept != null){
				conceptMap.put(q, concept);
			}
		}
		
		return concept;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
