/*
 * Runs per-fact validation checks over an XBRL instance. Each check is called with the fact, its
 * schema concept and its resolved context, and that context is null when the fact's context
 * reference did not resolve. Two checks judge each fact on its own: whether the context period
 * type suits the concept, and whether a context reference resolved at all. The other four gather
 * matching facts into instance fields on every call. They judge the gathered set only on the call
 * where the score book's LAST_FACT score is true, so they rely on being handed every fact of one
 * document with that flagged fact last. Findings go to the error hamper with the first rule,
 * message arguments and the position of the fact being handled.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.FactConceptContextWithoutDimWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing in this class clears its gathered facts or flags, so an instance carries what it
 * collected into any later run it is used for.
 */
public class FactConceptContextWithoutDimWorkerImpl implements FactConceptContextWithoutDimWorker{
    /**
     * Serves both as the concept local name looked for and as the score book key under which a
     * matching identifier is recorded.
     */
    private static final String ENTITY_CENTRAL_INDEX_KEY = "EntityCentralIndexKey";
    /**
     * Set when an EntityCentralIndexKey fact is seen while no match is recorded yet; nothing sets
     * it back to false.
     */
    private boolean IS_CIK_PRESENT = false;
    /**
     * Unsegmented document and amendment facts gathered for the US142 check. FactContext has no
     * equality of its own, so each call adds a new entry even for a repeated fact.
     */
    private Set<FactContext> factSet = new HashSet<>(1);
    /**
     * Keyed by local name, so a later fact of the same name replaces the earlier one; read by the
     * US155 check.
     */
    private Map<String, Fact> factList = new HashMap<String, Fact>();
    /**
     * Shares-outstanding facts gathered for the US150 check, paired with their contexts, which may
     * be null.
     */
    private Set<FactContext> factContextSet = new HashSet<>(1);
    /**
     * Turns true once a DocumentType fact with one of six listed report values is seen, and stays
     * true.
     */
    private boolean isValidDocumentType = false;

    public FactConceptContextWithoutDimWorkerImpl(){
    }

    /**
     * A fact with no resolved context is left to the X122 check and passes here.
     */
    @Override
    public void chkX121Actionable(Fact fact, Concept concept, Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){
        if(context == null){
            return ;

        }
        String contextPeriodType = context.getPeriod().getPeriodType();
        String conceptPeriodType = concept.getPeriodType();
        // Equal period types pass, and a forever context also passes for a duration concept. For
        // example, an instant concept with a duration context lodges an error naming the concept's
        // period type.
        if(contextPeriodType.equals(conceptPeriodType) || ("forever".equals(contextPeriodType) && "duration".equals(conceptPeriodType))){
            return;
        }else{
            errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(),fact.getReportValue(),fact.getContextRef(),concept.getPeriodType()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
        }
    }

    /**
     * Only a fact that names a context which could not be found is reported; a fact with no
     * context reference at all passes.
     */
    @Override
    public void chkX122Actionable(Fact fact, Concept concept, Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){
        if(fact.getContextRef() != null && context == null){
            errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName() , fact.getReportValue() , fact.getContextRef()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
        }
    }

