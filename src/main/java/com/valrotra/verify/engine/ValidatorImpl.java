/*
 * Assembles and runs trees of processor objects: generateProcessTree registers this object with
 * the engine as its rule listener and fills five collections with processors. Each processor is
 * built around the shared engine and paired with a worker, and many carry nested sub-processors.
 * validate then runs them in fixed phases: cartesian processors, the pre-validation tree, root
 * trees in thread batches, the variable-set tree, and post-validation processors. A processor runs
 * only when its isProcessorTreeExecutable returns true. setEngine must come before
 * generateProcessTree, and generateProcessTree must run before each validate, because validate
 * drains the root deque.
 */
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.fprocessor.impl.workflow.EAWorkflow;
import com.valrotra.verify.fprocessor.impl.workflow.FWorkflow;
import com.valrotra.verify.fprocessor.impl.workflow.VAWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.CartesianProcessor;
import com.valrotra.verify.processor.RootProcessor;
import com.valrotra.verify.processor.impl.AppInfoRootProcessor;
import com.valrotra.verify.processor.impl.ArcRoleRefProcessor;
import com.valrotra.verify.processor.impl.ArcRoleRefToArcRoleTypeProcessor;
import com.valrotra.verify.processor.impl.ArcRoleTypeAllArcRoleTypeProcessor;
import com.valrotra.verify.processor.impl.ArcRoleTypeProcessor;
import com.valrotra.verify.processor.impl.CalExtLBGraphPreGraphProcessor;
import com.valrotra.verify.processor.impl.CalcExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.CalcExtLBProcessor;
import com.valrotra.verify.processor.impl.CalcGraphArcsProcessor;
import com.valrotra.verify.processor.impl.CalcGraphLocProcessor;
import com.valrotra.verify.processor.impl.CalculationInconsistencyProcessor;
import com.valrotra.verify.processor.impl.ConceptDimDefGraphProcressor;
import com.valrotra.verify.processor.impl.ConceptGrammarHCProcessor;
import com.valrotra.verify.processor.impl.ConceptGrammarProcessor;
import com.valrotra.verify.processor.impl.ConceptGraphProcessor;
import com.valrotra.verify.processor.impl.ConceptNameSpaceProcessor;
import com.valrotra.verify.processor.impl.ConceptPreLBCalcLBProcessor;
import com.valrotra.verify.processor.impl.ConceptPreLBDefLBHypercubeGraphCalcLBProcessor;
import com.valrotra.verify.processor.impl.ConceptPreLBDefLBHypercubeGraphProcessor;
import com.valrotra.verify.processor.impl.ConceptPreLBDefLBProcessor;
import com.valrotra.verify.processor.impl.ConceptPreLBProcessor;
import com.valrotra.verify.processor.impl.ConceptProcessor;
import com.valrotra.verify.processor.impl.ConceptStandardNameProcessor;
import com.valrotra.verify.processor.impl.ConceptTupleGrammarPreGraphProcessor;
import com.valrotra.verify.processor.impl.ConceptTupleGrammarProcessor;
import com.valrotra.verify.processor.impl.ConceptTupleProcessor;
import com.valrotra.verify.processor.impl.ConceptTypeDomainRefProcessor;
import com.valrotra.verify.processor.impl.ContextFactBooleanProcessor;
import com.valrotra.verify.processor.impl.ContextNSDimensionDefaultProcessor;
import com.valrotra.verify.processor.impl.ContextNSDimensionProcessor;
import com.valrotra.verify.processor.impl.ContextProcessor;
import com.valrotra.verify.processor.impl.ContextSelfJoinProcessor;
import com.valrotra.verify.processor.impl.CustomExtLBGraphArcProcessor;
import com.valrotra.verify.processor.impl.CustomExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.CustomExtLBGraphVerticeProcessor;
import com.valrotra.verify.processor.impl.CustomExtLBProcessor;
import com.valrotra.verify.processor.impl.DefExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.DefExtLBProcessor;
import com.valrotra.verify.processor.impl.DefGraphArcsHypercubeGraphListProcessor;
import com.valrotra.verify.processor.impl.DefGraphArcsProcessor;
import com.valrotra.verify.processor.impl.DefGraphArcsRoleRefRoleTypeProcessor;
import com.valrotra.verify.processor.impl.DefGraphLocProcessor;
import com.valrotra.verify.processor.impl.DimensionDefaultGraphProcessor;
import com.valrotra.verify.processor.impl.DimensionPreValidationArcProcessor;
import com.valrotra.verify.processor.impl.DimensionPreValidationProcessor;
import com.valrotra.verify.processor.impl.EAWorkflowObjectProcessor;
import com.valrotra.verify.processor.impl.EAWorkflowProcessor;
import com.valrotra.verify.processor.impl.EssenceAliasProcessor;
import com.valrotra.verify.processor.impl.ExtendedLinkProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextHCProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextLabGraphProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextLinkbaseProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextPreGraphProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextSchemaListProcessor;
import com.valrotra.verify.processor.impl.FactConceptContextTaxonomyPkgProcessor;
import com.valrotra.verify.processor.impl.FactConceptLabGraphProcessor;
import com.valrotra.verify.processor.impl.FactConceptLinkbaseTypeGraphListProcessor;
import com.valrotra.verify.processor.impl.FactConceptLinkbaseTypeProcessor;
import com.valrotra.verify.processor.impl.FactConceptListOfChildrensProcessor;
import com.valrotra.verify.processor.impl.FactConceptPreGraphListProcessor;
import com.valrotra.verify.processor.impl.FactConceptProcessor;
import com.valrotra.verify.processor.impl.FactConceptUnitGrammarProcessor;
import com.valrotra.verify.processor.impl.FactConceptUnitProcessor;
import com.valrotra.verify.processor.impl.FactFactProcessor;
import com.valrotra.verify.processor.impl.FactGrammarProcessor;
import com.valrotra.verify.processor.impl.FactGrammarTupleProcessor;
import com.valrotra.verify.processor.impl.FactNameSpaceListProcessor;
import com.valrotra.verify.processor.impl.FactNamespaceListEmbeddedCmdGraphBarchartProcessor;
import com.valrotra.verify.processor.impl.FactNamespaceListEmbeddedCmdGraphIteratorCheckProcessor;
import com.valrotra.verify.processor.impl.FactNamespaceListEmbeddedCmdGraphProcessor;
import com.valrotra.verify.processor.impl.FactNamespaceListEmbeddedCmdProcessor;
import com.valrotra.verify.processor.impl.FactNonNumericDuplicatesProcessor;
import com.valrotra.verify.processor.impl.FactProcessor;
import com.valrotra.verify.processor.impl.FactSelfJoinProcessor;
import com.valrotra.verify.processor.impl.FootnoteGraphArcProcessor;
import com.valrotra.verify.processor.impl.FootnoteGraphProcessor;
import com.valrotra.verify.processor.impl.FootnoteGraphVerticesProcessor;
import com.valrotra.verify.processor.impl.FootnoteProcessor;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyObjectProcessor;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor;
import com.valrotra.verify.processor.impl.FormulaWorkflowProcessor;
import com.valrotra.verify.processor.impl.FrisPostValidationProcessor;
import com.valrotra.verify.processor.impl.OimJSONProcessor;
import com.valrotra.verify.processor.impl.GenExtGraphArcRoleTypeProcessor;
import com.valrotra.verify.processor.impl.GenExtLBGraphArcNamespaceProcessor;
import com.valrotra.verify.processor.impl.GenExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.GenExtLBProcessor;
import com.valrotra.verify.processor.impl.GenExtLBRoleTypeProcessor;
import com.valrotra.verify.processor.impl.GlobalEntityProcessor;
import com.valrotra.verify.processor.impl.GraphArcArcRoleProcessor;
import com.valrotra.verify.processor.impl.GraphArcsProcessor;
import com.valrotra.verify.processor.impl.GraphLocProcessor;
import com.valrotra.verify.processor.impl.GraphLocRoleProcessor;
import com.valrotra.verify.processor.impl.InstanceComponentOrderProcessor;
import com.valrotra.verify.processor.impl.InstanceNamespaceProcessor;
import com.valrotra.verify.processor.impl.InstanceProcessor;
import com.valrotra.verify.processor.impl.LabExtLBGraphDogdeArcsProcessor;
import com.valrotra.verify.processor.impl.LabExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.LabExtLBProcessor;
import com.valrotra.verify.processor.impl.LabGraphArcsProcessor;
import com.valrotra.verify.processor.impl.LabGraphLocProcessor;
import com.valrotra.verify.processor.impl.LinkbaseExtendedLinkProcessor;
import com.valrotra.verify.processor.impl.LinkbaseProcessor;
import com.valrotra.verify.processor.impl.LinkbaseRefProcessor;
import com.valrotra.verify.processor.impl.LinkbaseRefRoleURIProcessor;
import com.valrotra.verify.processor.impl.PreExtLBDeclaredCurrency;
import com.valrotra.verify.processor.impl.PreExtLBGraphArcFactContext1Processor;
import com.valrotra.verify.processor.impl.PreExtLBGraphArcFactContextProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphArcProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphLocDimensionProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphLocProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphRoleRefProcessor;
import com.valrotra.verify.processor.impl.PreExtLBGraphRoleRefRoleTypeProcessor;
import com.valrotra.verify.processor.impl.PreExtLBProcessor;
import com.valrotra.verify.processor.impl.PreGraphArcLableProcessor;
import com.valrotra.verify.processor.impl.RefExtLBGraphDogdeArcsProcessor;
import com.valrotra.verify.processor.impl.RefExtLBGraphLocProcessor;
import com.valrotra.verify.processor.impl.RefExtLBGraphProcessor;
import com.valrotra.verify.processor.impl.RefExtLBProcessor;
import com.valrotra.verify.processor.impl.RefGraphArcsProcessor;
import com.valrotra.verify.processor.impl.RequiresElementProcessor;
import com.valrotra.verify.processor.impl.RoleRefPilotProcessor;
import com.valrotra.verify.processor.impl.RoleRefProcessor;
import com.valrotra.verify.processor.impl.RoleRefRoleTypeProcessor;
import com.valrotra.verify.processor.impl.RoleTypeProcessor;
import com.valrotra.verify.processor.impl.RoleTypeSelfJoinProcessor;
import com.valrotra.verify.processor.impl.SchemaElementsProcessor;
import com.valrotra.verify.processor.impl.SchemaGrammarStoreProcessor;
import com.valrotra.verify.processor.impl.SchemaImportProcessor;
import com.valrotra.verify.processor.impl.SchemaIncludeProcessor;
import com.valrotra.verify.processor.impl.SchemaNamespaceProcessor;
import com.valrotra.verify.processor.impl.SchemaProcessor;
import com.valrotra.verify.processor.impl.SchemaRedefineProcessor;
import com.valrotra.verify.processor.impl.SchemaRefNamespaceProcessor;
import com.valrotra.verify.processor.impl.SchemaRefProcessor;
import com.valrotra.verify.processor.impl.TWorkflowObjectProcessor;
import com.valrotra.verify.processor.impl.TWorkflowProcessor;
import com.valrotra.verify.processor.impl.TupleFactBooleanProcessor;
import com.valrotra.verify.processor.impl.TupleFactProcessor;
import com.valrotra.verify.processor.impl.TupleSelfJoinProcessor;
import com.valrotra.verify.processor.impl.UnitFactBooleanProcessor;
import com.valrotra.verify.processor.impl.UnitProcessor;
import com.valrotra.verify.processor.impl.UnitSelfJoinProcessor;
import com.valrotra.verify.processor.impl.VAWorkflowObjectObjectObjectProcessor;
import com.valrotra.verify.processor.impl.VAWorkflowObjectObjectProcessor;
import com.valrotra.verify.processor.impl.VAWorkflowObjectProcessor;
import com.valrotra.verify.processor.impl.VAWorkflowProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.utils.efm.BarChartEmbeddedCommandValid;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.FactGrammarWorkerImpl;
import com.valrotra.verify.worker.Worker;
import com.valrotra.verify.worker.impl.OimJSONWorkerImpl;
import com.valrotra.verify.worker.impl.AppInfoWorkerImpl;
import com.valrotra.verify.worker.impl.ArcRoleRefToArcRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.ArcRoleRefWorkerImpl;
import com.valrotra.verify.worker.impl.ArcRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.ArcroleTypeCartesianWorkerImpl;
import com.valrotra.verify.worker.impl.CalExtLBGraphPreGraphWorkerImpl;
import com.valrotra.verify.worker.impl.CalcExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.CalcExtLBWorkerImpl;
import com.valrotra.verify.worker.impl.CalcGraphArcsWorkerImpl;
import com.valrotra.verify.worker.impl.CalcGraphLocWorkerImpl;
import com.valrotra.verify.worker.impl.CalculationInconsistancyWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptDimDefGraphWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptGrammarHCWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptGrammarWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptLabelLBWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptNameSpaceWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptPreLBCalcLBWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptPreLBDefLBHypercubeGraphCalcLBWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptPreLBDefLBHypercubeGraphWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptPreLBDefLBWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptPreLBWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptStandardNameWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptTupleGrammarPreGraphWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptTupleGrammarWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptTupleWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptTypeDomainRefWorkerImpl;
import com.valrotra.verify.worker.impl.ConceptWorkerImpl;
import com.valrotra.verify.worker.impl.ContextFactBooleanWorkerImpl;
import com.valrotra.verify.worker.impl.ContextNSDimensionDefaultWorkerImpl;
import com.valrotra.verify.worker.impl.ContextNSDimensionWorkerImpl;
import com.valrotra.verify.worker.impl.ContextWorkerImpl;
import com.valrotra.verify.worker.impl.CustomExtLBGraphArcWorkerImpl;
import com.valrotra.verify.worker.impl.CustomExtLBGraphVerticeWorkerImpl;
import com.valrotra.verify.worker.impl.DefExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.DefExtLBWorkerImpl;
import com.valrotra.verify.worker.impl.DefGraphArcsHypercubeGraphListWorkerImpl;
import com.valrotra.verify.worker.impl.DefGraphArcsRoleRefRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.DefGraphArcsWorkerImpl;
import com.valrotra.verify.worker.impl.DefGraphLocWorkerImpl;
import com.valrotra.verify.worker.impl.DimensionDefaultGraphWorkerImpl;
import com.valrotra.verify.worker.impl.DimensionPreValidationArcWorkerImpl;
import com.valrotra.verify.worker.impl.DimensionPreValidationWorkerImpl;
import com.valrotra.verify.worker.impl.DuplicateFactWorkerImpl;
import com.valrotra.verify.worker.impl.DuplicateTupleWorkerImpl;
import com.valrotra.verify.worker.impl.EAWorkflowObjectWorkerImpl;
import com.valrotra.verify.worker.impl.EAWorkflowWorkerImpl;
import com.valrotra.verify.worker.impl.EssenceAliasWorkerImpl;
import com.valrotra.verify.worker.impl.ExtLBGraphDogdeArcsWorkerImpl;
import com.valrotra.verify.worker.impl.ExtendedLinkAllWorkerImpl;
import com.valrotra.verify.worker.impl.ExtendedLinkWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextHCProcessorWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextLabGraphWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextLinkbaseWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextPreGraphWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextSchemaListWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextTaxonomyPkgWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptContextWithoutDimWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptLabGraphWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptLinkbaseTypeGraphListWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptLinkbaseTypeWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptListOfChildrensWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptPreGraphListWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptUnitGrammarWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptUnitWorkerImpl;
import com.valrotra.verify.worker.impl.FactConceptWorkerImpl;
import com.valrotra.verify.worker.impl.FactFactWorkerImpl;
import com.valrotra.verify.worker.impl.FactGrammarTupleWorkerImpl;
import com.valrotra.verify.worker.impl.FactNameSpaceListWorkerImpl;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdGraphBarchartWorkerImpl;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdGraphIteratorCheckWorkerImpl;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdGraphPrimaryAxisProcessor;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdGraphPrimaryAxisWorkerImpl;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdGraphWorkerImpl;
import com.valrotra.verify.worker.impl.FactNamespaceListEmbeddedCmdWorkerImpl;
import com.valrotra.verify.worker.impl.FactNonNumericDuplicatesWorkerImpl;
import com.valrotra.verify.worker.impl.FactWorkerImpl;
import com.valrotra.verify.worker.impl.FootnoteGraphArcWorkerImpl;
import com.valrotra.verify.worker.impl.FootnoteGraphVerticesWorkerImp;
import com.valrotra.verify.worker.impl.FootnoteGraphWorkerImpl;
import com.valrotra.verify.worker.impl.FootnoteWorkerImpl;
import com.valrotra.verify.worker.impl.FormulaExtLBGraphArcWorkerImpl;
import com.valrotra.verify.worker.impl.FormulaWorkflowAspectPropertyObjectWorkerImpl;
import com.valrotra.verify.worker.impl.FormulaWorkflowAspectPropertyWorkerImpl;
import com.valrotra.verify.worker.impl.FormulaWorkflowWorkerImpl;
import com.valrotra.verify.worker.impl.FrisPostValidationWorkerImpl;
import com.valrotra.verify.worker.impl.GenExtGraphArcRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.GenExtGraphVerticeWorkerImpl;
import com.valrotra.verify.worker.impl.GenExtLBGraphArcNamespaceWorkerImpl;
import com.valrotra.verify.worker.impl.GenExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.GenExtLBRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.GlobalEntityWorkerImpl;
import com.valrotra.verify.worker.impl.GraphArcArcRoleWorkerImpl;
import com.valrotra.verify.worker.impl.GraphVerticeRoleWorkerImpl;
import com.valrotra.verify.worker.impl.GraphWorkerImpl;
import com.valrotra.verify.worker.impl.InstanceComponentOrderWorkerImpl;
import com.valrotra.verify.worker.impl.InstanceNamespaceWorkerImpl;
import com.valrotra.verify.worker.impl.InstanceWorkerImpl;
import com.valrotra.verify.worker.impl.LabExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.LabExtLBWorkerImpl;
import com.valrotra.verify.worker.impl.LabGraphArcsWorkerImpl;
import com.valrotra.verify.worker.impl.LabGraphLocWorkerImpl;
import com.valrotra.verify.worker.impl.LinkbaseExtendedLinkWorkerImpl;
import com.valrotra.verify.worker.impl.LinkbaseRefRoleURIWorkerImpl;
import com.valrotra.verify.worker.impl.LinkbaseRefWorkerImpl;
import com.valrotra.verify.worker.impl.LinkbaseWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBDeclaredCurrencyWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphArcFactContext1WorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphArcFactContextWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphArcWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphLocDimensionWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphRoleRefRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphRoleRefWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.PreExtLBWorkerImpl;
import com.valrotra.verify.worker.impl.PreGraphArcLableWorkerImpl;
import com.valrotra.verify.worker.impl.PreGraphLocWorkerImpl;
import com.valrotra.verify.worker.impl.RefExtLBGraphWorkerImpl;
import com.valrotra.verify.worker.impl.RefExtLBWorkerImpl;
import com.valrotra.verify.worker.impl.RefGraphArcsWorkerImpl;
import com.valrotra.verify.worker.impl.RefGraphLocWorkerImpl;
import com.valrotra.verify.worker.impl.RequiresElementWorkerImpl;
import com.valrotra.verify.worker.impl.RoleRefRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.RoleRefWorkerImpl;
import com.valrotra.verify.worker.impl.RoleTypeRoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.RoleTypeWorkerImpl;
import com.valrotra.verify.worker.impl.SEqualContextWorkerImpl;
import com.valrotra.verify.worker.impl.SEqualUnitWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaElementsWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaGrammarStoreWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaImportWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaIncludeWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaNamespaceWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaRedefineWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaRefNamespaceWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaRefWorkerImpl;
import com.valrotra.verify.worker.impl.SchemaWorkerImpl;
import com.valrotra.verify.worker.impl.TWorkflowObjectWorkerImpl;
import com.valrotra.verify.worker.impl.TWorkflowWorkerImpl;
import com.valrotra.verify.worker.impl.TupleFactBooleanWorkerImpl;
import com.valrotra.verify.worker.impl.TupleFactWorkerImpl;
import com.valrotra.verify.worker.impl.UnitFactBooleanWorkerImpl;
import com.valrotra.verify.worker.impl.UnitWorkerImpl;
import com.valrotra.verify.worker.impl.VAWorkflowObjectObjectObjectWorkerImpl;
import com.valrotra.verify.worker.impl.VAWorkflowObjectObjectWorkerImpl;
import com.valrotra.verify.worker.impl.VAWorkflowObjectWorkerImpl;
import com.valrotra.verify.worker.impl.VAWorkflowWorkerImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plays two roles: as Validator it builds and runs the processor trees, and as
 * ActionableRuleListener it answers onRuleAppropriation from the score book's policy. The lists
 * and the deque are a plain ArrayList and a plain ArrayDeque, and only the calling thread reads or
 * writes them. Each worker thread started in validate gets one processor, polled before that
 * thread starts, and never touches the collections.
 */
