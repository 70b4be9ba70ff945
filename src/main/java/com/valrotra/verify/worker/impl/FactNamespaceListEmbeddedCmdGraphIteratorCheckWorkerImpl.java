/*
 * Checks one fact's embedded command rows for a period token with no column row, or a primary
 * token with no row row. Either case lodges r[0] with the graph role, the fact's name and context,
 * and three fixed words.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactNamespaceListEmbeddedCmdGraphIteratorCheckWorker;

import java.util.List;

public class  FactNamespaceListEmbeddedCmdGraphIteratorCheckWorkerImpl implements FactNamespaceListEmbeddedCmdGraphIteratorCheckWorker {

	/**
	 * Row 0 of embeddedCMD is skipped, and a later row without a second token sets no token flag.
	 * Errors are decided once, after the last row has been read.
	 */
	@Override
	public void chkUS167Actionable(Fact f, List<Namespace> namespaceList,
			List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Object bean, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper ) 
			{
				// The flags gather across all rows, so the keyword and the token may come from
				// different rows.
				boolean isColumnPresent = false;
				boolean isRowPresent = false;
				boolean isPrimaryTokenPresent = false;
				boolean isPeriodTokenPresent = false;
				for(int i=1 ; i < embeddedCMD.size() ; i++){
					String[] eachLine = embeddedCMD.get(i);
					// eachLine[0] is read without a length check, so each row past the header
					// needs at least one element, while the second token is read only when
					// present. Comparisons trim but are case-sensitive.
					if("column".equals(eachLine[0].trim())){
						isColumnPresent = true;
					}
					if(eachLine.length > 1 && "primary".equals(eachLine[1].trim())){
						isPrimaryTokenPresent = true;
					}
					if("row".equals(eachLine[0].trim())){
						isRowPresent = true;
					}
					if(eachLine.length > 1 && "period".equals(eachLine[1].trim())){
						isPeriodTokenPresent = true;
					}
					if((i+1) == embeddedCMD.size()){
						// Example: rows header and [row, period] set the period flag without
						// column, so the first error is lodged. A list holding only the header
						// never enters the loop and lodges nothing.
						if(!isColumnPresent && isPeriodTokenPresent){
							errorHamper.lodgeError(r[0], new String []{graph.getExtendedLinkRole(),f.getLocalName(),f.getContextRef(),"column","row","column"}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
						}
						if(!isRowPresent && isPrimaryTokenPresent){
							errorHamper.lodgeError(r[0], new String []{graph.getExtendedLinkRole(),f.getLocalName(),f.getContextRef(),"row","column","row"}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
						}
					}
				}
				
			}
}
