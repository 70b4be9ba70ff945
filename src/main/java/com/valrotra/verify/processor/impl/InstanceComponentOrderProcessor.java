/*
 * Collects the first and last occurrence of each instance component kind (facts, contexts, units,
 * footnote links, schemaRefs, linkbaseRefs, arcroleRefs, roleRefs) from the XBRL API and tags each
 * one with a kind label. It then sorts them by source position and hands the whole ordered list to
 * process in a single call. ComponentOrder wraps each entity with its label and defines the
 * ordering, and its toString yields the label so downstream code can read the sequence of kinds.
 * An IOException from any of the API lookups ends the run before process is called.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstanceComponentOrderProcessor <R extends List<InstanceComponentOrderProcessor.ComponentOrder>> extends AbstractRootProcessor<List<InstanceComponentOrderProcessor.ComponentOrder>>{

	public InstanceComponentOrderProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi)getApi();
		List<ComponentOrder> instanceComponenentList;
		try {
			// The list is filled in a fixed kind order, but only the later sort decides the final
			// sequence.
			instanceComponenentList = new ArrayList<>();
			List<Fact> factList =  api.getFirstAndLastFact();
			for(Fact fact:factList){
				instanceComponenentList.add(new ComponentOrder(fact,"fact"));
			}
			List<Context> contextList =  api.getFirstAndLastContext();
			for(Context context:contextList){
				instanceComponenentList.add(new ComponentOrder(context,"context"));
			}
			List<Unit> unitList =  api.getFirstAndLastUnit();
			for(Unit unit:unitList){
				instanceComponenentList.add(new ComponentOrder(unit,"unit"));
			}
			
			List<FootnoteLink> footnoteList =  api.getFirstAndLastFootnote();
			for(FootnoteLink footnoteLink:footnoteList){
				instanceComponenentList.add(new ComponentOrder(footnoteLink,"footnote"));
			}
			List<SchemaRef> schemaRefList =  api.getFirstAndLastSchemaRef();
			for(SchemaRef schemaRef:schemaRefList){
				instanceComponenentList.add(new ComponentOrder(schemaRef,"schemaRef"));
			}
			List<LinkbaseRef> linkbaseRefList =  api.getFirstAndLastLinkbaseRef();
			for(LinkbaseRef linkbaseRef:linkbaseRefList){
				instanceComponenentList.add(new ComponentOrder(linkbaseRef,"linkbaseRef"));
			}
			List<ArcroleRef> arcroleRefList =  api.getFirstAndLastArcroleRef();
			for(ArcroleRef arcroleRef:arcroleRefList){
				instanceComponenentList.add(new ComponentOrder(arcroleRef,"arcroleRef"));
			}
			List<RoleRef> roleRefList =  api.getFirstAndLastRoleRef();
			for(RoleRef roleRef:roleRefList){
				instanceComponenentList.add(new ComponentOrder(roleRef,"roleRef"));
			}
			Collections.sort(instanceComponenentList); 
			process(instanceComponenentList);
		} catch (IOException e) {
			// On failure the stack trace is printed and process is not invoked, so no ordering is
			// handed on for this document.
			e.printStackTrace();
		}
	}

	@Override
	public int getIteratorPosition() {
		// The component list is processed as a single item, so there is no position to report.
		return 0;
	}
	
	
	/**
	 * Pairs an entity with a kind label; natural ordering is by source line, then column.
	 */
	public static final class ComponentOrder implements Comparable<ComponentOrder>{
		private final XBRLEntity entity;
		private final String type;
		
		public ComponentOrder(XBRLEntity entity,String type){
			this.entity = entity;
			this.type   = type;
		}

		@Override
		public int compareTo(ComponentOrder o) {
			// On the same line the columns decide, e.g. columns 12 and 30 give -1 for the entity
			// at column 12.
			if(entity.getLineNumber()==o.entity.getLineNumber()){
				return entity.getColNumber() > o.entity.getColNumber() ? 1 : -1;
			}
			else{
				return entity.getLineNumber() > o.entity.getLineNumber() ? 1 : -1;
			}
		}
		
		@Override
		public String toString(){
			return type;
		}

		public XBRLEntity getEntity() {
			return entity;
		}
	}
}
