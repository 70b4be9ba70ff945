/*
 * Filters a set of facts with an XQuery predicate, keeping each fact whose concept name matches
 * that of the nodes bound to the filter's variable, where a match means equal namespace URI and
 * local name. doProcessing normalises the match-any attribute and concatenates the function
 * declared in Query with a predicate over the input facts, negated for complement filters. It
 * binds the input facts to a generated external variable and passes the text to the inherited
 * execute. The filter applies under all aspect models and reports the concept aspect.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.MatchConceptFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Match Concept filter to cover and filter elements with concept name that comes as result of variable binding
 */
public class MatchConceptFP extends AbstractMatchFilterProcessor
    implements MatchConceptFilterProcessor, AspectContainer
{

  private static Logger LOGGER = Logger.getLogger(MatchConceptFP.class);
  /**
   * True only when $aspectTest:b is a node whose namespace URI and local name both equal those of
   * $aspectTest:a; a non-node b yields false.
   */
  public static final String MATCH_CONCEPT_QUERY = "(if($aspectTest:b instance of node()) then("+ "(namespace-uri($aspectTest:a) " +
       "eq namespace-uri($aspectTest:b)) and (local-name($aspectTest:a) eq local-name($aspectTest:b))) else false())";
  /**
   * With $matchany true one matching item in $variable suffices, otherwise all must match, so an
   * empty $variable gives false under some and true under every.
   */
  public static final String Query = "declare function local:match_concept_fun($matchany as xs:boolean*,$aspectTest:a as item()," +
            "$variable as item()*) as xs:boolean{ let $boolean :=" +
             "if($matchany) then (some $aspectTest:b in $variable satisfies("+ MATCH_CONCEPT_QUERY + ")) else" +
            "(every $aspectTest:b in $variable satisfies("+ MATCH_CONCEPT_QUERY + ")) return $boolean};";

  public MatchConceptFP(final MatchFilter filter, final boolean isCover,
      final boolean isComplement)
  {
    super(filter, isCover, isComplement);
  }

  public MatchConceptFP(final MatchFilter filter, final boolean isComplement)
  {
    super(filter, isComplement);
  }

  /**
   *  doProcess to filter the elements from the given input dataset based on match conceptFilter
   */
  @Override
  public DataSet doProcessing(final WHelper whelper,
      final DataSet inputFactSet, final List<Bindable<DataSet>> variableBindables) throws FXQException
  {
    DataSet dataSet = null;
    final MatchFilter filter = getFilter();
    final QName variableAttr = filter.getVariable();
    // The attribute is trimmed and only "true" or "1" count as true, so " 1 " gives "true" while
    // null, "yes" or "TRUE" give "false".
    String matchAnyAttr = "false";
    if(filter.getMatchAnyAttr() != null)
    {
       final String attr = filter.getMatchAnyAttr().trim();
       matchAnyAttr = ("true".equals(attr) || "1".equals(attr)) ? "true" : "false";
    }

    final long ts = System.currentTimeMillis();
    // Names the external variable that carries the input facts, e.g. ts 42 gives $_42_instance.
    final String varible = "_"+ts+"_instance";
    final StringBuilder query = new StringBuilder("");
    query.append(Query);
    query.append("\n$"+varible);
    query.append("[");
    if(isComplement())
    {
      // "not" joins the parenthesised call appended next, giving
      // $_42_instance[not(local:match_concept_fun(...))] so the complement keeps the facts that
      // fail the match.
      query.append("not");
    }
    // The attribute value, normalised to "true" or "false", is spliced in front of "()", giving
    // the call true() or false().
    query.append("(local:match_concept_fun("+matchAnyAttr+"(),.,$"+ variableAttr.qname() +"))");
    query.append("]");
    if(LOGGER.isDebugEnabled())
      LOGGER.debug("Match Concept XQUERY ::"+ query.toString());
    final List<Namespace> namespaces = new ArrayList<Namespace>();
    // Binds the aspectTest prefix used by the parameter names $aspectTest:a and $aspectTest:b
    // inside Query.
    namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
    final QName qName = new QNameImpl(null, varible, null);
    // Supplies the input facts under the generated name so the predicate's context item "." ranges
    // over them.
    final Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
    dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
        namespaces, new Bindable[] {instanceBindable});

    return dataSet;
  }

  /**
   *  - this filter shall work on both aspect models
   */
  @Override
  public AspectModelEnum aspectModelProcess()
  {
    return AspectModelEnum.ALL;
  }

  /**
   *   this filter belongs to CONCEPT aspect
   */
  @Override
  public Aspect getAspect()
  {
    return Aspect.CONCEPT;
  }
}