public class ValidatorImpl implements Validator, ActionableRuleListener {
	/**
	 * Shared by all instances; debug messages are guarded by isDebugEnabled, so building strings
	 * with p.getClass() is skipped when debug is off.
	 */
	private static Logger LOGGER = LogManager.getLogger(ValidatorImpl.class);
	/**
	 * Stays null until setEngine is called; every processor built by generateProcessTree is
	 * constructed with the value held at that moment, and generateProcessTree dereferences it on
	 * its first line, so a null here makes that method throw NullPointerException.
	 */
	private Engine engine = null;
	/**
	 * Holds the root processors in insertion order, instance roots first and then taxonomy roots.
	 * validate uses it as a work queue and polls every processor out, so it is empty after
	 * validate returns and has to be refilled by generateProcessTree before the next run.
	 */
	private Deque<RootProcessor> rootProcesses = null;
	/**
	 * Run on the calling thread after the cartesian processors and before any root processor; each
	 * generation puts exactly one entry here, the dimension pre-validation tree.
	 */
	private List<RootProcessor> preValidationProcesses = null;
	/**
	 * Holds CartesianProcessor objects rather than RootProcessor trees; they run one after another
	 * before every other phase, four added on the instance side and one on the taxonomy side.
	 */
	private List<CartesianProcessor> cartesianProcesses = null;
	/**
	 * Run on the calling thread only after the root-processor threads have been joined; it holds
	 * the single tree built by getVariableSetWorkFlowRootProcessor.
	 */
	private List<RootProcessor> varableSetProcesses = null;
	/**
	 * Last phase of validate, run in list order on the calling thread: the
	 * FrisPostValidationProcessor first, then the OimJSONProcessor.
	 */
	private List<RootProcessor> postValidationProcesses = null;
	

