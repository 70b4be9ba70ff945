/*
 * Filters facts by comparing, for one named dimension, each fact's value with the values of the
 * facts bound to the filter's variable. doProcessing concatenates fixed XQuery function
 * declarations and splices in the optional equality test and the typed-dimension flag. It then
 * appends a predicate over the input facts that requires a match against every bound fact, or
 * against at least one with match-any. setEqualityDefination and setTypeDimension must be called
 * before doProcessing for their values to reach the query. The query's two external variables
 * carry the input facts and the XBRL API object taken from the WHelper.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.MatchDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Match Dimension filter to cover and filter elements with dimension name that comes as result of variable binding
 * the filter matches fact values based on equality of dimension
 * from input factSet which is processed with respect to equality defined via dimensionTest element and dimension name
 */
public class MatchDimensionFP extends AbstractMatchFilterProcessor implements MatchDimensionFilterProcessor, AspectContainer
{
  /** Dimension Test i.e test-function */
  private EqualityDefinition equalityDimension = null;
  /** is Dimension on which the filter is defined is a TypeDimension or not */
  private boolean isTypeDimension = false;

  private static final Logger LOGGER = Logger.getLogger(MatchDimensionFP.class);
  /**
   * Is still empty when DIMENSION_MATCH_FUNC is built during class initialisation, so that
   * constant's typed branch ends in the text "and ())", which doProcessing later replaces.
   */
  private static String TEST_STRING = "";

  /**
   * Name of the external variable that carries the XBRL API object into the query; its millisecond
   * suffix is fixed once, when the class loads.
   */
  private static final String XBRLI_API = "xbrli_"+System.currentTimeMillis();
  /**
   * Reports true when the fact's context has an explicit or typed member for $val in its segment
   * or scenario; otherwise it defers to the Java extension hasExplicitDefaultMember, which
   * receives the API object bound under XBRLI_API.
   */
  public static final String XFI_FACT_HAS_EXPLICIT_DIMENSION = "declare function local:fact-has-dimension($node as node(),$val as xs:QName){ " +
      "let $dimension-member := "+
      "  xfi:context_element()[@id = $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/*[(local-name() " +
      "eq 'explicitMember' or local-name() eq 'typedMember') and resolve-QName(@dimension,.) eq " +
      "resolve-QName(xs:string($val),.)]"+
      "\nreturn if($dimension-member)then(xs:boolean('true'))"+
      "\nelse("+
      "    javacontext:hasExplicitDefaultMember($"+ XBRLI_API+",$node,$val) "+
      " )"  + "};\n";

  /**
   * Returns the explicit member QName for dimension $val, resolving the member text against its
   * own element's namespaces, or the QName xfie:error when the context has no explicit member for
   * that dimension.
   */
  public static final String XFI_FACT_EXPLICIT_DIMENSION_VALUE = "declare function xfi:fact-explicit-dimension-value-N($node as node(),$val as xs:QName) as xs:QName{"+
  "let $mem := xfi:context_element()[@id = $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/" +
  "*[(local-name() eq 'explicitMember')] "+
  "\nlet $expMem := $mem[resolve-QName(@dimension,.) eq $val] "+
  "\nreturn if($expMem) then (resolve-QName(data($expMem),$expMem)) else (xs:QName('xfie:error'))};";

  /**
   * Explicit dimensions compare the member QNames of the two facts. For typed dimensions with
   * $default true, two facts without a typed value match, and otherwise each must have exactly one
   * child and the children must correspond; with $default false each must have exactly one child
   * and the spliced equality test must hold.
   */
  private static final String DIMENSION_MATCH_FUNC =
      "declare function local:matchDimension($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()) as xs:boolean{ "
      + "\n if($typed eq false()) then " +
      		"\n(xfi:fact-explicit-dimension-value-N($aspectTest:a,$dimension) eq xfi:fact-explicit-dimension-value-N($aspectTest:b,$dimension)) "+

      		  "\nelse ("+
      		  		"\nif($default) then (if((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 0)" +
                         " and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 0)) then true() else " +
                         "(fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) and " +
                         "(fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) and " +
                         "(xfi:nodes-correspond(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*[1]," +
                         "xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*[1])))" +
                       " else ((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) " +
                         "and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) and ("+TEST_STRING+")) "+
                      "\n)"
      + "}; \n";

  /**
   * Over an empty sequence of bound facts this yields true, so every input fact passes.
   */
  private static final String DIMENSION_MATCH_EVERY = "declare function local:dimensionMatchEvery($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{"+
  "\nlet $res := every $variable in $aspectTest:b satisfies (local:matchDimension($default,$typed,$dimension,$aspectTest:a,$variable)) "+
  "\n return $res};";

