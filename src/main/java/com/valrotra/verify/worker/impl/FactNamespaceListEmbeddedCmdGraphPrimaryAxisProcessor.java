/*
 * Decides per fact whether to pass the fact, namespaces, embedded command rows and graph on to
 * process. validate calls checkForPrimaryAxisOnRows and forwards only on false, passing that false
 * as the fifth argument. The check reads rows after the header and resolves the header's first
 * token as an extended link role through the XBRL API. It then inspects the role type's
 * definition.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class  FactNamespaceListEmbeddedCmdGraphPrimaryAxisProcessor<R extends Fact, S extends  List<Namespace>, T extends List<String[]>,
U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, V extends Boolean> 
	extends AbstractPentaProcessor<Fact, List<Namespace>, List<String[]>, Graph<NVerticeConcept, NArc<NVerticeConcept>>, Boolean> {
	
	public FactNamespaceListEmbeddedCmdGraphPrimaryAxisProcessor(Engine engine, Worker worker){
		super(engine,worker);
	}
	
	@Override
	public void validate(Fact fact, List<Namespace> namespaceList, List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		
		Boolean addErrorStatus = checkForPrimaryAxisOnRows(embeddedCMD);
		
		// Any true result, including the no-match and exception paths, stops the fact here.
		if(!addErrorStatus)
			process(fact, namespaceList, embeddedCMD, graph, addErrorStatus);
	}

	@Override
	public int getIteratorPosition() {		
		return 0;
	}
	
	
	private boolean checkForPrimaryAxisOnRows(List<String[]> embeddedCMD){
		//TODO: move this into the scorebox and pre-populate by using AssembledContext....
		XBRLApi api = (XBRLApi)getApi();
		try {
			// Only the first row after row 0 whose tokens are column then primary decides. A role
			// definition containing {Elements} gives false; any other definition gives true.
			for(int i=1 ; i < embeddedCMD.size() ; i++){
				if("column".equals(embeddedCMD.get(i)[0].trim()) && embeddedCMD.get(i).length > 1 && "primary".equals(embeddedCMD.get(i)[1].trim())){
					ExtendedLink el = getExtendedLink(embeddedCMD.get(0)[0].trim(), api);
					RoleRef roleRef = api.getRoleRef(el);
					RoleType roleType = api.getRoleType(roleRef);
					if(roleType.getDefinition().contains("{Elements}")){
						return false;
					}
					else{
						return true;
					}
				}
			}
		} catch (IOException | MultipleResultException e) {
			e.printStackTrace();
			// API failures are printed and treated like a non-matching definition.
			return true;
		}
		return true;
	}
	
	/**
	 * A linear scan returning the first extended link whose role equals the given string, or null
	 * when none does.
	 */
	private ExtendedLink getExtendedLink(String role, XBRLApi api){
		Iterator<ExtendedLink> extendedLinks = api.getExtendedLinks();
		while(extendedLinks.hasNext()){
			ExtendedLink el = extendedLinks.next();
			if(role.equals(el.getRole())){
				return el;
			}
		}
		return null;
	}
}