	/**
	 * Creates only empty containers, and no processor exists until generateProcessTree runs. The
	 * capacities are starting sizes only: ArrayDeque and ArrayList grow as entries are added, and
	 * each generation adds 27 root processors, more than the 20 given for the deque.
	 */
	public ValidatorImpl() {
		rootProcesses = new ArrayDeque<RootProcessor>(20);
		cartesianProcesses = new ArrayList<CartesianProcessor>(3);
		preValidationProcesses = new ArrayList<RootProcessor>(1);
		postValidationProcesses = new ArrayList<RootProcessor>(1);
		varableSetProcesses=new ArrayList<RootProcessor>(5);
	}

	/**
	 * Returns whatever setEngine last stored, or null before the first call.
	 */
	@Override
	public Engine getEngine() {
		return engine;
	}

	/**
	 * Replacing the engine does not rebuild trees that already exist, since they were constructed
	 * with the earlier reference; generateProcessTree has to run again to build trees around the
	 * new engine.
	 */
	@Override
	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	/** {@inheritDoc} */
	@Override
	public void generateProcessTree() {
		// Registers this validator with the engine as its ActionableRuleListener before anything
		// is built, which gives the engine the object whose onRuleAppropriation is defined below;
		// this requires setEngine to have been called first.
		engine.setActionableRuleListener(this);
		// The four lists are cleared so that a repeated call does not hold a second copy of each
		// processor. rootProcesses is left as it is; after a full validate it is already empty,
		// because validate polls every entry out of it.
		cartesianProcesses.clear();
		preValidationProcesses.clear();
		varableSetProcesses.clear();
		postValidationProcesses.clear();

		// self join processors building
		setInstanceValidationProcessor();
		// Instance builders run before taxonomy builders, so the nine instance roots are queued
		// ahead of the eighteen taxonomy roots, and the four instance self-join processors come
		// before the role-type one. That order decides which root processors share a thread batch
		// in validate.
		setTaxonomyValidationProcessor();
	}

	/**
	 * Fills four of the collections for the instance side: four self-join cartesian processors,
	 * one pre-validation tree, nine root trees and two post-validation processors. Each processor
	 * gets the shared engine and a newly created worker, and no worker object is handed to two
	 * processors.
	 */
	private void setInstanceValidationProcessor() {

		// Each self-join processor is paired with its own worker class; the context, unit, fact
		// and tuple entries run in exactly this order because validate walks cartesianProcesses as
		// a list.
		cartesianProcesses.add(new ContextSelfJoinProcessor(engine, new SEqualContextWorkerImpl()));
		cartesianProcesses.add(new UnitSelfJoinProcessor(engine, new SEqualUnitWorkerImpl()));
		cartesianProcesses.add(new FactSelfJoinProcessor(engine, new DuplicateFactWorkerImpl()));
		cartesianProcesses.add(new TupleSelfJoinProcessor(engine, new DuplicateTupleWorkerImpl()));
		// The dimension pre-validation tree goes into its own list rather than rootProcesses, so
		// it runs alone on the calling thread before any root thread starts.
		preValidationProcesses.add(getDimensionPreValidationRootProcessor());

		// root processors building
		rootProcesses.add(getDimensionDefaultGraphRootProcessor());
		// With a pool size of 2 and every tree executable, validate pairs these in order:
		// dimension-default with tuple-fact, unit with context, fact with schema-ref, and footnote
		// with instance, while the miscellaneous root shares its batch with the first taxonomy
		// root, the role-reference tree.
		rootProcesses.add(getTupleFactRootProcessor());
		rootProcesses.add(getUnitRootProcessor());
		rootProcesses.add(getContextRootProcessor());
		rootProcesses.add(getFactRootProcessor());
		rootProcesses.add(getSchemaRefRootProcessor());
		rootProcesses.add(getFootnoteRootProcessor());
		rootProcesses.add(getInstanceRootProcessor());
		rootProcesses.add(getMiscellaneousRootProcessor());
		
		// Post-validation entries run in list order, so the Fris processor always runs before the
		// OIM JSON processor added next.
		postValidationProcesses.add(getFrisPostValidationRootProcessor());
		// Writes the OIM JSON of the instance when the OIM_JSON specification is flagged.
		postValidationProcesses.add(new OimJSONProcessor<Object>(engine, new OimJSONWorkerImpl()));
	}

	/**
	 * Adds the taxonomy side: one role-type self-join cartesian processor, the variable-set tree
	 * and eighteen root trees. Eight are queued first, the role-reference tree on LinkbaseType and
	 * seven trees typed on ExtendedLink, followed by ten more for concepts, schemas, linkbases and
	 * related elements.
	 */
	private void setTaxonomyValidationProcessor() {
		// Appended after the four instance self-join processors already in the list, so it is the
		// last processor of the cartesian phase.
		cartesianProcesses.add(new RoleTypeSelfJoinProcessor(engine, new RoleTypeRoleTypeWorkerImpl()));
		// The variable-set tree is kept out of rootProcesses so that validate runs it on the
		// calling thread only after the root threads have been joined.
		varableSetProcesses.add(getVariableSetWorkFlowRootProcessor());
		
		// root processors building
		rootProcesses.add(getRoleRefRootProcessor());
		// These linkbase trees are queued before the concept and schema trees below, and validate
		// starts them in this order. With a pool size of 3 and all trees executable, the
		// role-reference, calculation and label trees would share one batch, the tenth to twelfth
		// roots overall.
		rootProcesses.add(getCalcExtLBRootProcessor());
		rootProcesses.add(getLabExtLBRootProcessor());
		rootProcesses.add(getReferenceExtLBRootProcessor());
		rootProcesses.add(getPreExtRootProcessor());
		rootProcesses.add(getDefExtLBRootProcessor());
		rootProcesses.add(getGenericExtLBProcessor());
		rootProcesses.add(getCustomExtLBRootProcessor());

		// Ten trees that are not typed on ExtendedLink follow. Each still passes through the
		// isProcessorTreeExecutable filter in validate, so any of them may drop out of a run
		// without changing the order of the rest.
		rootProcesses.add(getConceptRootProcessor());
		rootProcesses.add(getLinkbaseRefRootProcessor());
		rootProcesses.add(getRoleTypeRootProcessor());
		rootProcesses.add(getArcroleTypeRootProcessor());
		rootProcesses.add(getConceptTupleRootProcessor());
		rootProcesses.add(getSchemaRootProcessor());
		rootProcesses.add(getLinkbaseRootProcessor());
		rootProcesses.add(getAppInfoRootProcessor());
		rootProcesses.add(getExtendedLinkProcessor());
		rootProcesses.add(getSchemaImportRootProcessor());
		
	}

	/**
	 * A single processor with no sub-processors, typed on ExtendedLink and run with
	 * ExtendedLinkAllWorkerImpl; it is the last-but-one taxonomy root.
	 */
	private RootProcessor getExtendedLinkProcessor() {
		return new ExtendedLinkProcessor<ExtendedLink>(engine, new ExtendedLinkAllWorkerImpl());
	}

	/**
	 * Typed on a whole List of Import rather than on one Import; it is the last entry offered to
	 * rootProcesses in each generation.
	 */
	private RootProcessor getSchemaImportRootProcessor() {
		return new SchemaImportProcessor<List<Import>>(engine,
				new SchemaImportWorkerImpl());

	}

	/**
	 * Leaf root processor for AppInfo; it has no sub-processors.
	 */
	private RootProcessor getAppInfoRootProcessor() {
		return new AppInfoRootProcessor<AppInfo>(engine, new AppInfoWorkerImpl());
	}

	/**
	 * Two-level tree: the linkbase processor and one LinkbaseExtendedLinkProcessor child whose
	 * type arguments are inferred through the diamond.
	 */
	private RootProcessor getLinkbaseRootProcessor() {
		LinkbaseProcessor<Linkbase> linkbaseProcessor = new LinkbaseProcessor<Linkbase>(engine, new LinkbaseWorkerImpl());
		linkbaseProcessor.registerSubProcessor(new LinkbaseExtendedLinkProcessor<>(engine,new LinkbaseExtendedLinkWorkerImpl()));
		return linkbaseProcessor;
	}



	/**
	 * The schema processor gets five children, registered in this order: include, namespace,
	 * grammar store, elements and redefine. Only the include child is declared with explicit type
	 * arguments, Schema and an Iterator of Include; the other four are inferred through the
	 * diamond.
	 */
	private RootProcessor getSchemaRootProcessor() {
		SchemaProcessor<Schema> schemaProcessor = new SchemaProcessor<Schema>(engine, new SchemaWorkerImpl());

		SchemaIncludeProcessor<Schema, Iterator<Include>> schemaIncludeProcessor = new SchemaIncludeProcessor<Schema, Iterator<Include>>(
				engine, new SchemaIncludeWorkerImpl());
		schemaProcessor.registerSubProcessor(schemaIncludeProcessor);

		schemaProcessor.registerSubProcessor(new SchemaNamespaceProcessor<>(engine, new SchemaNamespaceWorkerImpl()));

		schemaProcessor.registerSubProcessor(new SchemaGrammarStoreProcessor<>(engine, new SchemaGrammarStoreWorkerImpl()));

		schemaProcessor.registerSubProcessor(new SchemaElementsProcessor<>(engine, new SchemaElementsWorkerImpl()));

		schemaProcessor.registerSubProcessor(new SchemaRedefineProcessor<>(engine, new SchemaRedefineWorkerImpl()));

		return schemaProcessor;
	}

	/**
	 * Two-level tree: the instance processor with one namespace child typed on Instance and
	 * Namespace.
	 */
	private RootProcessor getInstanceRootProcessor() {
		InstanceProcessor<Instance> instanceProcessor = new InstanceProcessor<Instance>(engine, new InstanceWorkerImpl());
		InstanceNamespaceProcessor<Instance, Namespace> instanceNamespaceProcessor = new InstanceNamespaceProcessor<Instance, Namespace>(
				engine, new InstanceNamespaceWorkerImpl());
		instanceProcessor.registerSubProcessor(instanceNamespaceProcessor);
		return instanceProcessor;
	}

