/*
 * Keeps metadata documents as vertices of a directed graph, with an edge from each extending
 * document to the one it extends, and remembers the first parentless document as the primary one.
 * relate builds the graph, and getExtendedMetaDataOf returns one vertex's edge targets, which lets
 * a caller walk down from the primary document.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.datastructure.GeneralGraph;
import com.valrotra.jCComponents.datastructure.StandardEdge;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.processor.metadata.DiscoverableMetaDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiscoverableMetaDataSetImpl implements DiscoverableMetaDataSet {
	private BaseGraph<MetaData, StandardEdge<MetaData>> g = (BaseGraph) new GeneralGraph(StandardEdge.class);
	private MetaData primaryMD = null;
	
	
	@Override
	public List<MetaData> getExtendedMetaDataOf(MetaData metaData) {
		// Targets come back in the iteration order of the edge set, in a new list on each call.
		Set<StandardEdge<MetaData>> edges = g.outgoingEdgesOf(metaData);
		List<MetaData> metadataList = new ArrayList<>();
		for (StandardEdge<MetaData> m: edges){
			metadataList.add(m.getTarget());
		}
		return metadataList;
	}

	@Override
	public MetaData getPrimaryMetaData() {
		return primaryMD;
	}

	@Override
	public boolean isExtending(MetaData from, MetaData to) {
		return false;
	}

	@Override
	public void relate(MetaData extending, MetaData extended) {
		if(extending==null && g.vertexSet().isEmpty()){
			//the first metadata without an extending parent becomes the primary one
			g.addVertex(extended);
			primaryMD = extended;
		}else if(extended!=null && extending!=null){
			g.addVertex(extended);
			StandardEdge<MetaData> se = new StandardEdge<MetaData>(extending, extended);
			g.addEdge(extending, extended, se);
		}
		
	}

	@Override
	public boolean hasMetaData(MetaData md) {
		return g.containsVertex(md);
	}
	
}