    /**
     * Passes once any EntityCentralIndexKey fact's reported value equals its context entity's
     * identifier value. The match is stored in the score book so that later calls see it.
     */
    @Override
    public void chkUS128Actionable(Fact fact, Concept concept, Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){
        // Read fresh on every call, so after one match is recorded every later call, including the
        // last, skips both the matching and the error.
        Boolean b = scoreBook.fetchScore(ENTITY_CENTRAL_INDEX_KEY) != null ? true : false;
        if(!b && ENTITY_CENTRAL_INDEX_KEY.equals(fact.getLocalName())){
            IS_CIK_PRESENT = true;
            // A key fact with an unresolved context has no entity and so never matches.
            Entity entity = context != null ? context.getEntity() : null;
            if(entity != null && entity.getIdentifierValue() != null && entity.getIdentifierValue().equals(fact.getReportValue())){
                b = true;
                scoreBook.updateScore(ENTITY_CENTRAL_INDEX_KEY, b);
            }
        }
        // On the last fact, the error goes out only if a key fact was seen and none matched. It
        // carries the last fact's name, value and context reference, not those of a key fact. A
        // document with no key fact yields no error.
        if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && !b && IS_CIK_PRESENT){
            errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName() , fact.getReportValue() , fact.getContextRef()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
        }
    }

    /**
     * Gathers document and amendment facts from unsegmented contexts, then on the last fact
     * cross-checks them and reports what is missing. Each case is told apart by the trailing
     * number passed to lodgeError.
     */
    @Override
    public void chkUS142Actionable(Fact fact, Concept concept,Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){

        // Every branch reads the entity's segment, so a fact in this list whose context is null
        // is not gathered.
        if(context != null && (("DocumentType".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("SubmissionType".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("AmendmentDescription".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("AmendmentFlag".equals(fact.getLocalName()) && !context.getEntity().hasSegment())||
           ("DocumentPeriodEndDate".equals(fact.getLocalName()) && !context.getEntity().hasSegment()))){
            FactContext factContext = new FactContext(fact,context);
            factSet.add(factContext);
        }
        // When nothing has been gathered by the last fact, no error is lodged, not even the one
        // for a missing DocumentType.
        if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && !factSet.isEmpty()){
            boolean allFact = false;
            boolean documentTypeFlag = false;
            boolean amendmentDescriptionFlag = false;
            boolean amendmentFlag = false;
            boolean documentDescriptionFlag = false;
            // Every ordered pair is visited, including a fact paired with itself. The per-fact
            // period end date check is made only on that pair, so it lodges once per fact.
            for(FactContext f1 : factSet){
                for(FactContext f2 : factSet){
                    // Each DocumentType fact is checked against each SubmissionType fact. With no
                    // SubmissionType gathered, the document type is only counted as present.
                    if("DocumentType".equals(f1.getFact().getLocalName())){
                        documentTypeFlag = true;
                        if("SubmissionType".equals(f2.getFact().getLocalName())){
                            // The submission type's reported value looks up its set of allowed
                            // document types. A value with no entry, or an empty set, lodges with
                            // 6. Otherwise a document type outside the set lodges with 7.
                            Set<String> s = Constants.US_GAAP_SUBMISSION_TYPE_VALUES.get(f2.getFact().getReportValue());
                            if(s != null && !s.isEmpty()){
                                if(!s.contains(f1.getFact().getReportValue())){
                                    errorHamper.lodgeError(rules[0], new String[]{f1.getFact().getReportValue(),f2.getFact().getReportValue(), f1.getFact().getLocalName(),   f1.getFact().getDecimals(), f1.getFact().getReportValue(), f1.getFact().getContextRef(), f1.getFact().getUnitRef(), f2.getFact().getLocalName(), f2.getFact().getDecimals(), f2.getFact().getReportValue(), f2.getFact().getContextRef(), f2.getFact().getUnitRef()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 7);
                                }
                            }else{
                                errorHamper.lodgeError(rules[0], new String[]{f1.getFact().getReportValue(), f1.getFact().getLocalName(),   f1.getFact().getDecimals(), f1.getFact().getReportValue(), f1.getFact().getContextRef(), f1.getFact().getUnitRef(), f2.getFact().getLocalName(), f2.getFact().getDecimals(), f2.getFact().getReportValue(), f2.getFact().getContextRef(), f2.getFact().getUnitRef()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 6);
                            }
                        }
                    }else if("DocumentPeriodEndDate" .contains(f1.getFact().getLocalName())){
                        documentDescriptionFlag = true;
                        // A null reported value is not compared; any other value must equal the
                        // end date of its own context's period.
                        if(f1 == f2 && f1.getFact().getReportValue() != null && !f1.getFact().getReportValue().equals(f1.getContext().getPeriod().getEndDate())){
                            errorHamper.lodgeError(rules[0], new String[]{},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 5);
                        }
                    }else if("AmendmentFlag".equals(f1.getFact().getLocalName())){
                        amendmentFlag = true;
                        if("AmendmentDescription".equals(f2.getFact().getLocalName())){
                            amendmentDescriptionFlag = true;
                            if("false".equals(f1.getFact().getReportValue())){
                                errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(f1.getFact().getGroupIdentifier())},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 2);
                            }
                        }
                        // A "false" flag needs no description, so it counts as found too. The 2
                        // error above is still lodged for any description paired with it,
                        // whichever pair the loop visits first.
                        if("false".equals(f1.getFact().getReportValue()) && !amendmentDescriptionFlag){
                            amendmentDescriptionFlag = true;
                        }
                    }
                } 
            }   
            // With no AmendmentFlag, the description flag is forced true, so only the 1 error is
            // lodged and not the 3 error as well.
            if(!amendmentFlag){
                amendmentDescriptionFlag = true;
                errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(fact)},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 1);
            }
            // Reached when a flag is present, none reads "false", and no AmendmentDescription was
            // gathered. For example, a single AmendmentFlag of "true" with no description lodges
            // with 3.
            if(!amendmentDescriptionFlag){
                errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(fact)},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 3);
            }

            // Lodged with 4 when facts were gathered but none is an unsegmented DocumentType.
            if(!documentTypeFlag){
                errorHamper.lodgeError(rules[0], new String[]{},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 4);
            }
            // A missing DocumentPeriodEndDate lodges with the same trailing 5 as a period end date
            // mismatch.
            if(!documentDescriptionFlag){
                errorHamper.lodgeError(rules[0], new String[]{},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact), 5);
            }
        }
    }

    /**
     * Applies once a 10-K, 10-Q, 20-F, 40-F, 10-QT or 10-KT document type is seen. Shares
     * outstanding must then be reported either without dimensions or for at least two
     * class-of-stock members, and not as a mix of the two.
     */
    @Override
    public void chkUS150Actionable(Fact fact, Concept concept, Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){
        if("EntityCommonStockSharesOutstanding".equals(fact.getLocalName())){
            FactContext factContext = new FactContext(fact,context);
            factContextSet.add(factContext);
        }else  if(("DocumentType".equals(fact.getLocalName())) &&
           ("10-K".equals(fact.getReportValue()) || 
                   "10-Q".equals(fact.getReportValue()) || 
                   "20-F".equals(fact.getReportValue()) ||
                   "40-F".equals(fact.getReportValue()) ||
                   "10-QT".equals(fact.getReportValue()) || 
                   "10-KT".equals(fact.getReportValue()))){
            isValidDocumentType = true;
        }
        // The gathering above runs first, so a DocumentType arriving as the last fact still
        // counts.
        if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && isValidDocumentType){
            int nonDimensionalCount = 0;
            int DimensionalCount = 0;
            if(factContextSet == null && factContextSet.isEmpty()){
                errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
            }else{
                // A shares fact whose context did not resolve adds to neither total.
                for(FactContext f1 : factContextSet){
                    if(f1.getContext() == null){
                        continue;
                    }
                    // Each StatementClassOfStockAxis member in a segmented context adds one to the
                    // dimensional count. A segmented context without that axis adds nothing to
                    // either count.
                    if(f1.getContext().getEntity().hasSegment()){
                        List<ExplicitMember> em = f1.getContext().getEntity().getSegment().getExplicitMembers();
                        for(ExplicitMember e : em){
                            if("StatementClassOfStockAxis".equals(e.getDimensionName().getLocalpart())){
                                DimensionalCount++;
                            }
                        }
                    }else{
                        nonDimensionalCount++;
                    }
                }
                // These cases lodge an error: no counted facts; one unsegmented fact plus one
                // class-of-stock fact; or a single class-of-stock fact alone. These cases pass:
                // one or more unsegmented facts only, or two class-of-stock facts with no
                // unsegmented one.
                if(DimensionalCount == 0 && nonDimensionalCount == 0){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }else if(nonDimensionalCount > 0 && DimensionalCount > 0){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }else if(nonDimensionalCount == 0 && DimensionalCount <= 1){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }

        }
    }
    /**
     * Keeps the context that was resolved for a fact at gathering time, because the checks read it
     * again on the last call, after the call that supplied it has returned.
     */
    private class FactContext{
        private Fact fact;
        private Context context;
        public FactContext(Fact fact , Context context){
            this.fact = fact;
            this.context = context;
        }

        public Fact getFact(){
            return fact;
        }

        public Context getContext(){
            return context;
        }
    }

    /**
     * Gathers cover-page facts by name. On the last fact, it checks that every name required for
     * the reported DocumentType value is present.
     */
    @Override
    public void chkUS155Actionable(Fact fact, Concept concept, Context context, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper){
        // With no context, only EntityPublicFloat is kept. With a context, EntityPublicFloat is
        // kept whatever its segment, and the other ten names are kept only from an unsegmented
        // entity.
        if(context == null ? "EntityPublicFloat".equals(fact.getLocalName()) : (("EntityRegistrantName".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityCentralIndexKey".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityCurrentReportingStatus".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityVoluntaryFilers".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("CurrentFiscalYearEndDate".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityFilerCategory".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityWellKnownSeasonedIssuer".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("EntityPublicFloat".equals(fact.getLocalName())) ||
           ("DocumentFiscalYearFocus".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("DocumentFiscalPeriodFocus".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) ||
           ("DocumentType".equals(fact.getLocalName()) && !context.getEntity().hasSegment()) )){
            factList.put(fact.getLocalName(), fact);
        }           
        if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT"))){
            // Without a gathered DocumentType, nothing is checked and no error is lodged.
            if(factList.get("DocumentType") == null){
                return ;
            }
            String value = factList.get("DocumentType").getReportValue();
            
            // Only the eleven names above can become keys, so a size of 11 means all are present.
            // For example, a 10-K lacking EntityPublicFloat has 10 keys and lodges an error.
            if("10-K".equals(value) || "10-KT".equals(value)){
                if(!(factList.keySet().size() == 11 )){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("10-Q".equals(value) || "10-QT".equals(value)){
                // A quarterly form does not need EntityCurrentReportingStatus,
                // EntityVoluntaryFilers, EntityWellKnownSeasonedIssuer or EntityPublicFloat.
                Set<String> keySet = factList.keySet();
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey") && keySet.contains("CurrentFiscalYearEndDate")
                        && keySet.contains("EntityFilerCategory") && keySet.contains("DocumentFiscalYearFocus") && keySet.contains("DocumentFiscalPeriodFocus"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("20-F".equals(value)){
                // Compared with the quarterly set, this one also needs
                // EntityCurrentReportingStatus and EntityWellKnownSeasonedIssuer.
                Set<String> keySet = factList.keySet();
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey") && keySet.contains("EntityCurrentReportingStatus")
                        && keySet.contains("CurrentFiscalYearEndDate") && keySet.contains("EntityFilerCategory") && keySet.contains("EntityWellKnownSeasonedIssuer") 
                        && keySet.contains("DocumentFiscalYearFocus") && keySet.contains("DocumentFiscalPeriodFocus"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("40-F".equals(value)){
                Set<String> keySet = factList.keySet();
                // Unlike the 20-F set, this one does not require EntityFilerCategory or
                // EntityWellKnownSeasonedIssuer.
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey") && keySet.contains("EntityCurrentReportingStatus")
                        && keySet.contains("CurrentFiscalYearEndDate") && keySet.contains("DocumentFiscalYearFocus") && keySet.contains("DocumentFiscalPeriodFocus"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("6-K".equals(value) || "N-CSR".equals(value) || "N-Q".equals(value) || "N-CSRS".equals(value)){
                Set<String> keySet = factList.keySet();
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey") && keySet.contains("CurrentFiscalYearEndDate") && keySet.contains("DocumentFiscalYearFocus") && keySet.contains("DocumentFiscalPeriodFocus"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("10".equals(value) || "S-1".equals(value) || "S-3".equals(value) || "S-4".equals(value) || "S-11".equals(value) || "POS AM".equals(value)){
                Set<String> keySet = factList.keySet();
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey") && keySet.contains("EntityFilerCategory"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }else if("8-K".equals(value) || "F-1".equals(value) || "F-3".equals(value) || "F-10".equals(value) || "ARS".equals(value) || "485BPOS".equals(value) || "Other".equals(value)){
                Set<String> keySet = factList.keySet();
                if(!(keySet.contains("EntityRegistrantName") && keySet.contains("EntityCentralIndexKey"))){
                    errorHamper.lodgeError(rules[0], new String[]{fact.getLocalNamespace(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
                }
            }
        }

        
    }
    
}