	/**
	 * Returns one InstanceComponentOrderProcessor with no children, typed on a List of its nested
	 * ComponentOrder type; it is the last of the nine instance roots.
	 */
	private RootProcessor getMiscellaneousRootProcessor() {
		return new InstanceComponentOrderProcessor<List<InstanceComponentOrderProcessor.ComponentOrder>>(
				engine, new InstanceComponentOrderWorkerImpl());
	}

	/**
	 * Builds the only pre-validation tree: a processor typed on a HyperCubeGraph of concept
	 * vertices and arcs, with one child that adds NArc of NVerticeConcept as its second type
	 * argument.
	 */
	private RootProcessor getDimensionPreValidationRootProcessor() {
		DimensionPreValidationProcessor<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> dimensionPreValidationProcessor = new DimensionPreValidationProcessor<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>(
				engine, new DimensionPreValidationWorkerImpl());
		DimensionPreValidationArcProcessor<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>, NArc<NVerticeConcept>> dimensionPreValidationArcProcessor = new DimensionPreValidationArcProcessor<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>, NArc<NVerticeConcept>>(
				engine, new DimensionPreValidationArcWorkerImpl());
		dimensionPreValidationProcessor.registerSubProcessor(dimensionPreValidationArcProcessor);
		return dimensionPreValidationProcessor;
	}