  /**
   * Over an empty sequence of bound facts this yields false, so no input fact passes, and under
   * complement every one passes.
   */
  private static final String DIMENSION_MATCH_ANY = "declare function local:dimensionMatchAny($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{"+
  "\nlet $res := some $variable in $aspectTest:b satisfies (local:matchDimension($default,$typed,$dimension,$aspectTest:a,$variable)) "+
  "\n return $res};";


  /**
   * Constructor with filter, covered and complement information
   */
  public MatchDimensionFP(final MatchFilter filter, final boolean isCover, final boolean isComplement)
  {
    super(filter, isCover, isComplement);
  }

  /**
   * Constructor with filter and complement information
   */
  public MatchDimensionFP(final MatchFilter filter, final boolean isComplement)
  {
    super(filter, isComplement);
  }


  @Override
  public DataSet doProcessing(final WHelper whelper, final DataSet inputFactSet, final List<Bindable<DataSet>> variableBindables)
      throws FXQException
  {
    DataSet dataSet = null;
    final MatchFilter filter = getFilter();
    final QName dimQName = filter.getDimension();
    final QName variableQName = filter.getVariable();

    final List<Namespace> namespaces = new ArrayList<Namespace>();
    final long ts = System.currentTimeMillis();
    final StringBuilder query  = new StringBuilder("");
    final EqualityDefinition equalityDef = getEqualityDefination();
    TEST_STRING = (getEqualityDefination() != null)?equalityDef.getTest():"";
    query.append(XFI_FACT_EXPLICIT_DIMENSION_VALUE);
    query.append(XFI_FACT_HAS_EXPLICIT_DIMENSION);
    // The only "and ())" in the function text is the typed placeholder, so an equality test T
    // becomes "and (T))"; with no definition the empty parentheses stay.
    query.append(DIMENSION_MATCH_FUNC.replace("and ())", "and ("+ ((equalityDef != null)?equalityDef.getTest():"") +"))"));
    query.append(DIMENSION_MATCH_EVERY);
    query.append(DIMENSION_MATCH_ANY);

    // $default is true exactly when no equality definition is set, which picks the
    // nodes-correspond comparison for typed dimensions.
    query.append("\n let $default :="+ ((equalityDef != null)?"false()":"true()"));

    final String instanceVar = "_"+ts+"_instance";
    query.append("\n return $"+instanceVar);
    query.append("[");
    if(isComplement())
    {
      query.append("not");
    }
    // Any non-null value other than "false" or "0" selects match-any. Null, "false" or "0" selects every.
    if((filter.getMatchAnyAttr() != null) && !"false".equals(filter.getMatchAnyAttr()) && !"0".equals(filter.getMatchAnyAttr()))
    {
      // The boolean field prints as true or false and gains "()", and fn:QName rebuilds the
      // dimension from its URI and local part, e.g. false, U and D give
      // local:dimensionMatchAny($default,false(),fn:QName('U','D'),.,$v).
      query.append("(local:dimensionMatchAny($default,"+ isTypeDimension +"(),fn:QName('"+ dimQName.getUri() +"','"+ dimQName.getLocalpart()+"'),.,$"+ variableQName.qname() +"))");
    }
    else
    {
      query.append("(local:dimensionMatchEvery($default,"+ isTypeDimension +"(), fn:QName('"+ dimQName.getUri() +"','"+ dimQName.getLocalpart()+"'),.,$"+ variableQName.qname() +"))");
    }

    query.append("]");
    if(LOGGER.isDebugEnabled())
    {
      LOGGER.debug("Dimension Matching Filter XQUERY ::"+ query.toString());
    }


    final QName qName = new QNameImpl(null, instanceVar, null);
    namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
    final Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
    // Fills the XBRLI_API variable that hasExplicitDefaultMember reads, alongside the input facts
    // under the generated instance name.
    final Bind<Object> xbrlApi = new Bind<Object>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
    dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
        namespaces, new Bindable[] {instanceBindable,xbrlApi});

    return dataSet;
  }

  /**
   * this filter works on the dimensional aspect model
   */
  @Override
  public AspectModelEnum aspectModelProcess()
  {
    // Unlike the concept filter, this one applies only under the dimensional aspect model.
    return AspectModelEnum.DIMENSIONAL;
  }



  @Override
  public EqualityDefinition getEqualityDefination()
  {
    // Null means no custom test, which makes $default true and leaves the typed placeholder empty.
    return this.equalityDimension;
  }

  @Override
  public void setEqualityDefination(final EqualityDefinition typeDimensionTest)
  {
    this.equalityDimension = typeDimensionTest;
  }


  @Override
  public boolean isTypeDimension()
  {
    // Chooses the typed branch of local:matchDimension when true and the explicit member
    // comparison when false.
    return this.isTypeDimension;
  }

  @Override
  public void setTypeDimension(final boolean isTypeDimension)
  {
    this.isTypeDimension = isTypeDimension;

  }

  @Override
  public Aspect getAspect()
  {
    return Aspect.DIMENSION;
  }
}
