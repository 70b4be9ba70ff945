/*
 * Checks equity-statement links, chosen by substrings of the link role, for a duration monetary
 * fact whose period is bracketed by instant facts of a concept shown with both a period-start and
 * a period-end preferred label. validate runs once per arc, and arcs carrying such labels build up
 * in an instance list until the score book's LAST_ARC flag marks the final arc. The arc processor
 * sets that flag before each call. On the final arc the graph's duration monetary concepts are
 * searched, and process is called with an empty FactContext if no match turns up. The list and the
 * isValid flag are then reset for the next link.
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
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.efm.FactContext;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreExtLBGraphArcFactContext1Processor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T extends NArc, U extends FactContext> 
    extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc<NVerticeConcept>, FactContext>
{
    private static final Logger logger = LogManager.getLogger(PreExtLBGraphArcFactContext1Processor.class);
    /**
     * Start- and end-labelled arcs of the link being walked. The list grows over successive
     * validate calls and is cleared only in the last-arc branch, so each equity link's search sees
     * just its own arcs.
     */
    private List<NArc<NVerticeConcept>> preferredLabelArcs = new ArrayList<>();
    /**
     * Set when a matching duration fact is found, which suppresses the report. It is reset to
     * false after each last-arc pass.
     */
    private boolean isValid = false;

    public PreExtLBGraphArcFactContext1Processor(Engine engine, Worker worker)
    {
        super(engine, worker);
    }

    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> nArc)
    {
        processPreferredLabelStructure (extendedLink, graph, nArc);
    }

    /*
        RULE 6.26.3 : On the last arc of an equity statement link, looks for a duration monetary fact
        whose period start and period end are matched by instant facts with period start / period end preferred labels.
    */
    @SuppressWarnings("null")
    private void processPreferredLabelStructure(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> nArc)
    {
        // The arc list belongs to this processor instance and is emptied after each link. It is
        // filled before the last-arc check so that the current arc is included when the check
        // runs.
        if (isValidExtendedLink(extendedLink.getRole()) && getPreferedLabel(nArc)!=null) {
            if(preferredLabelArcs==null)
                preferredLabelArcs = new ArrayList<>();
            preferredLabelArcs.add(nArc);
        }
        // LAST_ARC is true only for the final arc of the link's edge set, so the search below runs
        // once per equity link, after every labelled arc has been collected.
        if (isValidExtendedLink(extendedLink.getRole()) && CommonFunctions.getBoolean(getScoreBook().fetchScore("LAST_ARC"))) {
            // Start time for the elapsed milliseconds printed to standard output at the end of
            // this branch.
            long ts = System.currentTimeMillis(); 
            try
            {
                // The label lets a single match stop the search over every concept and arc pair at
                // once.
                rootLoop:
                for (NVerticeConcept nc : graph.vertexSet()) {
                    // Only vertices whose concept has period type duration and base type
                    // monetaryItemType are tested; instant and non-monetary concepts are skipped.
                    if ("duration".equals(nc.getConcept().getPeriodType()) && "monetaryItemType".equals(nc.getConcept().getBaseType())) {
                        // Built fresh for each duration concept. It records start arcs already
                        // used and end arcs already paired, so an end arc that was tried with one
                        // start arc is not paired again for this concept.
                        Set<NArc<NVerticeConcept>> coveredArcSet = new HashSet<NArc<NVerticeConcept>>();
                        for (NArc<NVerticeConcept> startNarc : preferredLabelArcs) {
                            if ("startDate".equals(getPreferedLabel(startNarc)) && !coveredArcSet.contains(startNarc)) {
                                for (NArc<NVerticeConcept> endNarc : preferredLabelArcs) {
                                    // A pair needs a start-labelled and an end-labelled arc that
                                    // point at the same target concept; the facts of that shared
                                    // concept are the instants checked below.
                                    if ( startNarc.getTarget().getConcept().equals(endNarc.getTarget().getConcept())
                                            &&
                                          "endDate".equals(getPreferedLabel(endNarc)) && !coveredArcSet.contains(endNarc)
                                        )
                                    {
                                        XBRLApi api = (XBRLApi) getApi();
                                        Iterator<Fact> instantDateFacts = api.getFactsByNameUri(startNarc.getTarget().getConcept().getName(), startNarc.getTarget().getConcept().getTargetNamespace());
                                        Iterator<Fact> durationDateFacts = api.getFactsByNameUri(nc.getConcept().getName(), nc.getConcept().getTargetNamespace());
                                        Set<String> startDateContextRefs = null;
                                        Set<String> endDateContextRefs = null;
                                        List<Fact> startdateFacts = null, enddateFacts =null;
                                        Fact fact =null;
                                        while (durationDateFacts.hasNext()) {
                                            Fact  durationFact =  durationDateFacts.next();
                                            // The instant-fact iterator is fetched again for each
                                            // duration fact because the do-while below consumes
                                            // it.
                                            instantDateFacts = api.getFactsByNameUri(startNarc.getTarget().getConcept().getName(), startNarc.getTarget().getConcept().getTargetNamespace());
                                            Context context = api.getContext(durationFact, false);
                                            if (context != null && context.getPeriod() != null) {
                                                // The start instant is matched on the day before the
                                                // period start, while the end instant uses the end
                                                // date itself. For example, a period starting on the
                                                // first of a month looks for instants on the last
                                                // day of the previous month.
                                                startDateContextRefs = api.getMatchDateContextRefs(get1MinusDayDate(context.getPeriod().getStartDate()), "instantDate", true);
                                                endDateContextRefs = api.getMatchDateContextRefs(context.getPeriod().getEndDate(), "instantDate", true);
                                                startdateFacts = api.getFactByContext(startDateContextRefs);
                                                enddateFacts = api.getFactByContext(endDateContextRefs);
                                                boolean startDateFactPresent = false, endDateFactPresent = false;
                                                // With no instant facts for the concept, this
                                                // duration fact cannot match, and the loop moves on
                                                // to the next duration fact.
                                                if (instantDateFacts.hasNext()) {
                                                    do {
                                                        fact = instantDateFacts.next();
                                                        // A fact found in both context sets counts only as a
                                                        // start fact, because of the else-if.
                                                        if (startdateFacts.contains(fact)) {
                                                            startDateFactPresent = true;
                                                        }
                                                        else if(enddateFacts.contains(fact)) {
                                                            endDateFactPresent = true;
                                                        }
                                                    } while (instantDateFacts.hasNext() && !(startDateFactPresent && endDateFactPresent));
                                                    if (startDateFactPresent && endDateFactPresent) {
                                                        isValid = true;
                                                        // One bracketed duration fact is enough for the
                                                        // whole link, so the labelled break leaves every
                                                        // enclosing loop.
                                                        break rootLoop;
                                                    }        
                                                }
                                            }
                                        }
                                        // The end arc is marked as paired even when no duration
                                        // fact matched it.
                                        coveredArcSet.add(endNarc);
                                    }
                                }
                                coveredArcSet.add(startNarc);
                            }
                        }
                    }
                }
                // Reached with isValid false when no duration fact matched. This includes the case
                // where the graph has no duration monetary concept or the list holds no start/end
                // pair. A single report is then made for the link, against the last arc.
                if (!isValid) {
                    FactContext factContext = new FactContext();
                    process(extendedLink,graph, nArc, factContext);
                }
            } catch (IOException e) {
                // An IOException from the API is only logged; the reset below still runs because
                // it sits after the try.
                logger.error(e.getMessage());
            }
            // Clearing here prepares the list and the flag for the next equity link handled by
            // this same instance.
            preferredLabelArcs.clear();
            isValid = false;
            System.out.println("TIME FOR 6.26.3 : " + (System.currentTimeMillis() - ts));
        } 
    }

    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
    
    /**
     * Parses a yyyy-MM-dd date and steps back one calendar day, letting Calendar handle month and
     * year boundaries. On a parse failure it logs and returns null.
     */
    private String get1MinusDayDate(String date){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date));
            c.add(Calendar.DATE, -1);  
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            logger.error(e.getMessage());
        }
        return null;
    }

    /**
     * Maps a preferred label to startDate or endDate by substring, accepting either case of the
     * first letter. The start test runs first, so a label containing both words maps to startDate.
     * An arc without a matching preferred label gives null.
     */
    private String getPreferedLabel(NArc arc) {
        if (arc.getArc().getPreferredLabel() != null) {
            if (arc.getArc().getPreferredLabel().contains("periodStart") || arc.getArc().getPreferredLabel().contains("PeriodStart")) {
                return "startDate";
            } else if (arc.getArc().getPreferredLabel().contains("periodEnd") || arc.getArc().getPreferredLabel().contains("PeriodEnd")) {
                return "endDate";
            }
        }
        return null;
    }    
    
    /**
     * Accepts a role when it contains any listed substring; since ShareholdersEquity is in the
     * list, every role containing it passes. The role must not be null, because contains is called
     * on it.
     */
    private boolean isValidExtendedLink(String role) {
        if (
           !role.contains("StatementCondensedConsolidatedStatementOfStockholdersEquity") &&
           !role.contains("ConsolidatedStatementOfChangesInStockholdersEquity") &&
           !role.contains("StatementConsolidatedStatementOfChangesInEquity") &&
           !role.contains("StatementOfShareholdersEquityAndOtherComprehensiveIncome") &&
           !role.contains("StatementsOfStockholdersEquityDeficit") &&
           !role.contains("ConsolidatedStatementsOfStockholdersEquity") &&
           !role.contains("StatementsOfStockholdersDeficit") &&
           !role.contains("CondensedConsolidatedStatementsOfStockholdersEquityDeficitUnaudited") &&
           !role.contains("StatementsOfStockholdersDeficit") &&
           !role.contains("StatementOfChangesInShareholdersEquity") &&
           !role.contains("ShareholdersEquity")
          )
            return false;
        return true;
    }    
    
}