	/**
	 * Leaf processor typed on a plain Graph of concept vertices and arcs; it is the first root
	 * offered to rootProcesses, so when executable it is the first to get a thread in validate.
	 */
	private RootProcessor getDimensionDefaultGraphRootProcessor() {
		return new DimensionDefaultGraphProcessor<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
				engine, new DimensionDefaultGraphWorkerImpl());
	}

	/**
	 * Leaf processor for RoleType; it is a separate object from the RoleType self-join cartesian
	 * processor built in setTaxonomyValidationProcessor.
	 */
	private RootProcessor getRoleTypeRootProcessor() {
		return new RoleTypeProcessor<RoleType>(engine, new RoleTypeWorkerImpl());
	}

	/**
	 * Two-level tree: the tuple-fact processor on Fact and one child typed on Fact and Boolean.
	 */
	private RootProcessor getTupleFactRootProcessor() {
		TupleFactProcessor<Fact> tupleFactProcessor = new TupleFactProcessor<Fact>(engine, new TupleFactWorkerImpl());
		TupleFactBooleanProcessor<Fact, Boolean> tupleFactBooleanProcessor = new TupleFactBooleanProcessor<Fact, Boolean>(engine,
				new TupleFactBooleanWorkerImpl());
		tupleFactProcessor.registerSubProcessor(tupleFactBooleanProcessor);
		return tupleFactProcessor;
	}

	/**
	 * Builds the deepest instance tree, rooted at a FactProcessor on Fact. Its direct children, in
	 * order, are the fact-fact, non-numeric duplicates, grammar, concept and namespace-list
	 * processors, and the concept and namespace-list branches fan out further. Each child whose
	 * type arguments are written out repeats its parent's arguments and appends one: Fact, then
	 * Fact and Concept, then Fact, Concept and Unit, then Fact, Concept, Unit and GrammarStore.
	 */
	private RootProcessor getFactRootProcessor() {
		FactProcessor<Fact> factProcessor = new FactProcessor<Fact>(engine, new FactWorkerImpl());

		FactFactProcessor<Fact, List<Fact>> factFactProcessor = new FactFactProcessor<Fact, List<Fact>>(engine,
				new FactFactWorkerImpl());
		factProcessor.registerSubProcessor(factFactProcessor);

		FactNonNumericDuplicatesProcessor<Fact, Collection<Fact>> factNonNumericDuplicatesProcessor = new FactNonNumericDuplicatesProcessor<Fact, Collection<Fact>>(
				engine, new FactNonNumericDuplicatesWorkerImpl());
		factProcessor.registerSubProcessor(factNonNumericDuplicatesProcessor);

		// The grammar branch is two levels deep: FactGrammarProcessor on Fact and GrammarStore,
		// with one tuple child that adds Fact again as its third type argument.
		FactGrammarProcessor<Fact, GrammarStore> factGrammarProcessor = new FactGrammarProcessor<Fact, GrammarStore>(engine,
				new FactGrammarWorkerImpl());
		FactGrammarTupleProcessor<Fact, GrammarStore, Fact> factGrammarTupleProcessor = new FactGrammarTupleProcessor<Fact, GrammarStore, Fact>(
				engine, new FactGrammarTupleWorkerImpl());
		factGrammarProcessor.registerSubProcessor(factGrammarTupleProcessor);
		factProcessor.registerSubProcessor(factGrammarProcessor);

		// FactConceptProcessor gets six children, attached in this order: unit, linkbase type,
		// context, pre-graph list, list of children and label graph.
		FactConceptProcessor<Fact, Concept> factConceptProcessor = new FactConceptProcessor<Fact, Concept>(engine,
				new FactConceptWorkerImpl());
		factProcessor.registerSubProcessor(factConceptProcessor);

		FactConceptUnitProcessor<Fact, Concept, Unit> factConceptUnitProcessor = new FactConceptUnitProcessor<Fact, Concept, Unit>(
				engine, new FactConceptUnitWorkerImpl());
		factConceptProcessor.registerSubProcessor(factConceptUnitProcessor);

		// The linkbase-type branch goes three levels below the concept processor: the linkbase
		// type, then a collection of concept graphs, then PreExtLBDeclaredCurrency, whose last
		// type argument is a Set of String.
		FactConceptLinkbaseTypeProcessor<Fact, Concept, LinkbaseType> factConceptLinkbaseTypeProcessor = new FactConceptLinkbaseTypeProcessor<Fact, Concept, LinkbaseType>(
				engine, new FactConceptLinkbaseTypeWorkerImpl());
		factConceptProcessor.registerSubProcessor(factConceptLinkbaseTypeProcessor);

		FactConceptLinkbaseTypeGraphListProcessor<Fact, Concept, LinkbaseType, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> factConceptLinkbaseTypeGraphListProcessor = new FactConceptLinkbaseTypeGraphListProcessor<Fact, Concept, LinkbaseType, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new FactConceptLinkbaseTypeGraphListWorkerImpl());
		factConceptLinkbaseTypeProcessor.registerSubProcessor(factConceptLinkbaseTypeGraphListProcessor);
		
		PreExtLBDeclaredCurrency<Fact, Concept, LinkbaseType, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Set<String>> preExtLBDeclaredCurrency =new PreExtLBDeclaredCurrency<>(engine,new PreExtLBDeclaredCurrencyWorkerImpl());		
		factConceptLinkbaseTypeGraphListProcessor.registerSubProcessor(preExtLBDeclaredCurrency);
		
		
		
		// Attached under the unit processor, not the concept processor, so its arguments are Fact,
		// Concept, Unit and GrammarStore.
		FactConceptUnitGrammarProcessor<Fact, Concept, Unit, GrammarStore> factConceptUnitGrammarProcessor = new FactConceptUnitGrammarProcessor<Fact, Concept, Unit, GrammarStore>(
				engine, new FactConceptUnitGrammarWorkerImpl());
		factConceptUnitProcessor.registerSubProcessor(factConceptUnitGrammarProcessor);

		// The context node is paired with FactConceptContextWithoutDimWorkerImpl, and its first
		// four children are attached before the node itself goes under the concept processor.
		FactConceptContextProcessor<Fact, Concept, Context> factConceptContext = new FactConceptContextProcessor<Fact, Concept, Context>(
				engine, new FactConceptContextWithoutDimWorkerImpl());

		factConceptContext.registerSubProcessor(new FactConceptContextHCProcessor<>(engine,new FactConceptContextHCProcessorWorkerImpl()));

		FactConceptContextTaxonomyPkgProcessor<Fact, Concept, Context, PkgApi> factConceptContextTaxonomyPkg = new FactConceptContextTaxonomyPkgProcessor<Fact, Concept, Context, PkgApi>(
				engine, new FactConceptContextTaxonomyPkgWorkerImpl());
		factConceptContext.registerSubProcessor(factConceptContextTaxonomyPkg);

		// LinkbaseInfo is a type nested in FactConceptContextLinkbaseProcessor and serves as this
		// child's fourth type argument.
		FactConceptContextLinkbaseProcessor<Fact, Concept, Context, FactConceptContextLinkbaseProcessor.LinkbaseInfo> factConceptContextLinkbase = new FactConceptContextLinkbaseProcessor<Fact, Concept, Context, FactConceptContextLinkbaseProcessor.LinkbaseInfo>(
				engine, new FactConceptContextLinkbaseWorkerImpl());
		factConceptContext.registerSubProcessor(factConceptContextLinkbase);

		FactConceptContextSchemaListProcessor<Fact, Concept, Context, List<Schema>> factConceptContextSchemaList = new FactConceptContextSchemaListProcessor<Fact, Concept, Context, List<Schema>>(
				engine, new FactConceptContextSchemaListWorkerImpl());
		factConceptContext.registerSubProcessor(factConceptContextSchemaList);
		factConceptProcessor.registerSubProcessor(factConceptContext);
		
		// These three siblings under the concept processor share the arguments Fact and Concept
		// and differ in the third: a collection of concept graphs for the pre-graph and
		// label-graph processors, and a List of QName for the list-of-children processor.
		FactConceptPreGraphListProcessor<Fact, Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> factConceptGraphP = new FactConceptPreGraphListProcessor<Fact, Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new FactConceptPreGraphListWorkerImpl());
		factConceptProcessor.registerSubProcessor(factConceptGraphP);
		
		FactConceptListOfChildrensProcessor<Fact, Concept, List<QName>> factConceptListOfChildrensP = new FactConceptListOfChildrensProcessor<Fact, Concept, List<QName>>(
				engine, new FactConceptListOfChildrensWorkerImpl());
		factConceptProcessor.registerSubProcessor(factConceptListOfChildrensP);
		
		// Attached to factConceptContext after that node was registered under
		// factConceptProcessor; it and the label-graph processor below become its fifth and sixth
		// children, after HC, taxonomy package, linkbase and schema list.
		FactConceptContextPreGraphProcessor<Fact, Concept, Context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> fccgProc = new FactConceptContextPreGraphProcessor<Fact, Concept, Context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new FactConceptContextPreGraphWorkerImpl());
		factConceptContext.registerSubProcessor(fccgProc);
		
		FactConceptLabGraphProcessor<Fact, Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> factConcLabG = new FactConceptLabGraphProcessor<Fact, Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new FactConceptLabGraphWorkerImpl());
		factConceptProcessor.registerSubProcessor(factConcLabG);
		
		FactConceptContextLabGraphProcessor<Fact, Concept, Context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> fcclgProc = new FactConceptContextLabGraphProcessor<Fact, Concept, Context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new FactConceptContextLabGraphWorkerImpl());
		factConceptContext.registerSubProcessor(fcclgProc);

		// The namespace-list branch is built here and wired below: FactNameSpaceListProcessor gets
		// one embedded-command child, that child gets one graph child, and the graph child gets
		// three leaves.
		FactNameSpaceListProcessor<Fact, List<Namespace>> factNameSpaceListProcessor = new FactNameSpaceListProcessor<Fact, List<Namespace>>(
				engine, new FactNameSpaceListWorkerImpl());
		
		
		// Type arguments grow one step per level: a List of Namespace, then a List of String
		// arrays, then a concept Graph, and the three leaves add BarChartEmbeddedCommandValid,
		// Boolean and Object.
		FactNamespaceListEmbeddedCmdProcessor<Fact,List<Namespace>,List<String[]>> factNamespaceListEmbeddedCmdProcessor=new FactNamespaceListEmbeddedCmdProcessor<Fact, List<Namespace>, List<String[]>>(engine, new FactNamespaceListEmbeddedCmdWorkerImpl());
		FactNamespaceListEmbeddedCmdGraphProcessor<Fact,List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>> factNamespaceListEmbeddedCmdGraphProcessor=new FactNamespaceListEmbeddedCmdGraphProcessor<Fact, List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>>(engine, new FactNamespaceListEmbeddedCmdGraphWorkerImpl());
		FactNamespaceListEmbeddedCmdGraphBarchartProcessor<Fact,List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,BarChartEmbeddedCommandValid> factNamespaceListEmbeddedCmdGraphBarchartProcessor=new FactNamespaceListEmbeddedCmdGraphBarchartProcessor<Fact, List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,BarChartEmbeddedCommandValid>(engine, new FactNamespaceListEmbeddedCmdGraphBarchartWorkerImpl());
		FactNamespaceListEmbeddedCmdGraphPrimaryAxisProcessor<Fact,List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,Boolean> axisProcessor=new FactNamespaceListEmbeddedCmdGraphPrimaryAxisProcessor<Fact, List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,Boolean>(engine, new FactNamespaceListEmbeddedCmdGraphPrimaryAxisWorkerImpl());
		FactNamespaceListEmbeddedCmdGraphIteratorCheckProcessor<Fact,List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,Object> cmdGraphIteratorCheckProcessor=new FactNamespaceListEmbeddedCmdGraphIteratorCheckProcessor<Fact, List<Namespace>,List<String[]>,Graph<NVerticeConcept,NArc<NVerticeConcept>>,Object>(engine, new FactNamespaceListEmbeddedCmdGraphIteratorCheckWorkerImpl());
		

		// The namespace-list processor becomes factProcessor's fifth and last direct child, and
		// then each lower level is attached; the graph processor's leaves are registered in the
		// order bar chart, primary axis, iterator check.
		factProcessor.registerSubProcessor(factNameSpaceListProcessor);
		factNameSpaceListProcessor.registerSubProcessor(factNamespaceListEmbeddedCmdProcessor);
		factNamespaceListEmbeddedCmdProcessor.registerSubProcessor(factNamespaceListEmbeddedCmdGraphProcessor);
		factNamespaceListEmbeddedCmdGraphProcessor.registerSubProcessor(factNamespaceListEmbeddedCmdGraphBarchartProcessor);
		factNamespaceListEmbeddedCmdGraphProcessor.registerSubProcessor(axisProcessor);
		factNamespaceListEmbeddedCmdGraphProcessor.registerSubProcessor(cmdGraphIteratorCheckProcessor);
		
		return factProcessor;
	}

	/**
	 * Context tree: a ContextProcessor with two children, the fact-boolean processor and then the
	 * namespace-dimension processor, which carries one dimension-default leaf. The nested type
	 * ContextProcessor.DimensionDomainMember is the value type of the dimension branch.
	 */
	private RootProcessor getContextRootProcessor() {
		ContextProcessor<Context> contextProcessor = new ContextProcessor<Context>(engine, new ContextWorkerImpl());
		ContextFactBooleanProcessor<Context, Boolean> contextFactBooleanProcessor = new ContextFactBooleanProcessor<Context, Boolean>(
				engine, new ContextFactBooleanWorkerImpl());
		contextProcessor.registerSubProcessor(contextFactBooleanProcessor);

		ContextNSDimensionProcessor<Context, ContextProcessor.DimensionDomainMember> contextNSDimensionProcessor = new ContextNSDimensionProcessor<Context, ContextProcessor.DimensionDomainMember>(
				engine, new ContextNSDimensionWorkerImpl());
		// The default-dimension leaf is attached before its parent is registered under
		// contextProcessor.
		contextNSDimensionProcessor.registerSubProcessor(new ContextNSDimensionDefaultProcessor<>(
				engine, new ContextNSDimensionDefaultWorkerImpl()));

		contextProcessor.registerSubProcessor(contextNSDimensionProcessor);

		return contextProcessor;
	}

	/**
	 * Concept tree: the ConceptProcessor has seven direct children, registered in this order:
	 * grammar, pre-linkbase, standard name, graph, type-domain-ref, namespace and
	 * dimension-default graph. The grammar branch adds a hypercube-graph leaf. The pre-linkbase
	 * branch splits into a definition branch, which descends two more levels to hypercube graphs
	 * and then calculation graphs, and a calculation leaf.
	 */
	private RootProcessor getConceptRootProcessor() {

		ConceptProcessor<Concept> conceptProcessor = new ConceptProcessor<Concept>(engine, new ConceptWorkerImpl());
		ConceptGrammarProcessor<Concept, GrammarStore> conceptGrammarProcessor = new ConceptGrammarProcessor<Concept, GrammarStore>(
				engine, new ConceptGrammarWorkerImpl());
		conceptProcessor.registerSubProcessor(conceptGrammarProcessor);

		ConceptGrammarHCProcessor<Concept, GrammarStore, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> conceptGrammarHCProcessor = new ConceptGrammarHCProcessor<Concept, GrammarStore, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>(
				engine, new ConceptGrammarHCWorkerImpl());
		conceptGrammarProcessor.registerSubProcessor(conceptGrammarHCProcessor);

		ConceptPreLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptPreLBProcessor = new ConceptPreLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new ConceptPreLBWorkerImpl());
		conceptProcessor.registerSubProcessor(conceptPreLBProcessor);

		// Each level in this chain appends one collection type to its parent's arguments: first
		// another collection of concept graphs, then a collection of HyperCubeGraph, then a
		// further collection of concept graphs.
		ConceptPreLBDefLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptPreLBDefLBProcessor = new ConceptPreLBDefLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new ConceptPreLBDefLBWorkerImpl());
		conceptPreLBProcessor.registerSubProcessor(conceptPreLBDefLBProcessor);

		ConceptPreLBDefLBHypercubeGraphProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptPreLBDefLBHypercubeGraphProcessor = new ConceptPreLBDefLBHypercubeGraphProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new ConceptPreLBDefLBHypercubeGraphWorkerImpl());
		conceptPreLBDefLBProcessor.registerSubProcessor(conceptPreLBDefLBHypercubeGraphProcessor);

		ConceptPreLBDefLBHypercubeGraphCalcLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptPreLBDefLBHypercubeGraphCalcLBProcessor = new ConceptPreLBDefLBHypercubeGraphCalcLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new ConceptPreLBDefLBHypercubeGraphCalcLBWorkerImpl());
		conceptPreLBDefLBHypercubeGraphProcessor.registerSubProcessor(conceptPreLBDefLBHypercubeGraphCalcLBProcessor);

		// The second child of the pre-linkbase processor, registered after the definition branch;
		// it has the same argument list as the definition processor, two collections of concept
		// graphs, but sits in its own branch.
		ConceptPreLBCalcLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptPreLBCalcLBProcessor = new ConceptPreLBCalcLBProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new ConceptPreLBCalcLBWorkerImpl());
		conceptPreLBProcessor.registerSubProcessor(conceptPreLBCalcLBProcessor);

		conceptProcessor.registerSubProcessor(new ConceptStandardNameProcessor<>(engine, new ConceptStandardNameWorkerImpl()));
		// ConceptGraphProcessor is paired with ConceptLabelLBWorkerImpl; with the diamond its type
		// arguments come from that constructor call.
		conceptProcessor.registerSubProcessor(new ConceptGraphProcessor<>(engine, new ConceptLabelLBWorkerImpl()));
		conceptProcessor.registerSubProcessor(new ConceptTypeDomainRefProcessor<>(engine, new ConceptTypeDomainRefWorkerImpl()));
		conceptProcessor.registerSubProcessor(new ConceptNameSpaceProcessor<>(engine, new ConceptNameSpaceWorkerImpl()));
		conceptProcessor.registerSubProcessor(new ConceptDimDefGraphProcressor<>(engine, new ConceptDimDefGraphWorkerImpl()));
		return conceptProcessor;
	}

	/**
	 * Two-level tree: a UnitProcessor with one child typed on Unit and Boolean, the same shape as
	 * the tuple-fact tree.
	 */
	private RootProcessor getUnitRootProcessor() {
		UnitProcessor<Unit> unitProcessor = new UnitProcessor<Unit>(engine, new UnitWorkerImpl());
		UnitFactBooleanProcessor<Unit, Boolean> unitFactBooleanProcessor = new UnitFactBooleanProcessor<Unit, Boolean>(engine,
				new UnitFactBooleanWorkerImpl());
		unitProcessor.registerSubProcessor(unitFactBooleanProcessor);

		return unitProcessor;

	}

	/**
	 * Calculation linkbase tree: the root has a graph child and then a role-type child, and the
	 * graph child splits into arc and locator processors. The locator processor carries
	 * calculation-inconsistency and locator-role leaves, and the arc processor carries arc-role
	 * and pre-graph leaves. The arc and locator levels write NArc without a type argument in their
	 * Graph argument, while the graph level uses NArc of NVerticeConcept.
	 */
	private RootProcessor getCalcExtLBRootProcessor() {

		CalcExtLBProcessor<ExtendedLink> calcExtLBProcessor = new CalcExtLBProcessor<ExtendedLink>(engine, new CalcExtLBWorkerImpl());
		CalcExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> calExtLBGraphProcessor = new CalcExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
				engine, new CalcExtLBGraphWorkerImpl());

		calcExtLBProcessor.registerSubProcessor(calExtLBGraphProcessor);
		// Each linkbase tree builds its own GenExtLBRoleTypeProcessor with its own
		// GenExtLBRoleTypeWorkerImpl, so no instance is shared between trees.
		GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType> extLBRoleProcessor = new GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType>( 
				engine, new GenExtLBRoleTypeWorkerImpl());
		calcExtLBProcessor.registerSubProcessor(extLBRoleProcessor);

		CalcGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> calcGraphArcProcessor = new CalcGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(
				engine, new CalcGraphArcsWorkerImpl());
		CalcGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> calcGraphlocProcessor = new CalcGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(
				engine, new CalcGraphLocWorkerImpl());

		calExtLBGraphProcessor.registerSubProcessor(calcGraphArcProcessor);
		calExtLBGraphProcessor.registerSubProcessor(calcGraphlocProcessor);

		// The four leaves are attached after both middle processors are already under the graph
		// processor. GraphLocRoleProcessor and GraphArcArcRoleProcessor appear again in other
		// linkbase trees, each time as a new instance with a new worker.
		calcGraphlocProcessor.registerSubProcessor(new CalculationInconsistencyProcessor<>(engine, new CalculationInconsistancyWorkerImpl()));
		calcGraphlocProcessor.registerSubProcessor(new GraphLocRoleProcessor<>(engine, new GraphVerticeRoleWorkerImpl()));
		calcGraphArcProcessor.registerSubProcessor(new GraphArcArcRoleProcessor<>(engine, new GraphArcArcRoleWorkerImpl()));
		calcGraphArcProcessor.registerSubProcessor(new CalExtLBGraphPreGraphProcessor<>(engine, new CalExtLBGraphPreGraphWorkerImpl()));

		return calcExtLBProcessor;

	}

	/**
	 * Definition linkbase tree: the root has a graph child and a role-type child. The graph
	 * processor carries an arc processor, a locator processor and an arc-role-type processor. The
	 * arc processor ends with four leaves (requires-element, hypercube-graph list, role-ref
	 * role-type and arc-role), and the locator processor with two (essence-alias and
	 * locator-role).
	 */
	private RootProcessor getDefExtLBRootProcessor() {

		DefExtLBProcessor<ExtendedLink> defExtLBProcessor = new DefExtLBProcessor<ExtendedLink>(engine, new DefExtLBWorkerImpl());
		DefExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> defExtLBGraphProcessor = new DefExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
				engine, new DefExtLBGraphWorkerImpl());

		defExtLBProcessor.registerSubProcessor(defExtLBGraphProcessor);

		GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType> extLBRoleProcessor = new GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType>(
				engine, new GenExtLBRoleTypeWorkerImpl());

		defExtLBProcessor.registerSubProcessor(extLBRoleProcessor);

		DefGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> defGraphArcProcessor = new DefGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(
				engine, new DefGraphArcsWorkerImpl());
		defGraphArcProcessor.registerSubProcessor(new RequiresElementProcessor<>(engine, new RequiresElementWorkerImpl()));
		DefGraphArcsHypercubeGraphListProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>> defGraphArcsHypercubeGraphListProcessor = new DefGraphArcsHypercubeGraphListProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>>(
				engine, new DefGraphArcsHypercubeGraphListWorkerImpl());
		defGraphArcProcessor.registerSubProcessor(defGraphArcsHypercubeGraphListProcessor);

		DefGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> defGraphLocProcessor = new DefGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(
				engine, new DefGraphLocWorkerImpl());
		defGraphLocProcessor.registerSubProcessor(new EssenceAliasProcessor<>(engine, new EssenceAliasWorkerImpl()));

		defExtLBGraphProcessor.registerSubProcessor(defGraphArcProcessor);
		defExtLBGraphProcessor.registerSubProcessor(defGraphLocProcessor);

		// GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer is nested in that processor and
		// is its third argument; the same processor class is also placed under the generic and
		// presentation graph processors.
		GenExtGraphArcRoleTypeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> extGraphArcRoleTypeProcessor = new GenExtGraphArcRoleTypeProcessor<>(
				engine, new GenExtGraphArcRoleTypeWorkerImpl());
		defExtLBGraphProcessor.registerSubProcessor(extGraphArcRoleTypeProcessor);

		defGraphLocProcessor.registerSubProcessor(new GraphLocRoleProcessor<>(engine, new GraphVerticeRoleWorkerImpl()));
		defGraphArcProcessor.registerSubProcessor(new DefGraphArcsRoleRefRoleTypeProcessor<>(engine, new DefGraphArcsRoleRefRoleTypeWorkerImpl()));
		defGraphArcProcessor.registerSubProcessor(new GraphArcArcRoleProcessor<>(engine, new GraphArcArcRoleWorkerImpl()));

		return defExtLBProcessor;

	}
	/**
	 * Generic extended-link tree: the root uses ExtendedLinkWorkerImpl and has a role-type child
	 * and a graph child. The graph processor has an arc-role-type child, an arc processor and a
	 * locator processor. The arc processor has a namespace leaf and an arc-role leaf, and the
	 * locator processor has a locator-role leaf.
	 */
	private RootProcessor getGenericExtLBProcessor() {
		GenExtLBProcessor<ExtendedLink> genExtLBProcessor = new GenExtLBProcessor<ExtendedLink>(engine, new ExtendedLinkWorkerImpl());
		GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType> genExtLBRoleTypeProcessor = new GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType>( 
				engine, new GenExtLBRoleTypeWorkerImpl());
		genExtLBProcessor.registerSubProcessor(genExtLBRoleTypeProcessor); 
		
		GenExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> genExtLBGraphProcessor = new GenExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(engine, new GenExtLBGraphWorkerImpl());
		genExtLBProcessor.registerSubProcessor(genExtLBGraphProcessor); 
		GenExtGraphArcRoleTypeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> GenExtGraphArcRoleTypeProcessor1 = new GenExtGraphArcRoleTypeProcessor<>(
				engine, new GenExtGraphArcRoleTypeWorkerImpl());
		genExtLBGraphProcessor.registerSubProcessor(GenExtGraphArcRoleTypeProcessor1);
		// The arc processor is paired with FormulaExtLBGraphArcWorkerImpl and the locator
		// processor with GenExtGraphVerticeWorkerImpl; the namespace child adds a List of
		// Namespace as its fourth argument.
		GraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> graphArcsProcessor = new GraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(engine, new FormulaExtLBGraphArcWorkerImpl());
		GenExtLBGraphArcNamespaceProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc,List<Namespace>> genExtLBGraphArcNamespaceProcessor = new GenExtLBGraphArcNamespaceProcessor<>(engine, new GenExtLBGraphArcNamespaceWorkerImpl());
		graphArcsProcessor.registerSubProcessor(genExtLBGraphArcNamespaceProcessor);
		GraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> graphLocProcessor = new GraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(engine, new GenExtGraphVerticeWorkerImpl());
		genExtLBGraphProcessor.registerSubProcessor(graphArcsProcessor);
		genExtLBGraphProcessor.registerSubProcessor(graphLocProcessor);
		
		// Unlike the calculation, definition, label and presentation trees, this tree declares the
		// arc-role and locator-role leaves with explicit arguments, which shows their fourth
		// arguments: GraphArcArcRoleProcessor.ArcRoleRefType and RoleRefType.
		GraphArcArcRoleProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc,GraphArcArcRoleProcessor.ArcRoleRefType> graphArcArcRoleProcessor = new GraphArcArcRoleProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, GraphArcArcRoleProcessor.ArcRoleRefType>(engine, new GraphArcArcRoleWorkerImpl());
		graphArcsProcessor.registerSubProcessor(graphArcArcRoleProcessor);
		GraphLocRoleProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept, RoleRefType> graphLocRoleProcessor = new GraphLocRoleProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept, RoleRefType>(engine, new GraphVerticeRoleWorkerImpl());
		graphLocProcessor.registerSubProcessor(graphLocRoleProcessor);
		return genExtLBProcessor;
	}
	

	/**
	 * Label linkbase tree: the root gets its role-type child first and its graph child second, the
	 * reverse of the calculation and definition trees. The graph processor carries a DogdeArcs
	 * child and then arc and locator processors, each with one role leaf.
	 */
	private RootProcessor getLabExtLBRootProcessor() {
		LabExtLBProcessor<ExtendedLink> labExtLBProcessor = new LabExtLBProcessor<ExtendedLink>(engine, new LabExtLBWorkerImpl());
		LabExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> labExtLBGraphProcessor = new LabExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(engine, new LabExtLBGraphWorkerImpl());
		// Label and reference trees both use ExtLBGraphDogdeArcsWorkerImpl for their DogdeArcs
		// processor, each with its own new instance; the third type argument is a List of NArc of
		// NVerticeConcept.
		LabExtLBGraphDogdeArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>> dogdeArcsProcessor = new LabExtLBGraphDogdeArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>>(engine, new ExtLBGraphDogdeArcsWorkerImpl());
		labExtLBGraphProcessor.registerSubProcessor(dogdeArcsProcessor);
		LabGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> labGraphLocProcessor = new LabGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(engine,new LabGraphLocWorkerImpl());
		LabGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> labGraphArcProcessor = new LabGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(engine, new LabGraphArcsWorkerImpl());
		GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType> extLBRoleProcessor = new GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType>( 
				engine, new GenExtLBRoleTypeWorkerImpl());
		
		labExtLBProcessor.registerSubProcessor(extLBRoleProcessor);
		
		labExtLBGraphProcessor.registerSubProcessor(labGraphArcProcessor);
		labExtLBGraphProcessor.registerSubProcessor(labGraphLocProcessor);
		
		labGraphLocProcessor.registerSubProcessor(new GraphLocRoleProcessor<>(engine, new GraphVerticeRoleWorkerImpl()));
		labGraphArcProcessor.registerSubProcessor(new GraphArcArcRoleProcessor<>(engine, new GraphArcArcRoleWorkerImpl()));
		labExtLBProcessor.registerSubProcessor(labExtLBGraphProcessor);
		
		
		return labExtLBProcessor;
	}

	/**
	 * Reference linkbase tree: the root has only a graph child and no role-type processor. The
	 * graph processor carries DogdeArcs, arc and locator processors, and none of these has
	 * children of its own.
	 */
	private RootProcessor getReferenceExtLBRootProcessor() {
		RefExtLBProcessor<ExtendedLink> refExtLBProcessor = new RefExtLBProcessor<ExtendedLink>(engine, new RefExtLBWorkerImpl());
		RefExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> refExtLBGraphProcessor = new RefExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(engine, new RefExtLBGraphWorkerImpl());
		RefExtLBGraphDogdeArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>> dogdeArcsProcessor = new RefExtLBGraphDogdeArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>>(engine, new ExtLBGraphDogdeArcsWorkerImpl());
		refExtLBGraphProcessor.registerSubProcessor(dogdeArcsProcessor);
		RefGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> refGraphArcProcessor = new RefGraphArcsProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(engine, new RefGraphArcsWorkerImpl());
		RefExtLBGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> refExtLBGraphLocProcessor = new RefExtLBGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(engine, new RefGraphLocWorkerImpl());
		
		refExtLBGraphProcessor.registerSubProcessor(refGraphArcProcessor);
		refExtLBGraphProcessor.registerSubProcessor(refExtLBGraphLocProcessor);
		
		
		refExtLBProcessor.registerSubProcessor(refExtLBGraphProcessor);
		return refExtLBProcessor;
		
	}


	/**
	 * Presentation linkbase tree: the root has a role-type child and a graph child. The graph
	 * processor carries arc, locator, arc-role-type and role-ref processors in that order, and the
	 * role-ref processor has one role-type child. The arc processor ends with four leaves
	 * (PreGraphArcLable, arc-role and two fact-context processors), and the locator processor with
	 * one dimension leaf.
	 */
	private RootProcessor getPreExtRootProcessor() {

		PreExtLBProcessor<ExtendedLink> preExtProcessor = new PreExtLBProcessor<ExtendedLink>(engine, new PreExtLBWorkerImpl());
		PreExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphProcessor = new PreExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(engine, new PreExtLBGraphWorkerImpl());
		PreExtLBGraphArcProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> preGraphArcProcessor = new PreExtLBGraphArcProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(engine, new PreExtLBGraphArcWorkerImpl());
		PreExtLBGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> preGraphLocProcessor = new PreExtLBGraphLocProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(engine, new PreGraphLocWorkerImpl());
		
		GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType> extLBRoleProcessor = new GenExtLBRoleTypeProcessor<ExtendedLink, RoleRefType>( 
				engine, new GenExtLBRoleTypeWorkerImpl());
		preExtProcessor.registerSubProcessor(extLBRoleProcessor);
		
		preGraphArcProcessor.registerSubProcessor(new PreGraphArcLableProcessor<>(engine, new PreGraphArcLableWorkerImpl()));
		preGraphArcProcessor.registerSubProcessor(new GraphArcArcRoleProcessor<>(engine, new GraphArcArcRoleWorkerImpl()));
		
		preGraphProcessor.registerSubProcessor(preGraphArcProcessor);
		preGraphProcessor.registerSubProcessor(preGraphLocProcessor);
		

		preExtProcessor.registerSubProcessor(preGraphProcessor);
		GenExtGraphArcRoleTypeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> extGraphArcRoleTypeProcessor = new GenExtGraphArcRoleTypeProcessor<>(
				engine, new GenExtGraphArcRoleTypeWorkerImpl());
		preGraphProcessor.registerSubProcessor(extGraphArcRoleTypeProcessor);
		
		PreExtLBGraphRoleRefProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, RoleRef> preExtLBRoleRefProcessor=new PreExtLBGraphRoleRefProcessor<>(engine, new PreExtLBGraphRoleRefWorkerImpl());
		preGraphProcessor.registerSubProcessor(preExtLBRoleRefProcessor);
		// The role-ref chain appends RoleRef, then RoleType, to the ExtendedLink and Graph
		// arguments of the graph level.
		PreExtLBGraphRoleRefRoleTypeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, RoleRef, RoleType> preExtLBRoleRefRoleTypeProcessor=new PreExtLBGraphRoleRefRoleTypeProcessor<>(engine, new PreExtLBGraphRoleRefRoleTypeWorkerImpl());
		preExtLBRoleRefProcessor.registerSubProcessor(preExtLBRoleRefRoleTypeProcessor);
		
		preGraphLocProcessor.registerSubProcessor(new PreExtLBGraphLocDimensionProcessor<>(engine, new PreExtLBGraphLocDimensionWorkerImpl()));
		
		preGraphArcProcessor.registerSubProcessor(new PreExtLBGraphArcFactContextProcessor<>(engine, new PreExtLBGraphArcFactContextWorkerImpl()));
		preGraphArcProcessor.registerSubProcessor(new PreExtLBGraphArcFactContext1Processor<>(engine, new PreExtLBGraphArcFactContext1WorkerImpl()));
		
		
		return preExtProcessor;

	}

	/**
	 * Arcrole-type tree: ArcRoleTypeProcessor on ArcroleType with one child paired with
	 * ArcroleTypeCartesianWorkerImpl; that child is a sub-processor here, not an entry of
	 * cartesianProcesses.
	 */
	private RootProcessor getArcroleTypeRootProcessor() {
		ArcRoleTypeProcessor<ArcroleType> arcroleTypeProcessor = new ArcRoleTypeProcessor<ArcroleType>(engine,
				new ArcRoleTypeWorkerImpl());
		arcroleTypeProcessor.registerSubProcessor(new ArcRoleTypeAllArcRoleTypeProcessor<>(engine,
				new ArcroleTypeCartesianWorkerImpl()));
		return arcroleTypeProcessor;
	}

	/**
	 * Footnote tree: the root is typed on FootnoteLink, while its graph child is typed on
	 * ExtendedLink and a Graph of NVerticeFact vertices rather than concept vertices. The graph
	 * processor gets a vertices leaf and then an arc leaf.
	 */
	private RootProcessor getFootnoteRootProcessor() {
		FootnoteProcessor<FootnoteLink> footnoteProcessor = new FootnoteProcessor<FootnoteLink>(engine, new FootnoteWorkerImpl());
		FootnoteGraphProcessor<ExtendedLink, Graph<NVerticeFact, NArc<NVerticeFact>>> footnoteGraphProcessor = new FootnoteGraphProcessor<ExtendedLink, Graph<NVerticeFact, NArc<NVerticeFact>>>(engine, new FootnoteGraphWorkerImpl());
		footnoteProcessor.registerSubProcessor(footnoteGraphProcessor);
		
		footnoteGraphProcessor.registerSubProcessor(new FootnoteGraphVerticesProcessor<>(engine, new FootnoteGraphVerticesWorkerImp()));
		footnoteGraphProcessor.registerSubProcessor(new FootnoteGraphArcProcessor<>(engine, new FootnoteGraphArcWorkerImpl()));
		
		return footnoteProcessor;
	}

	/**
	 * Role-reference tree, typed on LinkbaseType: the root has a pilot child carrying a role-type
	 * leaf, and an arc-role-ref child carrying an arc-role-type leaf.
	 */
	private RootProcessor getRoleRefRootProcessor() {
		// The root gets an anonymous Worker with an empty body, which compiles only because Worker
		// leaves nothing to implement; every other processor in this class gets a named worker
		// class.
		RoleRefProcessor<LinkbaseType> roleRefProcessor = new RoleRefProcessor<LinkbaseType>(engine, new Worker() {
		});

		RoleRefPilotProcessor<LinkbaseType, RoleRef> mainRoleRefProcessor = new RoleRefPilotProcessor<LinkbaseType, RoleRef>(engine,
				new RoleRefWorkerImpl());
		roleRefProcessor.registerSubProcessor(mainRoleRefProcessor);

		RoleRefRoleTypeProcessor<LinkbaseType, RoleRef, RoleType> roleRefRoleTypeProcessor = new RoleRefRoleTypeProcessor<LinkbaseType, RoleRef, RoleType>(
				engine, new RoleRefRoleTypeWorkerImpl());
		mainRoleRefProcessor.registerSubProcessor(roleRefRoleTypeProcessor);

		// The second child of the root, attached after the pilot branch; its leaf is paired with
		// ArcRoleRefToArcRoleTypeWorkerImpl.
		ArcRoleRefProcessor<LinkbaseType, ArcroleRef> arcRoleRefProcessor = new ArcRoleRefProcessor<LinkbaseType, ArcroleRef>(engine,
				new ArcRoleRefWorkerImpl());
		roleRefProcessor.registerSubProcessor(arcRoleRefProcessor);

		arcRoleRefProcessor.registerSubProcessor(new ArcRoleRefToArcRoleTypeProcessor<>(engine,
				new ArcRoleRefToArcRoleTypeWorkerImpl()));
		return roleRefProcessor;
	}

	/**
	 * Two-level tree: the schema-ref processor with one namespace leaf.
	 */
	private RootProcessor getSchemaRefRootProcessor() {

		SchemaRefProcessor<SchemaRef> schemaRefProcessor = new SchemaRefProcessor<SchemaRef>(engine, new SchemaRefWorkerImpl());
		schemaRefProcessor.registerSubProcessor(new SchemaRefNamespaceProcessor<>(engine, new SchemaRefNamespaceWorkerImpl()));
		return schemaRefProcessor;

	}

	/**
	 * Two-level tree: the linkbase-ref processor with one role-URI leaf.
	 */
	private RootProcessor getLinkbaseRefRootProcessor() {
		LinkbaseRefProcessor<LinkbaseRef> linkbaseRefProcessor = new LinkbaseRefProcessor<LinkbaseRef>(engine, new LinkbaseRefWorkerImpl());
		linkbaseRefProcessor.registerSubProcessor(new LinkbaseRefRoleURIProcessor<>(engine,
				new LinkbaseRefRoleURIWorkerImpl()));
		return linkbaseRefProcessor;
	}

	/**
	 * Concept-tuple tree, three levels deep: the tuple processor on Concept, a grammar child on
	 * Concept and GrammarStore, and a pre-graph leaf that adds a collection of concept graphs. It
	 * is a separate tree from the concept tree and is queued four places after it.
	 */
	private RootProcessor getConceptTupleRootProcessor() {
		ConceptTupleProcessor<Concept> conceptTupleRootProcessor = new ConceptTupleProcessor<Concept>(engine,
				new ConceptTupleWorkerImpl());
		
		ConceptTupleGrammarProcessor<Concept, GrammarStore> conceptTupleGrammer = new ConceptTupleGrammarProcessor<Concept, GrammarStore>(engine, new ConceptTupleGrammarWorkerImpl());
		
		ConceptTupleGrammarPreGraphProcessor<Concept, GrammarStore, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> conceptTupleGrammarPreGraphProcessor = new ConceptTupleGrammarPreGraphProcessor<Concept, GrammarStore, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>(engine, new ConceptTupleGrammarPreGraphWorkerImpl());
		conceptTupleGrammer.registerSubProcessor(conceptTupleGrammarPreGraphProcessor);
		conceptTupleRootProcessor.registerSubProcessor(conceptTupleGrammer);
		
		return conceptTupleRootProcessor;
	}
	
	/**
	 * Custom extended-link tree: the root uses ExtendedLinkWorkerImpl, the same worker class as
	 * the generic root, and the graph child uses GraphWorkerImpl. The graph processor carries an
	 * arc leaf and then a vertex leaf, and no role-type processor is attached.
	 */
	private RootProcessor getCustomExtLBRootProcessor() {
		CustomExtLBProcessor<ExtendedLink> customExtLBProcessor = new CustomExtLBProcessor<ExtendedLink>(engine, new ExtendedLinkWorkerImpl());
		CustomExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> customExtLBGraphProcessor = new CustomExtLBGraphProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(engine, new GraphWorkerImpl());
		CustomExtLBGraphArcProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> customExtLBGraphArcProcessor = new CustomExtLBGraphArcProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc>(engine, new CustomExtLBGraphArcWorkerImpl());
		CustomExtLBGraphVerticeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> customExtLBGraphVerticeProcessor = new CustomExtLBGraphVerticeProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept>(engine, new CustomExtLBGraphVerticeWorkerImpl());
		 
		customExtLBProcessor.registerSubProcessor(customExtLBGraphProcessor);
		 
		customExtLBGraphProcessor.registerSubProcessor(customExtLBGraphArcProcessor);
		customExtLBGraphProcessor.registerSubProcessor(customExtLBGraphVerticeProcessor);
			
		return customExtLBProcessor;
		
		
	}

	/**
	 * Builds the variable-set tree, rooted at a GlobalEntityProcessor on GlobalEntityWorkflow. Its
	 * four direct children, in order, are the value-assertion, table, existence-assertion and
	 * formula workflow processors. The value-assertion branch goes three levels below its
	 * processor, the table and existence-assertion branches one level each, and the formula branch
	 * two, through the aspect-property processor to an object leaf.
	 */
	private RootProcessor getVariableSetWorkFlowRootProcessor(){
		 GlobalEntityProcessor<GlobalEntityWorkflow> globalEntityProcessor = new GlobalEntityProcessor<GlobalEntityWorkflow>(engine,new GlobalEntityWorkerImpl());
		 VAWorkflowProcessor<GlobalEntityWorkflow, VariableSetWorkflow<ValueAssertion>> vaWorkflowProcessor = new VAWorkflowProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>>(engine, new VAWorkflowWorkerImpl());
		 globalEntityProcessor.registerSubProcessor(vaWorkflowProcessor);
		 TWorkflowProcessor<GlobalEntityWorkflow,TableWorkflow> tWorkflowProcessor = new TWorkflowProcessor<GlobalEntityWorkflow,TableWorkflow>(engine, new TWorkflowWorkerImpl());
		 globalEntityProcessor.registerSubProcessor(tWorkflowProcessor);
		 // The table branch has one object leaf whose third argument is Object.
		 TWorkflowObjectProcessor<GlobalEntityWorkflow,TableWorkflow,Object> tWorkflowObjectProcessor = new TWorkflowObjectProcessor<GlobalEntityWorkflow,TableWorkflow,Object>(engine, new TWorkflowObjectWorkerImpl());
		 tWorkflowProcessor.registerSubProcessor(tWorkflowObjectProcessor);
		 EAWorkflowProcessor<GlobalEntityWorkflow, VariableSetWorkflow<ExistenceAssertion>> eaWorkflowProcessor = new EAWorkflowProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ExistenceAssertion>>(engine, new EAWorkflowWorkerImpl());
		 globalEntityProcessor.registerSubProcessor(eaWorkflowProcessor);
		 
		 // In the value-assertion branch the second argument changes from VariableSetWorkflow of
		 // ValueAssertion to VAWorkflow at this level and back at the two levels below, and each
		 // deeper level appends an Object.
		 VAWorkflowObjectProcessor<GlobalEntityWorkflow,VAWorkflow,Object> vaWorkflowObjectProcessor = new VAWorkflowObjectProcessor<GlobalEntityWorkflow,VAWorkflow,Object>(engine, new VAWorkflowObjectWorkerImpl());
		 vaWorkflowProcessor.registerSubProcessor(vaWorkflowObjectProcessor);
		 
		 EAWorkflowObjectProcessor<GlobalEntityWorkflow,EAWorkflow,Object> eaWorkflowObjectProcessor = new EAWorkflowObjectProcessor<GlobalEntityWorkflow,EAWorkflow,Object>(engine, new EAWorkflowObjectWorkerImpl());
		 eaWorkflowProcessor.registerSubProcessor(eaWorkflowObjectProcessor);
		 
		 VAWorkflowObjectObjectProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>,Object,Object> vaWorkflowObjectObjectProcessor = new VAWorkflowObjectObjectProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>,Object,Object>(engine, new VAWorkflowObjectObjectWorkerImpl());
		 vaWorkflowObjectProcessor.registerSubProcessor(vaWorkflowObjectObjectProcessor);
		 
		 VAWorkflowObjectObjectObjectProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>,Object,Object,Object> vaWorkflowObjectObjectObjectProcessor = new VAWorkflowObjectObjectObjectProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>,Object,Object,Object>(engine, new VAWorkflowObjectObjectObjectWorkerImpl());
		 vaWorkflowObjectObjectProcessor.registerSubProcessor(vaWorkflowObjectObjectObjectProcessor);
		 
		 FormulaWorkflowProcessor<GlobalEntityWorkflow,FWorkflow> formulaWFProcessor = new FormulaWorkflowProcessor<>(engine, new FormulaWorkflowWorkerImpl());
		 globalEntityProcessor.registerSubProcessor(formulaWFProcessor);
		 
		 // FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty, nested in that processor,
		 // is the third argument here and in the object leaf below.
		 FormulaWorkflowAspectPropertyProcessor<GlobalEntityWorkflow,FWorkflow,FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty> formulaWFAspPropProcessor = new FormulaWorkflowAspectPropertyProcessor<>(engine,new FormulaWorkflowAspectPropertyWorkerImpl());
		 formulaWFProcessor.registerSubProcessor(formulaWFAspPropProcessor);
		 
		 FormulaWorkflowAspectPropertyObjectProcessor<GlobalEntityWorkflow,FWorkflow,FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty,Object> fwaoProc = new FormulaWorkflowAspectPropertyObjectProcessor<>(engine,new FormulaWorkflowAspectPropertyObjectWorkerImpl());
		 formulaWFAspPropProcessor.registerSubProcessor(fwaoProc);
		 
		 
		return globalEntityProcessor;
	 
	 }
		
	/**
	 * The single post-validation root, typed on Instance, with no children; it is the first
	 * post-validation entry.
	 */
	private RootProcessor getFrisPostValidationRootProcessor() {
		 
		 
		 return new FrisPostValidationProcessor<Instance>(engine,new FrisPostValidationWorkerImpl());
	}

	/**
	 * Runs five phases in fixed order: each cartesian processor, the pre-validation tree, the root
	 * trees in thread batches, the variable-set tree and the post-validation processors. All
	 * phases except the roots run on the calling thread, and a processor is skipped when
	 * isProcessorTreeExecutable returns false. The method returns after the root threads are
	 * joined and the last post-validation processor finishes, and the elapsed milliseconds are
	 * logged at info level.
	 */
	@Override
	public void validate() {
		// Logs heap usage before any phase runs; the figure is written only when debug logging is
		// on.
		getMemory();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Validation starting from here................");
		long start = System.currentTimeMillis();
		// Cartesian processors run one after another in list order, so all five are done before
		// the pre-validation tree starts.
		for (CartesianProcessor p : cartesianProcesses) {
			if (p.isProcessorTreeExecutable()) {
				p.validate();
			}

		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("cartesianProcesses processing completed");
		// The completion message is logged even for a processor that was skipped as not
		// executable.
		for (RootProcessor p : preValidationProcesses) {
			if (p.isProcessorTreeExecutable()) {
				p.validate();
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(p.getClass()+" preValidationProcesses completed");

		}

		// Filters the deque in place: the size is taken first, so each entry is polled exactly
		// once, and only executable ones are offered back to the tail, in their original order.
		// With A, B, C where B is not executable, three polls leave A, C. Taking the size first
		// matters because re-offered entries go back into the same deque and would otherwise be
		// polled again.
		int size = rootProcesses.size();
		for (int i = 0; i < size; i++) {
			RootProcessor p = rootProcesses.poll();
			if (p.isProcessorTreeExecutable()) {
				rootProcesses.offer(p);
			}

		}
		
		// Falls back to two threads when reading the pool size throws NoSuchPropertyException; the
		// error is logged and validation continues.
		int threadSize = 2;
		try {
			threadSize = engine.getScoreBook().getVeeryPolicy().getThreadPoolSize();
		} catch (NoSuchPropertyException e1) {
			LOGGER.error(e1,e1);
		}
		// Holds one batch of threads. Slot itr modulo threadSize is overwritten for each new
		// processor, so after the first batch the other slots may still point to finished threads,
		// whose join returns at once.
		Thread[] threads = new Thread[threadSize];
		int itr = -1;
		// Starts one thread per root processor and waits for the batch after every threadSize
		// starts or when the deque runs out. With threadSize 3 and four processors, itr 0, 1 and 2
		// fill slots 0 to 2 and are joined at itr 2. itr 3 then reuses slot 0, the deque is empty,
		// and all three slots are joined again, with slots 1 and 2 returning immediately.
		// Processors in a batch run concurrently against the same engine.
		while (!rootProcesses.isEmpty()) {
			itr++;
			// p is final so the anonymous Runnable below can capture it; each thread receives
			// exactly one processor and never touches rootProcesses.
			final RootProcessor p = rootProcesses.poll();
			threads[itr % threadSize] = new Thread(new Runnable() {
				@Override
				public void run() {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug(p.getClass()+" rootProcesses started");
					// An exception thrown here ends only this thread; the join in the calling
					// thread still returns, and validate moves on to the next batch.
					p.validate();
					if (LOGGER.isDebugEnabled())
						LOGGER.debug(p.getClass()+" rootProcesses completed");

				}
			});
			// Threads start as soon as they are created, and the batch join keeps at most
			// threadSize root processors running at once.
			threads[itr % threadSize].start();
			// wait for the threads
			if (itr % threadSize == (threadSize - 1) || rootProcesses.isEmpty()) {
				// Slots stay null only when fewer processors than threadSize were started in
				// total, for example one executable root with a pool of 2; the null check skips
				// those slots.
				for (Thread t : threads) {
					try {
						if (t != null)
							t.join();
					} catch (InterruptedException e) {
						// An interrupt while waiting is logged and the loop goes on to the next
						// thread, so the thread being waited on may still be running when the loop
						// moves on.
						LOGGER.error(e,e);
					}
				}
			}

		}

		// Reached after the final batch has been joined, so the variable-set tree starts once the
		// root threads have ended, unless a join was interrupted.
		for (RootProcessor p : varableSetProcesses) {
			if (p.isProcessorTreeExecutable()) {
				p.validate();
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(p.getClass()+" varableSetProcesses completed");

		}
		
		// Post-validation processors run last, in list order, on the calling thread.
		for (RootProcessor p : postValidationProcesses) {
			if (p.isProcessorTreeExecutable()) {
				p.validate();
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(p.getClass()+" postValidationProcesses completed");

		}
		
		// Measured from just before the cartesian phase, so the logged time excludes the getMemory
		// call but includes every phase and every thread wait.
		long validationTime = System.currentTimeMillis() -start;
		LOGGER.info("validation time : "+validationTime +" ms");
	}

	/**
	 * Decides whether a rule applies in this run. When the score book policy asks for an
	 * instance-only check, only rules whose isInstanceRelated returns true are accepted; otherwise
	 * every rule is accepted. For example, a rule that is not instance-related gets false under an
	 * instance-only policy and true under any other policy.
	 */
	@Override
	public boolean onRuleAppropriation(Rule rule) {
		VeeryPolicy vPolicy = engine.getScoreBook().getVeeryPolicy();
		if (vPolicy.isInstanceOnlyCheck()) {
			return rule.isInstanceRelated();
		}
		return true;
	}
	
	
	/**
	 * Public helper that only logs: it takes bytes in use as allocated heap minus free heap and
	 * reports that and the maximum heap in units of 1048576 bytes (1024 times 1024). Integer
	 * division truncates, so 314,572,800 bytes used logs as 300, and a maximum of Long.MAX_VALUE
	 * logs as 8796093022207.
	 */
	public void getMemory(){
	    long freeMemory = Runtime.getRuntime().freeMemory(); 
	    long allocatedMemory  = Runtime.getRuntime().totalMemory();
	    /* This will return Long.MAX_VALUE if there is no preset limit */
	    long maxMemory = Runtime.getRuntime().maxMemory();
	    // Used memory is measured against the heap allocated so far, not the maximum, so it cannot
	    // exceed totalMemory.
	    long memoryUsed = allocatedMemory  - freeMemory;

	    // The Runtime calls above run on every call, but the divisions and string building happen
	    // only inside this debug guard.
	    if (LOGGER.isDebugEnabled())
			LOGGER.debug(memoryUsed/1048576L+" of "+maxMemory/1048576L+" MB used");
	}

	

}
