/*
 * Checks each arc whose target is an instant concept shown with a period-start or period-end
 * preferred label, requiring that every fact of that concept have a matching duration fact. The
 * dates come from each fact's own context. The duration lookup is tried twice, with the API's
 * boolean flag first false and then true. Only when both lookups find no fact is process called,
 * once per such fact, with a FactContext carrying the fact and its context. No state is kept
 * between calls.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.efm.FactContext;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreExtLBGraphArcFactContextProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T extends NArc, U extends FactContext> 
    extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc<NVerticeConcept>, FactContext>
{
    private static final Logger logger = LogManager.getLogger(PreExtLBGraphArcFactContextProcessor.class);

    public PreExtLBGraphArcFactContextProcessor(Engine engine, Worker worker)
    {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> nArc)
    {
        processPreferredLabelMatchWithDurationFacts(extendedLink,graph, nArc);        
    }
    
    
    /*
    Instant facts of an arc target with a period start / period end preferred label must be
    accompanied by a durational fact for the dates derived from their context.
    */
    @SuppressWarnings("null")
    private void processPreferredLabelMatchWithDurationFacts(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> nArc)
    {
        // Arcs without a start or end preferred label, or whose target is not an instant concept,
        // are ignored entirely.
        if (getPreferedLabel(nArc)!=null && "instant".equals(nArc.getTarget().getConcept().getPeriodType())) {
            try {
                XBRLApi api = (XBRLApi) getApi();
                Fact fact = null;
                // All facts of the target concept, looked up by name and namespace, are checked
                // one by one.
                Iterator<Fact> facts  = api.getFactsByNameUri(nArc.getTarget().getConcept().getName(), nArc.getTarget().getConcept().getTargetNamespace());
                while(facts.hasNext()){
                    // Deriving start and end date from the fact's context
                    fact = facts.next();
                    Context context = api.getContext(fact, false);
                    // Facts without a context or period are skipped and never reported.
                    if (context != null && context.getPeriod() != null) {
                        String startDate = get1AdditionalDayDate(context.getPeriod().getInstantDate()); // the day after the instant date
                        // For a fact dated on the last day of a month, the pair passed on is the
                        // first of the next month as start and that last day as end.
                        String endDate = context.getPeriod().getInstantDate();
                        Set<String> contextRef = api.getDurationalContextRefs(startDate, endDate, false);
                        // if any durational facts are present then skip the rule
                        if(!api.isAnyFactPresent(contextRef)){
                            // Second lookup with the flag set to true; a fact in either set of
                            // contexts is enough to skip the report.
                            contextRef = api.getDurationalContextRefs(startDate, endDate, true);
                            if(!api.isAnyFactPresent(contextRef)){
                                 // A new FactContext is created per fact, so each unmatched fact
                                 // is reported separately.
                                 FactContext factContext = new FactContext();
                                 factContext.setContext(context);
                                 factContext.setFact(fact);
                                 process(extendedLink, graph,  nArc, factContext);                            
                            }
                        }
                    }    
                }                 
            } catch (IOException ex) {
                // An IOException ends the fact loop for this arc and is only logged.
                logger.error(ex.getMessage());
            }
        }
    }
    
    /**
     * Adds one calendar day to a yyyy-MM-dd date, rolling over month and year ends. It returns
     * null after logging if the text does not parse.
     */
    private String get1AdditionalDayDate(String date){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date));
            c.add(Calendar.DATE, 1);  
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            logger.error(e.getMessage());
        }
        return null;
    }        
    
    /**
     * Substring test on the preferred label: periodStart or PeriodStart gives startDate and is
     * checked first, then periodEnd or PeriodEnd gives endDate. Anything else gives null.
     */
    private String getPreferedLabel(NArc arc){
        if(arc.getArc().getPreferredLabel()!=null){
            if(arc.getArc().getPreferredLabel().contains("periodStart") || arc.getArc().getPreferredLabel().contains("PeriodStart"))
                return "startDate";
            else if(arc.getArc().getPreferredLabel().contains("periodEnd") || arc.getArc().getPreferredLabel().contains("PeriodEnd"))
                return "endDate";
        }
        return null;
    }
    
    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
 
}
