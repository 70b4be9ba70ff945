/*
 * Builds and runs a fixed set of IXBRL validation processor trees against one IXBRLEngine.
 * setEngine must come first, because each builder method passes the current iEngine into every
 * processor it creates; generateProcessTree then puts fourteen root processors into rootProcesses
 * in a set order. validate walks that list in the same order, calls each root once, and logs the
 * total elapsed time. Each root pairs a processor with its worker implementation, and may carry
 * sub-processors registered on it. The relationship tree is the only one with a second level of
 * sub-processors.
 */
package com.valrotra.verify.ixbrl;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.ixbrl.processor.ContinuationContinuationProcessor;
import com.valrotra.verify.ixbrl.processor.ContinuationIXBRLEntityProcessor;
import com.valrotra.verify.ixbrl.processor.ContinuationProcessor;
import com.valrotra.verify.ixbrl.processor.ContinuedAtIXBRLEntityProcessor;
import com.valrotra.verify.ixbrl.processor.DenominatorProcessor;
import com.valrotra.verify.ixbrl.processor.ExcludeProcessor;
import com.valrotra.verify.ixbrl.processor.FootnoteContinuationProcessor;
import com.valrotra.verify.ixbrl.processor.FootnoteGraphProcessor;
import com.valrotra.verify.ixbrl.processor.FootnoteProcessor;
import com.valrotra.verify.ixbrl.processor.FractionContentListProcessor;
import com.valrotra.verify.ixbrl.processor.FractionContextBooleanProcessor;
import com.valrotra.verify.ixbrl.processor.FractionFootnoteListProcessor;
import com.valrotra.verify.ixbrl.processor.FractionProcessor;
import com.valrotra.verify.ixbrl.processor.FractionTupleProcessor;
import com.valrotra.verify.ixbrl.processor.FractionUnitBooleanProcessor;
import com.valrotra.verify.ixbrl.processor.HeaderProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionContentListProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionContextBooleanProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionFootnoteListProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionTupleProcessor;
import com.valrotra.verify.ixbrl.processor.NonFractionUnitBooleanProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericContextBooleanProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericContinuationProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericFootnoteListProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericGraphProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericProcessor;
import com.valrotra.verify.ixbrl.processor.NonNumericTupleProcessor;
import com.valrotra.verify.ixbrl.processor.NumeratorProcessor;
import com.valrotra.verify.ixbrl.processor.ReferenceProcessor;
import com.valrotra.verify.ixbrl.processor.RelationshipAttributeTypeIXBRLEntityProcessor;
import com.valrotra.verify.ixbrl.processor.RelationshipAttributeTypeProcessor;
import com.valrotra.verify.ixbrl.processor.RelationshipProcessor;
import com.valrotra.verify.ixbrl.processor.RelationshipToRefIXBRLEntityListProcessor;
import com.valrotra.verify.ixbrl.processor.ResourceProcessor;
import com.valrotra.verify.ixbrl.processor.TupleFootnoteListProcessor;
import com.valrotra.verify.ixbrl.processor.TupleIXBRLElementListProcessor;
import com.valrotra.verify.ixbrl.processor.TupleProcessor;
import com.valrotra.verify.ixbrl.processor.TupleTupleProcessor;
import com.valrotra.verify.ixbrl.worker.impl.ContinuationContinuationWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.ContinuationIXBRLEntityWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.ContinuedAtIXBRLEntityWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.DenominatorWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.ExcludeWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FootnoteContinuationWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FootnoteGraphWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FootnoteWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionContentListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionContextBooleanWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionFootnoteListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionTupleWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionUnitBooleanWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.FractionWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.HeaderWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionContentListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionContextBooleanWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionFootnoteListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionTupleWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionUnitBooleanWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonFractionWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericContextBooleanWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericContinuationWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericFootnoteListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericGraphWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericTupleWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NonNumericWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.NumeratorWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.ReferenceWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.RelationshipAttributeTypeIXBRLEntityWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.RelationshipToRefIXBRLEntityWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.RelationshipWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.ResourceWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.TupleFootnoteListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.TupleIXBRLElementListWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.TupleTupleWorkerImpl;
import com.valrotra.verify.ixbrl.worker.impl.TupleWorkerImpl;
import com.valrotra.verify.processor.RootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IXBRLValidatorImpl implements Validator {
    /**
     * Used only by validate, to log the total run time at info level.
     */
    private static Logger logger = LogManager.getLogger(IXBRLValidatorImpl.class);
    /**
     * Stays null until setEngine is called, and is read every time a builder creates a processor.
     */
    private IXBRLEngine iEngine = null;
    /**
     * Raw RootProcessor element type, so roots with different type arguments (Fraction,
     * List<Header>, IXBRLEntity and so on) can share one list; iteration order is the run order.
     */
    private List<RootProcessor> rootProcesses = null;
    /**
     * Collections.emptySet() is immutable, so calling add on this set throws
     * UnsupportedOperationException.
     */
    private Set<Byte> features = Collections.emptySet();

    public IXBRLValidatorImpl () {
        // The capacity of 5 is only a starting size; generateProcessTree adds fourteen roots and
        // the ArrayList grows to hold them.
        rootProcesses = new ArrayList<RootProcessor>(5);
    }

    /**
     * Returns the same IXBRLEngine given to setEngine, typed as the Engine interface, or null
     * before it is set.
     */
    public Engine getEngine() {
        return iEngine;
    }

    /**
     * The cast throws ClassCastException for any Engine that is not an IXBRLEngine. A null passes
     * the cast and leaves iEngine null. Processors built earlier keep the engine reference they
     * were given, so calling this after generateProcessTree does not affect them.
     */
    public void setEngine(Engine e) {
        this.iEngine = (IXBRLEngine)e;
    }

    /**
     * Appends to rootProcesses rather than replacing it, so a second call adds fourteen more roots
     * and validate then runs each kind twice. The order here is the order validate follows:
     * relationships and footnotes run before the continuation, numeric, tuple, resource, header
     * and exclude processors.
     */
    public void generateProcessTree() {
        rootProcesses.add(getRelationshipProcessor());
        rootProcesses.add(getFootnoteProcessor());
        rootProcesses.add(getContinuedAtIXBRLEntityProcessor());
        rootProcesses.add(getContinuationProcessor());
        rootProcesses.add(getReferenceProcessor());
        rootProcesses.add(getNumeratorProcessor());
        rootProcesses.add(getDenominatorProcessor());
        rootProcesses.add(getFractionProcessor());
        rootProcesses.add(getNonFractionProcessor());
        rootProcesses.add(getNonNumericProcessor());
        rootProcesses.add(getTupleProcessor());
        rootProcesses.add(getResourceProcessor());
        rootProcesses.add(getHeaderProcessor());
        rootProcesses.add(getExcludeProcessor());
    }

    /**
     * Does nothing but log a time of about 0 ms if generateProcessTree has not been called, since
     * the list is then empty.
     */
    public void validate() {
        long start = System.currentTimeMillis();
        // Roots run one after another on the calling thread. If any validate call throws, the
        // later roots do not run and no timing line is logged.
        for (RootProcessor p:rootProcesses) {
            p.validate();
        }
        // Wall-clock difference in milliseconds over all roots together; for example a start of
        // 1000 and an end of 1250 logs 250 ms.
        long validationTime = (System.currentTimeMillis() - start);
        logger.info("IXBRLValidatorImpl: validation time : " + validationTime + " ms");
    }

    /**
     * Builds a FractionProcessor with five sub-processors, each registered on the root. Their
     * second type argument is Tuple, Boolean (twice), List<IXBRLEntity> or List<Footnote>.
     */
    private RootProcessor<Fraction> getFractionProcessor() {

        // Every processor here gets the engine and its own new worker instance, so no worker is
        // shared between processors.
        FractionProcessor<Fraction> fractionProc = new FractionProcessor<Fraction>(iEngine, new FractionWorkerImpl());

        FractionTupleProcessor<Fraction, Tuple> fracTupleProc = new FractionTupleProcessor<Fraction, Tuple>(iEngine, new FractionTupleWorkerImpl());
        fractionProc.registerSubProcessor(fracTupleProc);

        FractionContextBooleanProcessor<Fraction, Boolean> fractContextProc = new FractionContextBooleanProcessor<Fraction, Boolean>(iEngine, new FractionContextBooleanWorkerImpl());
        fractionProc.registerSubProcessor(fractContextProc);

        FractionUnitBooleanProcessor<Fraction, Boolean> fractUnitProc = new FractionUnitBooleanProcessor<Fraction, Boolean>(iEngine, new FractionUnitBooleanWorkerImpl());
        fractionProc.registerSubProcessor(fractUnitProc);

        FractionContentListProcessor<Fraction, List<IXBRLEntity>> fracContentProc = new FractionContentListProcessor<Fraction, List<IXBRLEntity>>(iEngine, new FractionContentListWorkerImpl());
        fractionProc.registerSubProcessor(fracContentProc);

        FractionFootnoteListProcessor<Fraction, List<Footnote>> fracFootProc = new FractionFootnoteListProcessor<Fraction, List<Footnote>>(iEngine, new FractionFootnoteListWorkerImpl());
        fractionProc.registerSubProcessor(fracFootProc);
        return fractionProc;
    }

    /**
     * Mirrors getFractionProcessor for NonFraction: the same five sub-processor kinds, with
     * matching second type arguments, registered in the same order on the root.
     */
    private RootProcessor<NonFraction> getNonFractionProcessor() {

        NonFractionProcessor<NonFraction> nonFractioneProc = new NonFractionProcessor<>(iEngine, new NonFractionWorkerImpl());

        NonFractionTupleProcessor<NonFraction, Tuple> nonFracTupleProc = new NonFractionTupleProcessor<>(iEngine, new NonFractionTupleWorkerImpl());
        nonFractioneProc.registerSubProcessor(nonFracTupleProc);

        NonFractionContextBooleanProcessor<NonFraction, Boolean> nonFractContextProc = new NonFractionContextBooleanProcessor<NonFraction, Boolean>(iEngine, new NonFractionContextBooleanWorkerImpl());
        nonFractioneProc.registerSubProcessor(nonFractContextProc);

        NonFractionUnitBooleanProcessor<NonFraction, Boolean> nonFractUnitProc = new NonFractionUnitBooleanProcessor<NonFraction, Boolean>(iEngine, new NonFractionUnitBooleanWorkerImpl());
        nonFractioneProc.registerSubProcessor(nonFractUnitProc);


        NonFractionContentListProcessor<NonFraction, List<IXBRLEntity>> nonFracContentProc = new NonFractionContentListProcessor<NonFraction, List<IXBRLEntity>>(iEngine, new NonFractionContentListWorkerImpl());
        nonFractioneProc.registerSubProcessor(nonFracContentProc);

        NonFractionFootnoteListProcessor<NonFraction, List<Footnote>> nonfracFootProc = new NonFractionFootnoteListProcessor<NonFraction, List<Footnote>>(iEngine, new NonFractionFootnoteListWorkerImpl());
        nonFractioneProc.registerSubProcessor(nonfracFootProc);
        return nonFractioneProc;
    }

    /**
     * NonNumeric has six sub-processors. Besides the tuple, context, footnote-list and
     * continuation ones, it registers a graph sub-processor whose second type argument is a
     * BaseGraph<String, String>.
     */
    private RootProcessor<NonNumeric> getNonNumericProcessor() {

        NonNumericProcessor<NonNumeric> nonNumericProc = new NonNumericProcessor<>(iEngine, new NonNumericWorkerImpl());

        NonNumericTupleProcessor<NonNumeric, Tuple> nonNumTupleProc = new NonNumericTupleProcessor<>(iEngine, new NonNumericTupleWorkerImpl());
        nonNumericProc.registerSubProcessor(nonNumTupleProc);

        NonNumericContinuationProcessor<NonNumeric, Continuation> nonNumContProc = new NonNumericContinuationProcessor<NonNumeric, Continuation>(iEngine, new NonNumericContinuationWorkerImpl());
        nonNumericProc.registerSubProcessor(nonNumContProc);

        NonNumericContextBooleanProcessor<NonNumeric, Boolean> nonNumContextProc = new NonNumericContextBooleanProcessor<NonNumeric, Boolean>(iEngine, new NonNumericContextBooleanWorkerImpl());
        nonNumericProc.registerSubProcessor(nonNumContextProc);

        // The same graph type parameter is used by the footnote tree in getFootnoteProcessor.
        NonNumericGraphProcessor<NonNumeric, BaseGraph<String, String>> nonNumContChain = new NonNumericGraphProcessor<NonNumeric, BaseGraph<String, String>>(iEngine, new NonNumericGraphWorkerImpl());
        nonNumericProc.registerSubProcessor(nonNumContChain);

        NonNumericFootnoteListProcessor<NonNumeric, List<Footnote>> nonNumFootProc = new NonNumericFootnoteListProcessor<>(iEngine, new NonNumericFootnoteListWorkerImpl());
        nonNumericProc.registerSubProcessor(nonNumFootProc);

        return nonNumericProc;
    }

    /**
     * Three sub-processors. TupleTupleProcessor pairs Tuple with Tuple, so a tuple is processed
     * against another tuple. The others take a List<IXBRLEntity> and a List<Footnote>.
     */
    private RootProcessor<Tuple> getTupleProcessor() {

        TupleProcessor<Tuple> tupleProc = new TupleProcessor<>(iEngine, new TupleWorkerImpl());

        TupleTupleProcessor<Tuple, Tuple> tupleTupleProc = new TupleTupleProcessor<>(iEngine, new TupleTupleWorkerImpl());
        tupleProc.registerSubProcessor(tupleTupleProc);

        TupleIXBRLElementListProcessor<Tuple, List<IXBRLEntity>> tupleIxbrlEntityProc = new TupleIXBRLElementListProcessor<>(iEngine, new TupleIXBRLElementListWorkerImpl());
        tupleProc.registerSubProcessor(tupleIxbrlEntityProc);

        TupleFootnoteListProcessor<Tuple, List<Footnote>> tupleFootProc = new TupleFootnoteListProcessor<>(iEngine, new TupleFootnoteListWorkerImpl());
        tupleProc.registerSubProcessor(tupleFootProc);

        return tupleProc;
    }

    /**
     * Only tree with two levels: the root holds the to-ref list processor and the attribute-type
     * processor, and the attribute-type processor holds its own sub-processor.
     */
    private RootProcessor<Relationship> getRelationshipProcessor() {
        RelationshipProcessor<Relationship> relationshipProcessor = new RelationshipProcessor<>(iEngine, new RelationshipWorkerImpl());

        RelationshipToRefIXBRLEntityListProcessor<Relationship, List<IXBRLEntity>> relTorefProc = new RelationshipToRefIXBRLEntityListProcessor<Relationship, List<IXBRLEntity>>(iEngine, new RelationshipToRefIXBRLEntityWorkerImpl());
        relationshipProcessor.registerSubProcessor(relTorefProc);

        // Given an anonymous Worker that overrides nothing, so it gets only what Worker itself
        // defines. Its own work is done through the sub-processor registered on it below.
        RelationshipAttributeTypeProcessor<Relationship, String> relAttrProc = new RelationshipAttributeTypeProcessor<>(iEngine, new Worker() {});
        relationshipProcessor.registerSubProcessor(relAttrProc);

        // Takes three type arguments: Relationship, the String from its parent, and an
        // IXBRLEntity.
        RelationshipAttributeTypeIXBRLEntityProcessor<Relationship, String, IXBRLEntity> relAttrIXBRLEntityProc = new RelationshipAttributeTypeIXBRLEntityProcessor<>(iEngine, new RelationshipAttributeTypeIXBRLEntityWorkerImpl());
        // Registered on relAttrProc, not on relationshipProcessor, so it sits one level below the
        // root.
        relAttrProc.registerSubProcessor(relAttrIXBRLEntityProc);

        return relationshipProcessor;
    }

    /**
     * Footnote root with two sub-processors: one paired with Continuation and one with a
     * BaseGraph<String, String>, matching the continuation and graph pair in the NonNumeric tree.
     */
    private RootProcessor<Footnote> getFootnoteProcessor() {

        FootnoteProcessor<Footnote> footnoteProc = new FootnoteProcessor<>(iEngine, new FootnoteWorkerImpl());

        FootnoteContinuationProcessor<Footnote, Continuation> footContProc = new FootnoteContinuationProcessor<>(iEngine, new FootnoteContinuationWorkerImpl());
        footnoteProc.registerSubProcessor(footContProc);

        FootnoteGraphProcessor<Footnote, BaseGraph<String, String>> footContChainProc = new FootnoteGraphProcessor<>(iEngine, new FootnoteGraphWorkerImpl());
        footnoteProc.registerSubProcessor(footContChainProc);

        return footnoteProc;
    }

    /**
     * A single processor with no sub-processors, typed over IXBRLEntity rather than one concrete
     * entity class.
     */
    private RootProcessor<IXBRLEntity> getContinuedAtIXBRLEntityProcessor() {    
        return new ContinuedAtIXBRLEntityProcessor<>(iEngine, new ContinuedAtIXBRLEntityWorkerImpl());
    }

    private RootProcessor<Continuation> getContinuationProcessor() {
        // Like the relationship attribute-type processor, this root gets an anonymous Worker that
        // overrides nothing. Its two sub-processors carry the dedicated worker implementations.
        ContinuationProcessor<Continuation> continuationProc = new ContinuationProcessor<>(iEngine, new Worker() {});

        ContinuationIXBRLEntityProcessor<Continuation, IXBRLEntity> continuationIXBRLEntityProc = new ContinuationIXBRLEntityProcessor<>(iEngine, new ContinuationIXBRLEntityWorkerImpl());
        continuationProc.registerSubProcessor(continuationIXBRLEntityProc);

        // Pairs Continuation with Continuation, so one continuation is processed against another.
        ContinuationContinuationProcessor<Continuation, Continuation> contContProc = new ContinuationContinuationProcessor<>(iEngine, new ContinuationContinuationWorkerImpl());
        continuationProc.registerSubProcessor(contContProc);
        return continuationProc;
    }

    /**
     * This and the builders below each return one processor with its worker and register no
     * sub-processors.
     */
    private RootProcessor<References> getReferenceProcessor() {
        return new ReferenceProcessor<>(iEngine, new ReferenceWorkerImpl());
    }

    private RootProcessor<Numerator> getNumeratorProcessor() {
        return new NumeratorProcessor<>(iEngine, new NumeratorWorkerImpl());
    }

    private RootProcessor<Denominator> getDenominatorProcessor() {
        return new DenominatorProcessor<>(iEngine, new DenominatorWorkerImpl());
    }

    /**
     * Typed over List<Resources> instead of a single Resources item.
     */
    private RootProcessor<List<Resources>> getResourceProcessor() {
        return new ResourceProcessor<>(iEngine, new ResourceWorkerImpl());
    }

    /**
     * Typed over List<Header>, like the resource root.
     */
    private RootProcessor<List<Header>> getHeaderProcessor() {
        return new HeaderProcessor<>(iEngine, new HeaderWorkerImpl());
    }

    /**
     * Added last by generateProcessTree, so it is the last root validate runs.
     */
    private RootProcessor<Exclude> getExcludeProcessor() {
        return new ExcludeProcessor<>(iEngine, new ExcludeWorkerImpl());
    }
}
