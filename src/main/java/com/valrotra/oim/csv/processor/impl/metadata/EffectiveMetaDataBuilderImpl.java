/*
 * Produces the effective metadata by merging each extended document into the one that extends it,
 * depth first from the primary document, and checks each visited document's tables against its
 * table templates. A child is merged only after its own subtree is done, so content moves upward
 * until it reaches the primary document. build then returns that same primary object.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import com.valrotra.bushchat.oim.csv.merger.Merger;
import com.valrotra.bushchat.oim.csv.merger.impl.MetaDataMergerImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.Template;
import com.valrotra.oim.csv.processor.metadata.DiscoverableMetaDataSet;
import com.valrotra.oim.csv.processor.metadata.EffectiveMetaDataBuilder;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;

import java.util.List;

public class EffectiveMetaDataBuilderImpl implements EffectiveMetaDataBuilder{

	private final DiscoverableMetaDataSet dms;
	private final ErrorHamper eh;
	private Namespaces effectiveNS;
	private final Merger merger ;
    private final String version;
    
    public EffectiveMetaDataBuilderImpl(DiscoverableMetaDataSet dms, ErrorHamper eh, Namespaces effectiveNS, String version){
        this.dms = dms;
        this.eh=eh;
        this.effectiveNS=effectiveNS;
        // The merger reports through the same error handler and uses the same namespaces and
        // version as this builder.
        merger= new MetaDataMergerImpl(eh, effectiveNS, version);
        this.version=version;
    }
    
	@Override
	public MetaData build() {
		traverse(dms.getPrimaryMetaData());
		return dms.getPrimaryMetaData();
	}

	private void traverse(MetaData currentMD) {
		List<MetaData> extendedMDs = dms.getExtendedMetaDataOf(currentMD);
		for(MetaData childMD:extendedMDs){
			traverse(childMD);
			// Merging after the recursive call means the child already carries what its own
			// extended documents contributed when it is folded into currentMD.
			merger.merge(currentMD, childMD);
		}
                //check that the every table defined in tables object should be present in tabletemplates Object and this check is specific for metadata file
                validateEffMDOfcurrentMD(currentMD);
                
	}
        
        /**
         * this method takes Metadata as parameter and validates that every table defined in tables object should be present in tabletemplates Object
         * @param currentMD 
         */
        private void validateEffMDOfcurrentMD(MetaData currentMD){
            Tables tables = currentMD.getTables();
            TableTemplates tableTemplates=currentMD.getTableTemplates();
            
            if (tables != null) {
                 for(String tableName: tables.getTableNames()){
                     Table table = tables.getTableFor(tableName);
                     if (table != null) {
                        Template template = table.getTemplate();
                        if (template != null) {
                           String templateName = template.getTemplateName();
                           // Rule xbrlcsv28 fires with the template name when there is no template
                           // collection at all or it has no entry under that name.
                           if(tableTemplates==null || (tableTemplates != null && tableTemplates.getTableTemplateFor(templateName)==null)){
                               XBRLCSVRuleReporterImpl.report(version, "xbrlcsv28", -1, new String[]{templateName}, template.getLine(), template.getColumn(), 
                                                                  template.getSource().getSystemId().toString(), eh);
                           }
                        }
                     }
                 }
            }
       
        }
        
	@Override
	public MetaData getEffectiveMetaData() {
		// Returns the primary object without running the merge walk; only build triggers traverse.
		return dms.getPrimaryMetaData();
	}

}
