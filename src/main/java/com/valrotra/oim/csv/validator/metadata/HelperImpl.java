/*
 * Shared state for metadata validation: the current JsonReader and Source, the effective namespace
 * bindings, the error sink, the version and the specification set. reportIssue takes line and
 * column from the reader's text and lodges the first rule registered for a code against the
 * source's system id, so setJsonReader and a source setter must be called before it.
 * addEffectiveNS builds up prefix bindings and reports a URI bound again under a new prefix, with
 * a code chosen by specification. specList stays null until setSpecifications is called, and
 * addEffectiveNS needs it set.
 */
package com.valrotra.oim.csv.validator.metadata;

import com.google.gson.stream.JsonReader;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.impl.NamespacesImpl;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;

import java.io.IOException;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HelperImpl implements Helper
{
   
    private static Logger LOGGER = LogManager.getLogger(HelperImpl.class);    

    private final ErrorHamper errorHamper;
    private JsonReader reader;
    private Source source;
    private final String version;
    private MetaDataValidationMatrix metaDataValidationMatrix;
    /**
     * Prefix-to-URI bindings accumulated across addEffectiveNS calls.
     */
    private Namespaces effNS;
    private Set<Specification> specList;
    
    public HelperImpl(ErrorHamper errorHamper, String version)
    {
        this.effNS = new NamespacesImpl(null, null);
        // The first call loads the rule file from the classpath, through that class's static
        // initializer.
        this.metaDataValidationMatrix = MetaDataValidationMatrixImpl.getInstance();
        this.errorHamper = errorHamper;
        this.version = version;
    }
    
    @Override
    public void reportIssue(String errorCode, String [] msgDataSet)
    {
        // Gson's JsonReader toString carries the current line and column, which are parsed out
        // here: lineCol[0] is the line, lineCol[1] the column.
        int [] lineCol = CSVUtils.extractLineColumnNumber(reader.toString());
        // Only the first rule returned for the code is used.
        Rule[] rule = RuleRegistryImpl.getInstance().getRule(errorCode, true);
        errorHamper.lodgeError(rule[0], msgDataSet, lineCol[0], lineCol[1], source.getSystemId().toString());      
    }
    
    public void setJsonReader(JsonReader reader)
    {
        this.reader = reader;
    }
    
    
    public void setMetaDataSource(Source source) 
    {
        this.source = source;
    }
    
    /**
     * Writes the same field as setMetaDataSource, so whichever setter was called last decides the
     * system id in reports.
     */
    public void setJsonReportSource(Source source) 
    {
        this.source = source;
    }
    
    
     public void addEffectiveNS(Namespaces ns, String prefix, String nsURL) 
     {
        // A prefix that is already bound keeps its first URI and nothing is reported, whatever the
        // specifications are.
        if(effNS.containsPrefix(prefix))
        {
            if(getSpecifications().contains(Specification.XBRLCSV) || !getSpecifications().contains(Specification.XBRLJSON))
            {
                //prefix already exists - ERROR - no need to raise errors here
            }else
            {
                //prefix already exists
            }
        }else if(effNS.containsURI(nsURL))
        {
            // A new prefix for a URI that is already bound is reported as xbrlcsv107 under
            // XBRLCSV, otherwise as xbrljson10 under XBRLJSON, and with neither specification it
            // is dropped without a report. The position comes from ns, not from the reader.
            if(getSpecifications().contains(Specification.XBRLCSV))
            {
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv107", -1, new String [] { nsURL, prefix  }, ns.getLine(), ns.getColumn(), ns.getSource().getSystemId().toString(), errorHamper );           
            }else if(getSpecifications().contains(Specification.XBRLJSON))
            {
                XBRLCSVRuleReporterImpl.report(version, "xbrljson10", -1, new String [] { nsURL, prefix  }, ns.getLine(), ns.getColumn(), ns.getSource().getSystemId().toString(), errorHamper );           
            }
        }else
        {
            //does not exist in the effective bindings
            //add
            effNS.addNS(prefix, nsURL);
        }
        
    }

    @Override
    public String getEffectiveNS(String prefix) 
    {
      return effNS.getURI(prefix);
    }
    
    public Namespaces getEffectiveNS() 
    {
      return effNS;
    }

    @Override
    public String peekNextToken() 
    {
        try 
        {
            // Returns the JsonToken constant name, such as BEGIN_OBJECT or NAME, without consuming
            // the token.
            return reader.peek().name();
        } catch (IOException e) 
        {
            LOGGER.error(e);
            // Callers see an empty string when the read fails; the IOException is only logged.
            return "";
        }
    }

    @Override
    public ErrorHamper getErrorHamper() {
        return errorHamper;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public Set<Specification> getSpecifications() {
        return specList;
    }

    @Override
    public void setSpecifications(Set<Specification> specList) {
        this.specList = specList;
    }
    
    
    
}
