/*
 * Builds the rendering units for an open-definition constraint set: it finds the distinct values
 * of the set's aspect, then turns fact groups into nested chains of rendering units. doProcessing
 * first stores the aspect values on the set. It takes them from the input facts through the set's
 * filters and an XQuery, or from an AspectValueFilterProcessorI when the input is empty. Then,
 * only at the last open set of a chain, it groups the connection's facts by the aspects of every
 * open set in the chain. A second XQuery reads each group's aspect values, and
 * attachRenderingUnits keeps the rows that match the stored values and builds one unit per open
 * set. The inherited dataSet field, odcs and cIdentifier carry state between these steps, so the
 * aspect values must be stored before the units are built.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.BindAsSequenceProcessor;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.impl.BindAsSequenceProcessorImpl2;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.AspectValueFilterProcessor;
import com.valrotra.verify.tprocessor.BindAsSequenceTable;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.OpenConstraintSetProcessor;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintOpen;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.ConstraintUnReported;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Processor for an OpenDefinitionConstraintSet. The cs, ruc and dataSet fields, getWHelper,
 * execute and getLayoutLabels it uses are not declared here, so they come from
 * AbstractConstraintSetProcessor.
 */
public class OpenCSProcessor extends AbstractConstraintSetProcessor implements
		OpenConstraintSetProcessor {
	/**
	 * The same object as the inherited cs, kept under its open-definition type so that calls such
	 * as getAspectValues and getDimension need no cast.
	 */
	private final OpenDefinitionConstraintSet odcs;
	/**
	 * Rows of constraint identifiers, one row per constraint combination. evaluateRenderingUnits2
	 * fills it, starting a new list at depth 0, and processOpenNodes passes it to the table
	 * binder.
	 */
	private List<List<ConstraintIdentifier>> cIdentifier;

	/**
	 * XQuery string literals with their quotes included. getAspectString puts them into the
	 * $aspects sequence, where the query tests them against 'CONCEPT', 'UNIT', 'PERIOD' and
	 * 'ENTITY_IDENTIFIER'.
	 */
	private static final String CONCEPT_XQ_STRING = "'CONCEPT'";
	private static final String UNIT_XQ_STRING = "'UNIT'";
	private static final String PERIOD_XQ_STRING = "'PERIOD'";
	private static final String ENTITY_XQ_STRING = "'ENTITY_IDENTIFIER'";

	public OpenCSProcessor(final OpenDefinitionConstraintSet cs,
			final RenderingUnitContainer ruc, final TableWorkflowReader twr) {
		super(cs, ruc, twr);
		this.odcs = cs;

		// The set gets the container here so that attachRenderingUnits can later add top-level
		// rendering units through getRenderingUnitContainer().
		this.odcs.setRenderingUnitContainer(ruc);
	}

	/**
	 * Processing order matters: the aspect values must be stored on odcs by processAspectValues
	 * before generateRenderingUnits, because attachRenderingUnits checks each fact-group row
	 * against them.
	 */
	@Override
	public void doProcessing(final DataSet inputDataSet,
			final List<Bindable<DataSet>> variableBindables) throws FXQException {

		if (this.cs.isMerged())	// If the cs is merged, just return
			return;

		// An abstract set keeps an empty working data set, so no facts pass through it.
		if (this.cs.isAbstract())
			this.dataSet = this.getWHelper().getConnection().emptySet();
		else
			this.dataSet = inputDataSet;

		// The filter processors and the closed constraints built from them come from the
		// superclass; the constraint list is only copied into generateRenderingUnits.
		final List<AspectFilterProcessor<AbstractAspect>> afps = this
				.generateAspectFilterProcessor();

		final List<Constraint> closedConstraints = this.getConstraints(afps,variableBindables);

		// The input data set is passed here rather than this.dataSet, so an abstract set still
		// derives its aspect values from the input facts.
		this.processAspectValues(inputDataSet,variableBindables);

		this.generateRenderingUnits(closedConstraints, variableBindables);

	}		private void reassignDataSetToRenderingUnits(){
		this.cs.getRenderingUnits()
		.stream()
		.forEach(e ->
			e.setResultSet(
					this.dataSet.isEmpty() ?
							this.dataSet :
							this.getWHelper().getConnection().getDataSet(this.dataSet.next())));

		}

	private void generateRenderingUnits(
			final List<Constraint> closedConstraints,
			final List<Bindable<DataSet>> variableBindables)
			throws FXQException {

		this.getWHelper();
		// The size argument is only an initial capacity; the list itself starts empty.
		final List<List<LayoutLabel>> ll = new ArrayList<List<LayoutLabel>>(
				this.odcs.getAspectValues().size());
		final List<Constraint> c = new ArrayList<>(closedConstraints);

		 this.evaluateRenderingUnits3(0,c, ll,variableBindables);
	}

	private void evaluateRenderingUnits3(final int ind,final List<Constraint> c,final List<List<LayoutLabel>> ll,final List<Bindable<DataSet>> variableBindables){

		// Units are built only when this set has no child sets in the container or when at least
		// one child is a closed-definition set; otherwise nothing happens at this level.
		final List<ConstraintSet> childCS = this.ruc.getChildrenFor(this.cs);
		final boolean isFollowedByClosedCS = childCS.stream().anyMatch(e1-> (e1 instanceof ClosedDefinitionCS));

		if(childCS.isEmpty() || isFollowedByClosedCS){
			final Set<Aspect> aspects = new HashSet<>();
			// The chain's open sets followed by this set. Position in this list is both the column
			// position in each result row and the nesting depth of the units, with index 0 the
			// outermost.
			final List<OpenDefinitionConstraintSet> allOdcs = new ArrayList<OpenDefinitionConstraintSet>(this.odcs.getOpenDefinitionConstraintSet());
			allOdcs.add(this.odcs);

			// odcsAspectString has one XQuery aspect expression per set, in allOdcs order. qNModel
			// collects dimension QNames only, and getDimensions of the covering aspect returns
			// them.
			final List<String> odcsAspectString = new ArrayList<>();
			final List<QNameModel> qNModel= new ArrayList<>();
			for(final OpenDefinitionConstraintSet odcs1 : allOdcs){
				aspects.add(odcs1.getAspect());

				if(Aspect.DIMENSION== odcs1.getAspect()){

					final QNameModel qNameModel = new QNameModelImpl("DUMMY_STORE");
					qNameModel.setValue(odcs1.getDimension().toString());
					qNameModel.setType(QnameEnum.QNAME);
					qNModel.add(qNameModel);

				}
				// For a dimension the expression is QName('uri','localpart'), which the query
				// matches as an xs:QName against context members.
				odcsAspectString.add(this.getAspectString(odcs1));
			}

			// Facts are grouped by the aspects of this chain of open sets, which stay uncovered
			final CoveringAspect coveringAspect = new CoveringAspect(){
								@Override
								public boolean isCovering() {
									return false;
								}

								@Override
								public Set<Aspect> getUncoveredAspects() {
									return aspects;
								}
								@Override
								public List<QNameModel> getDimensions() {
									return qNModel;							}
								@Override
								public AspectModelEnum getAspectModel() {

									return AspectModelEnum.DIMENSIONAL;
								}
								};

							// The facts are grouped over the connection's whole fact set, not
							// this.dataSet, using the covering aspect that leaves the chain's
							// aspects uncovered.
							final BindAsSequenceProcessor basp2 = new BindAsSequenceProcessorImpl2(
									null, coveringAspect);

							// If grouping fails, the exception is printed and the empty set stays
							// in place, so no rendering units are built.
							DataSet factsGrpwithUnits = this.getWHelper().getConnection().emptySet();
							try {
								factsGrpwithUnits = basp2.process(this.getWHelper(),
										this.getWHelper().getConnection().getFactSet(),variableBindables);
							} catch (final XQRuntimeException e) {
								e.printStackTrace();
							} catch (final FXQException e) {
								e.printStackTrace();
							}
							// attachRenderingUnits calls next() on the BAS data set once per
							// aspect-value row, so both data sets must list the groups in the same
							// order.
							final DataSet factsGrpwithUnitsBASDS = this.getWHelper().getConnection().getBASDataSet(factsGrpwithUnits.clone());
							final  DataSet aspectValuesForDs = this.runAspectValueQueryOnFactGroupDS(factsGrpwithUnits,odcsAspectString);

							this.attachRenderingUnits(factsGrpwithUnitsBASDS.clone(),aspectValuesForDs.clone(),allOdcs,variableBindables,isFollowedByClosedCS);

		}

	}

	/**
	 * Turns each aspect-value row into a chain of rendering units, one per entry of allOdcs. Each
	 * value is cast to an array whose first element is the array of aspect values for one fact
	 * group, in allOdcs order. The fact-group data set is advanced once per row, whether the row
	 * is kept or skipped, so that the two stay aligned.
	 */
	private void attachRenderingUnits(
			final DataSet factsGrpwithUnits,
			final DataSet aspectValuesForDs,
			final List<OpenDefinitionConstraintSet> allOdcs,
			final List<Bindable<DataSet>> variableBindables,
			final boolean isFollowedByClosedCS) {

		final Collection<Object> aspectValuesCol = aspectValuesForDs.getValues();
		final Iterator<Object> aspectValuesItr = aspectValuesCol.iterator();
		for (int i = 0; aspectValuesItr.hasNext(); i++) {
			final Object[] rowAspectsOuterArray = (Object[]) aspectValuesItr.next();
			final Object[] rowAspects		= (Object[]) rowAspectsOuterArray[0];

			// An empty value in a row is only accepted for an explicit dimension that has a default member;
			// otherwise no rendering units are generated for this row.
			boolean skipDS = false;
			for (int j = 0; j < rowAspects.length; j++) {
				// The aspect query returns '' for a fact without a unitRef and for a dimension
				// missing from its context.
				final boolean rowAspectIsEmptyString = rowAspects[j] instanceof String && ((String) rowAspects[j]).isEmpty();
				if (rowAspectIsEmptyString) {
					if (!Aspect.DIMENSION.equals(allOdcs.get(j).getAspect())
						|| allOdcs.get(j).isTypedDimension()) {

						// not an explicit dimension, the row is skipped
						skipDS = true;
						break;
				} else {
						// Explicit dimension: the empty value stands for the default member
						final QName defaultMember = this.getWHelper().getXBRLApi().getMemberForDefaultDimension(allOdcs.get(j).getDimension());
						if (defaultMember == null) {
							// No default member, the row is skipped
							skipDS = true;
							break;
						}
						// The empty value is replaced in place with the default member, so the
						// matching below and generatConstraintsList see a member instead of ''.
						rowAspects[j] = defaultMember.getJQName();
					}
				}
			}

			// flagSkip[k] ends false only if some stored aspect value of set k equals the row
			// value, because the inner loop stops at the first match. For example, with values {A,
			// B}, row value B gives true for A and then false at B; row value C leaves it true.
			final Boolean[] flagSkip = new Boolean[allOdcs.size()];
			for (int k = 0; k < allOdcs.size(); k++) {
				final List<ConstraintIdentifier> constraintIDSet = allOdcs.get(k).getAspectValues();
				for (final ConstraintIdentifier constraintID : constraintIDSet) {
					// Checks whether a ConstraintIdentifier matches the row value. If none does, flags to skip
					if (this.isQName(rowAspects[k])) {
						final QName allOdcsQN = (QName) constraintID.getConstraint().getValue();
						final String qNameStr = rowAspects[k].toString();
						final String qNameUri = qNameStr.substring(qNameStr.indexOf("{") + 1, qNameStr.indexOf("}"));
						final String qNameLocalPart = qNameStr.substring(qNameStr.indexOf("}") + 1);
						final QName aspectQName = new QNameImpl(qNameUri, qNameLocalPart, "");
						if (!aspectQName.equals(allOdcsQN)) {
							flagSkip[k] = true;
							continue;
						}
						flagSkip[k] = false;
						break;
					} else {
						// Serialized units, periods, entities and typed members are compared with
						// equals against the stored constraint value.
						if (!constraintID.getConstraint().getValue().equals(rowAspects[k])) {
							flagSkip[k] = true;
							continue;
						}
						flagSkip[k] = false;
						break;
					}
				}
			}

			// One set without a matching value is enough to drop the whole row.
			for (int k = 0; k < allOdcs.size(); k++) {
				if (flagSkip[k])
					skipDS = true;
				}
			if (skipDS) {
				// A skipped row still consumes its fact group, so the next row reads the next
				// group.
				factsGrpwithUnits.next();
			} else {
				// Adding the rendering units
				RenderingUnitImpl parentRU = null;
				// The facts of this row's group become a data set of their own. An empty group set
				// gives an empty data set instead of calling next().
				final DataSet rowFactsGrpds = factsGrpwithUnits.isEmpty() ? this.getWHelper().getConnection().emptySet() :
					this.getWHelper().getConnection().getDataSet(factsGrpwithUnits.next());
				// Unit j carries the constraints for sets 0 through j. With a concept set followed
				// by a dimension set, unit 0 holds [concept] and unit 1 holds [concept, member].
				for(int j=0;j<rowAspects.length;j++){
					final RenderingUnitImpl ru = new RenderingUnitImpl(
							allOdcs.get(j));
					final List<Constraint> constraints = this.generatConstraintsList(rowAspects,allOdcs,j);
					ru.setConstraints(constraints);

					List<LayoutLabel> tempL = null;
					try {
						// Labels come from this unit's own constraint, at index j. If label
						// creation fails, the exception is printed and the labels stay null.
						tempL = this.getLayoutLabels(constraints.get(j),
								this.getWHelper(), variableBindables);
					} catch (final FXQException e) {
						e.printStackTrace();
					}
					ru.setLabels(tempL);

					// Only the innermost unit gets the group's facts. When a closed set follows,
					// or the set is abstract, every unit gets an empty set.
					if(isFollowedByClosedCS || this.cs.isAbstract()){
						ru.setResultSet(this.getWHelper().getConnection().emptySet());
					} else {
						ru.setResultSet(j==rowAspects.length-1? rowFactsGrpds : this.getWHelper().getConnection().emptySet());
					}

					// Each unit is recorded on its own set. The first one goes into that set's
					// container list, and each later one is nested under the unit before it.
					allOdcs.get(j).addRenderingUnit(ru);

					if(parentRU ==null)
						allOdcs.get(j).getRenderingUnitContainer().getRenderingUnits().add(ru);
					else
						parentRU.addRenderingUnit(ru);

					parentRU = ru;
				}
			}

		}
	}

	/**
	 * True only if the string form has exactly one ':' and splitting it gives at least two parts.
	 * "a:b" gives true; "a:" gives false, because split drops the trailing empty part; "a:b:c"
	 * gives false.
	 */
	private boolean isQName(final Object value) {
		boolean flag = false;

		if (StringUtils.countMatches(value.toString(), ":") == 1) {
			final List<String> strList = new ArrayList<String>(Arrays.asList(value.toString().split(":")));
			if (strList.size() > 1) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Builds one ConstraintOpen for each set from index 0 to maxIndex inclusive. Explicit
	 * dimensions and concepts get a QName value, while typed dimensions, units, periods and entity
	 * identifiers get the row's string.
	 */
	private List<Constraint> generatConstraintsList(final Object[] rowAspects,final List<OpenDefinitionConstraintSet> allOdcs,final  int maxIndex){
		final List<Constraint> constraintList = new ArrayList<>();

		for(int i=0; i<=maxIndex; i++){

			final OpenDefinitionConstraintSet currentOdcs = allOdcs.get(i);
			final Constraint c = new ConstraintOpen(
					currentOdcs);

			if (Aspect.DIMENSION
					.equals(currentOdcs.getAspect())) {

				// For an explicit dimension, an empty value stands for the dimension's default
				// member.
				final boolean rowAspectIsEmptyString = rowAspects[i] instanceof String && ((String) rowAspects[i]).isEmpty();

				if(!currentOdcs.isTypedDimension()){
					if (rowAspectIsEmptyString)
						c.setValue(this.getWHelper().getXBRLApi().getMemberForDefaultDimension(allOdcs.get(i).getDimension()));
					else
						c.setValue(QName.Util.getQName((javax.xml.namespace.QName) rowAspects[i]));
				} else {
					c.setValue((String)  rowAspects[i]);
				}

			}else if (Aspect.CONCEPT
					.equals(currentOdcs.getAspect())) {
				c.setValue(QName.Util.getQName((javax.xml.namespace.QName) rowAspects[i]));
			}
			else {
				c.setValue((String)  rowAspects[i]);
			}

			constraintList.add(c);
		}

		return constraintList.isEmpty() ? Collections.EMPTY_LIST : constraintList;
	}

	private String getAspectString(final OpenDefinitionConstraintSet odcs1){

		if (Aspect.DIMENSION
				.equals(odcs1.getAspect())) {
			return "QName('" + odcs1.getDimension().getUri() + "','"
					+ odcs1.getDimension().getLocalpart() + "')";
		}else if (Aspect.CONCEPT
				.equals(odcs1.getAspect())) {
			return CONCEPT_XQ_STRING;
		}else if (Aspect.UNIT
				.equals(odcs1.getAspect())) {
			return UNIT_XQ_STRING;
		}else if (Aspect.PERIOD
				.equals(odcs1.getAspect())) {
			return PERIOD_XQ_STRING;
		}else if (Aspect.ENTITY_IDENTIFIER
				.equals(odcs1.getAspect())) {
			return ENTITY_XQ_STRING;
		}
		return null;
	}
	/**
	 * Runs one XQuery over the fact groups and returns, per group, the values of every aspect in
	 * odcsAspectString. It reads only the first fact of each group and that fact's context: the
	 * concept name, the serialized period or entity, the serialized unit or '' when there is no
	 * unitRef, and for a QName a serialized typed member, else the resolved explicit member, else
	 * ''. If the query fails, the exception is printed and an empty set is returned.
	 */
	private DataSet runAspectValueQueryOnFactGroupDS(final DataSet factGroupds,final List<String> odcsAspectString){
		DataSet ds = this.getWHelper().getConnection().emptySet();
		final StringBuilder query = new StringBuilder();

		query.append("let $aspects :=  ");
		query.append("(");
		// A null list leaves the sequence empty, "()".
		if (odcsAspectString != null) {
			query.append(odcsAspectString.stream().collect(
					Collectors.joining(",")));
		}
		query.append(")");
		query.append("\n\n");

		// Contexts and units are put into maps by id once, so each group's lookup is a map access.
		query.append(" let $cmap :=  map:merge( for $i in /*:xbrl/*:context return map:entry($i/@id,$i))\n  let $umap := map:merge( for $i in /*:xbrl/*:unit return map:entry($i/@id,$i))\n");

		query.append(" let $cnt :=for $i in  $factsGrpwithUnits ,$c in map:get($cmap,$i(1)/@contextRef) return  \n     \n      let $res := for $j in $aspects return\n      \n");
		query.append("      if($j instance of xs:string and $j = 'CONCEPT' ) then $i(1)/node-name()\n      else(\n         \n");
		query.append("         if($j instance of xs:string and $j = 'PERIOD' ) then ($c//*:period/serialize(*))\n         else if($j instance of xs:string and $j = 'ENTITY_IDENTIFIER' ) then ($c//*:entity/serialize(*))\n         else (\n");

		query.append(
				"               if($j instance of xs:string and $j = 'UNIT' ) then " +
				" if($i(1)/@unitRef)then (map:get($umap,$i(1)/@unitRef)/serialize(*))  else ''\n               else(   " +
				" \n                      if($j instance of xs:QName)  then   \n                         let $t := $c//*:typedMember[(resolve-QName(@dimension,.) eq $j)] return                      \n" +
				"                           if($t)then $t/serialize(*)  \n                                 else ( \n                                       let $e :=$c//*:explicitMember[(resolve-QName(@dimension,.) eq $j)] return\n                                       if($e)\n" +
				"                                          then $e/resolve-QName(data(),.) \n                                       else ''\n                                      )\n                       else()\n");

		// With exactly one aspect, each value is wrapped in its own one-element array, so the Java
		// side still finds an array of values inside each row.
		query.append("           \n           \n                   )   \n      \n              )\n          )   \n   \n return if (count($aspects) ne 1) then [$res] else [for $k in $res return [$k]]\nreturn $cnt");

		// The fact groups are bound to the external variable $factsGrpwithUnits, and the
		// connection's fact set is the context the query runs on.
		final Bindable<Object> aspectVarBindable = new Bind<>(new QNameImpl(null, "factsGrpwithUnits", null),factGroupds);
		final Bindable[] bindables = { aspectVarBindable};

		try {
			ds = this.execute(query.toString(), this.getWHelper()
					.getConnection().getFactSet(), null,bindables);
		} catch (final XQRuntimeException e) {
			e.printStackTrace();
		} catch (final FXQException e) {
			e.printStackTrace();
		}
		return ds;
	}

	/**
	 * Builds the cartesian product of the aspect values of the chain's open sets, one set per
	 * depth ind. At full depth it adds one unit per value of this set, using labels ll.get(k) and
	 * the next row of the working data set. With 2 and 3 values above and 2 here, it adds 12
	 * units. Each add is undone after its recursive call, so c is the same again after every
	 * branch.
	 */
	private void evaluateRenderingUnits(final int ind,
			final List<Constraint> c, final List<List<LayoutLabel>> ll) {

		if (ind == this.odcs.getOpenDefinitionConstraintSet().size()) {
			for (int k = 0; k < this.odcs.getAspectValues().size(); k++) {
				final List<Constraint> tempC = new ArrayList<Constraint>(c);
				tempC.add(this.odcs.getAspectValues().get(k).getConstraint());
				final RenderingUnitImpl ru = new RenderingUnitImpl(this.cs);
				ru.setConstraints(tempC);
				ru.setLabels(ll.get(k));

				final DataSet ds = this.dataSet.isEmpty() ? this.dataSet : this
						.getWHelper().getConnection()
						.getDataSet(this.dataSet.next());

				ru.setResultSet(ds);
				this.cs.addRenderingUnit(ru);
			}
			return;
		}

		final List<ConstraintIdentifier> tempCIs = this.odcs
				.getOpenDefinitionConstraintSet().get(ind).getAspectValues();

		for (final ConstraintIdentifier ci : tempCIs) {
			c.add(ci.getConstraint());
			this.evaluateRenderingUnits(ind + 1, c, ll);
			c.remove(c.size() - 1);
		}

	}

	@SuppressWarnings("unused")
	private void printConstraintsOfRenderingUnit(final RenderingUnit ru) {
		System.err.println("-------------");
		ru.getConstraints().stream().forEach(e -> System.err.println(e.getValue()));
		System.err.println("+++++++++++++");
	}


	/**
	 * Walks the same product as evaluateRenderingUnits, but drops any combination whose
	 * constraints share no context id. At full depth only the first k that yields aspect values
	 * builds units, because of the break. Each unit's combination is also recorded in cIdentifier.
	 */
	private void evaluateRenderingUnits2(final int ind,final List<Constraint> c,final List<List<LayoutLabel>> ll,final List<Bindable<DataSet>> variableBindables,final Set<String> ctxIdsRetainedFromPreviousConst) throws FXQException{

		if(ind==0){
			this.cIdentifier = new ArrayList<>();
		}

		if (ind == this.odcs.getOpenDefinitionConstraintSet().size()) {
			for (int k = 0; k < this.odcs.getAspectValues().size(); k++) {

				List<ConstraintIdentifier> aspectValues = Collections.EMPTY_LIST;
				if(c.isEmpty()){
					// With no outer constraints, this set's stored aspect values are used as they
					// are.
					aspectValues = this.odcs.getAspectValues();
				} else {

					if (ctxIdsRetainedFromPreviousConst.isEmpty()) {

						// No context ids carried over: look them up from the constraints and this aspect value
						final Set<String> retainedContextIds =  this.odcs.getAssociatedContextIds(this.getWHelper(),c, this.odcs.getAspectValues().get(k).getConstraint());

						aspectValues = this.getCIListFromRetainedContextIds(this.getWHelper().getConnection().emptySet(), variableBindables, this.odcs.getAspectNodeType(), retainedContextIds);

					} else {
						// retainAll changes the set created for this branch at the recursion step.
						// As a result, the context ids carried into later k iterations are the
						// already narrowed ones.
						ctxIdsRetainedFromPreviousConst.retainAll(this.odcs.getCtxRefsForConstraint(
								this.getWHelper(),this.odcs.getAspectValues().get(k).getConstraint(),false));

						aspectValues = this.getCIListFromRetainedContextIds(this.getWHelper().getConnection().emptySet(), variableBindables, this.odcs.getAspectNodeType(), ctxIdsRetainedFromPreviousConst);

					}
				}

				if(aspectValues.size() <= 0)
					continue;

				for (final ConstraintIdentifier ci : aspectValues) {
					final List<Constraint> tempC = new ArrayList<Constraint>(c);
					tempC.add( ci.getConstraint());

					// Each row pairs every constraint of the combination with this value's
					// identifier.
					this.cIdentifier.add(tempC.stream().map(e -> new ConstraintIdentifierImpl<>(e,ci.getIdentifier())).collect(Collectors.toList()));

					final RenderingUnitImpl ru = new RenderingUnitImpl(this.cs);
					ru.setConstraints(tempC);
					final List<LayoutLabel> tempL = this.getLayoutLabels(ci.getConstraint(),this.getWHelper(), variableBindables);
					ru.setLabels(tempL);

					final DataSet ds = this.dataSet.isEmpty() ? this.dataSet : this.getWHelper().getConnection().getDataSet(this.dataSet.next());

					ru.setResultSet(ds);
					this.cs.addRenderingUnit(ru);
				}
				break;
			}
			return;
		}

		final List<ConstraintIdentifier> tempCIs = this.odcs.getOpenDefinitionConstraintSet().get(ind).getAspectValues();

		for (final ConstraintIdentifier ci : tempCIs) {
			c.add(ci.getConstraint());
			// Context ids that satisfy every constraint chosen so far. An empty set means no fact
			// has this combination, so the branch is cut.
			final Set<String> ctxIdsRetainedFromPreviousConstriants =  this.odcs.getAssociatedContextIds(this.getWHelper(),c,null);
			if(ctxIdsRetainedFromPreviousConstriants.isEmpty()){
				c.remove(c.size()-1);
				continue;
			}
			this.evaluateRenderingUnits2(ind + 1, c, ll,variableBindables,ctxIdsRetainedFromPreviousConstriants);
			c.remove(c.size()-1);
		}

	}




	/**
	 * Stores the set's aspect values on odcs. With an empty input they come from
	 * AspectValueFilterProcessorI; otherwise the set's filters are applied and the value query
	 * runs on the result. If no value is found, a single ConstraintOpen with a null identifier is
	 * stored, so the set always has at least one aspect value.
	 */
	private void processAspectValues(final DataSet inputDS,
			final List<Bindable<DataSet>> variableBindables) throws FXQException {
		final DataSet tmpDataSet = inputDS.clone();
		List<ConstraintIdentifier> cis = Collections.EMPTY_LIST;
		if (tmpDataSet.isEmpty()) {
			final AspectValueFilterProcessor avfp = new AspectValueFilterProcessorI(
					this.odcs);
			cis = avfp.getConstraintIdentifiers(this.getWHelper(), variableBindables);
		} else {
			final DataSet filteredDataSet = this.processODFilters(tmpDataSet,
					variableBindables);
			final DataSet aspectValuesDS = this.evaluateAspectValues(
					filteredDataSet, variableBindables, this.odcs
							.getAspectNodeType());
			cis = this.generateConstraintIdentifiers(aspectValuesDS);
		}

		if (cis.isEmpty()) {
			cis = new ArrayList<>(1);
			final ConstraintIdentifier ci = new ConstraintIdentifierImpl(
					new ConstraintOpen(this.odcs), null);
			cis.add(ci);
		}

		this.odcs.setAspectValues(cis);
	}

	/**
	 * Filters run in list order, each taking the previous one's output. With no filters, the input
	 * is returned.
	 */
	private DataSet processODFilters(DataSet inputDataSet,
			final List<Bindable<DataSet>> variableBindables) throws FXQException {
		for (final FilterProcessor<?> fp : this.odcs.getFilters()) {
			inputDataSet = fp.process(this.getWHelper(), inputDataSet, variableBindables);
		}
		return inputDataSet;
	}

	/**
	 * Turns a set into an XQuery string sequence: {"c1","c2"} gives ('c1','c2') in the set's
	 * iteration order, and null or empty gives ().
	 */
	private String getnerateStringSeq(final Set<String> values){

		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		if (values != null && !values.isEmpty()) {
				sb.append("'");
				sb.append(values.stream().collect(Collectors.joining("','")));
				sb.append("'");
	}
		sb.append(")");
	return sb.toString();
	}

	/**
	 * Uses the same query shapes as evaluateAspectValues. For a dimension, though, the candidate
	 * contexts are the given context ids instead of those of the filtered facts. The result is
	 * turned into constraint identifiers for this set's aspect.
	 */
	private List<ConstraintIdentifier> getCIListFromRetainedContextIds(final DataSet filteredDS,final List<Bindable<DataSet>> variableBindables, final AspectTypeEnum aspectType, final Set<String> retainedCtxRefs) throws XQRuntimeException, FXQException{
		DataSet ds = this.getWHelper().getConnection().emptySet();
		final StringBuilder query = new StringBuilder();

		// The variable names get a System.currentTimeMillis() suffix. The same strings appear both
		// in the query text and in the Bind objects below, so the two must stay in step.
		final String aspectDistroVar = "_aspectDistro" + System.currentTimeMillis();
		final String odFilterVar = "_filteredFacts" + System.currentTimeMillis();
		final String aspectVar = "_aspect" + System.currentTimeMillis();
		final String dimensionVar = "_dim" + System.currentTimeMillis();



		// Concept values are the distinct element names of the filtered facts.
		if (AspectTypeEnum.conceptAspect == aspectType) {

			query.append("distinct-values($").append(odFilterVar).append(
					"/node-name())\n");
		} else if (AspectTypeEnum.unitAspect == aspectType) {

			// getOneConRefFromEachGrp picks one reference per group of the aspect distribution
			// model. Each chosen unit yields its id followed by its serialized children, so the
			// result alternates id, value.
			query.append("declare variable $unitR := distinct-values($").append(odFilterVar).append(
					"/@unitRef) ;\n");

			query.append("let $unitRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$unitR, $"+aspectVar+") \n");
			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:unit[javacontext:containtsInSet($unitRefSet ,string(@id))]/(string(@id),serialize(*)) \n");

		} else if (AspectTypeEnum.periodAspect == aspectType) {

			query.append("declare variable $context := distinct-values($").append(odFilterVar).append(
					"/@contextRef) ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");

			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:period/(ancestor::xbrli:context/string(@id),serialize(*)) \n");


		} else if (AspectTypeEnum.entityIdentifierAspect == aspectType) {
			query.append("declare variable $context := distinct-values($").append(odFilterVar).append(
					"/@contextRef) ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");

			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:entity/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

		} else if (AspectTypeEnum.dimensionAspect == aspectType) {
			// The dimension is written as a literal fn:QName so that it can be compared with each
			// member's resolved @dimension.
			final String fnDimension = "fn:QName('" + this.odcs.getDimension().getUri()
					+ "','" + this.odcs.getDimension().getLocalpart() + "')";


			query.append("declare variable $context := javacontext:createSet("+this.getnerateStringSeq(retainedCtxRefs)+") ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+" ,$"+dimensionVar+") \n");

			// For an explicit dimension the query returns (context id, member QName) pairs. If a
			// default member exists and some context lacks the dimension, one default QName is
			// added at the end, which is why getExplicitDimensionCI treats an odd count as a
			// trailing default.
			if (!this.odcs.isTypedDimension()) {
				final QName defaultMember = this.getWHelper().getXBRLApi().getMemberForDefaultDimension(this.odcs.getDimension());
				query.append(
						" let $mem := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
						.append("//xbrldi:explicitMember[resolve-QName(@dimension,.) =")
						.append(fnDimension)
						.append("]/(ancestor::xbrli:context/string(@id),resolve-QName(text(),.)) \n");

				if (defaultMember != null) {
					final String defaultMem = "fn:QName('" + defaultMember.getUri() + "','" + defaultMember.getLocalpart() + "')";
					query.append("let $defaultMem := if (javacontext:hasContextsWithoutDimension($"+aspectDistroVar+" ,$context, $"+dimensionVar+")) then ("+defaultMem+") else () \n");
					query.append("\n return ($mem,$defaultMem)");
				} else {

					query.append("return $mem");
				}

			} else {

				query.append(
						" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
						.append("//xbrldi:typedMember[resolve-QName(@dimension,.) =")
						.append(fnDimension)
						.append("]/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

			}
		}

		final Bindable<DataSet> odFilterBindable = new Bind<>(new QNameImpl(null, odFilterVar, null), filteredDS);
		final Bindable<Object> aspectDistroModel = new Bind<>(new QNameImpl(null, aspectDistroVar, null), this.getWHelper().getAspectDistroModel());
		final Bindable<Object> aspectVarBindable = new Bind<>(new QNameImpl(null, aspectVar, null),aspectType.getAspect());
		Bindable[] bindables = {odFilterBindable,aspectDistroModel,aspectVarBindable};

		// Only the dimension queries refer to the $_dim variable, so only they get the fourth
		// binding.
		if(AspectTypeEnum.dimensionAspect==aspectType){
			final Bindable<Object> dimensionVarBindable = new Bind<>(new QNameImpl(null, dimensionVar, null),this.odcs.getDimension().getJQName());
			bindables = new Bindable[]{odFilterBindable,aspectDistroModel,aspectVarBindable,dimensionVarBindable };
		}


		ds = this.execute(query.toString(), this.getWHelper()
				.getConnection().getDataSet(), null,bindables);

		return this.generateConstraintIdentifiers(ds);

	}

	/**
	 * Builds and runs the aspect-value query for this set's aspect type over the filtered facts.
	 * Concept queries return distinct QNames. Unit, period, entity and typed-dimension queries
	 * return alternating id and serialized value. Explicit dimensions return id/QName pairs plus
	 * an optional default member.
	 */
	private DataSet evaluateAspectValues(final DataSet filteredDS,final List<Bindable<DataSet>> variableBindables, final AspectTypeEnum aspectType) throws XQRuntimeException, FXQException {

		DataSet ds = this.getWHelper().getConnection().emptySet();
		final StringBuilder query = new StringBuilder();

		final String aspectDistroVar = "_aspectDistro" + System.currentTimeMillis();
		final String odFilterVar = "_filteredFacts" + System.currentTimeMillis();
		final String aspectVar = "_aspect" + System.currentTimeMillis();
		final String dimensionVar = "_dim" + System.currentTimeMillis();

		if (AspectTypeEnum.conceptAspect == aspectType) {

			query.append("distinct-values($").append(odFilterVar).append(
					"/node-name())\n");
		} else if (AspectTypeEnum.unitAspect == aspectType) {

			query.append("declare variable $unitR := distinct-values($").append(odFilterVar).append(
			"/@unitRef) ;\n");

			query.append("let $unitRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$unitR, $"+aspectVar+") \n");
			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:unit[javacontext:containtsInSet($unitRefSet ,string(@id))]/(string(@id),serialize(*)) \n");

		} else if (AspectTypeEnum.periodAspect == aspectType) {

			query.append("declare variable $context := distinct-values($").append(odFilterVar).append(
			"/@contextRef) ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");

			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:period/(ancestor::xbrli:context/string(@id),serialize(*)) \n");


		} else if (AspectTypeEnum.entityIdentifierAspect == aspectType) {
			query.append("declare variable $context := distinct-values($").append(odFilterVar).append(
			"/@contextRef) ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");

			query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:entity/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

		} else if (AspectTypeEnum.dimensionAspect == aspectType) {
			final String fnDimension = "fn:QName('" + this.odcs.getDimension().getUri()
					+ "','" + this.odcs.getDimension().getLocalpart() + "')";

			// The candidate contexts are the distinct contextRef values of the filtered facts.
			query.append("declare variable $context := javacontext:createSet(distinct-values($").append(odFilterVar).append("/@contextRef)) ;\n");

			query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+" ,$"+dimensionVar+") \n");

			if (!this.odcs.isTypedDimension()) {
				final QName defaultMember = this.getWHelper().getXBRLApi()
						.getMemberForDefaultDimension(this.odcs.getDimension());
				query.append(
						" let $mem := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
						.append("//xbrldi:explicitMember[resolve-QName(@dimension,.) =")
						.append(fnDimension)
						.append("]/(ancestor::xbrli:context/string(@id),resolve-QName(text(),.)) \n");

				if (defaultMember != null) {
					final String defaultMem = "fn:QName('" + defaultMember.getUri() + "','" + defaultMember.getLocalpart() + "')";
					query.append("let $defaultMem := if (javacontext:hasContextsWithoutDimension($"+aspectDistroVar+" ,$context, $"+dimensionVar+")) then ("+defaultMem+") else () \n");
					query.append("\n return ($mem,$defaultMem)");
				} else {

					query.append("return $mem");
				}

			} else {

				query.append(
						" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
						.append("//xbrldi:typedMember[resolve-QName(@dimension,.) =")
						.append(fnDimension)
						.append("]/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

			}
		}

		final Bindable<DataSet> odFilterBindable = new Bind<>(new QNameImpl(null, odFilterVar, null), filteredDS);
		final Bindable<Object> aspectDistroModel = new Bind<>(new QNameImpl(null, aspectDistroVar, null), this.getWHelper().getAspectDistroModel());
		final Bindable<Object> aspectVarBindable = new Bind<>(new QNameImpl(null, aspectVar, null),aspectType.getAspect());
		Bindable[] bindables = {odFilterBindable,aspectDistroModel,aspectVarBindable};

		if(AspectTypeEnum.dimensionAspect==aspectType){
			final Bindable<Object> dimensionVarBindable = new Bind<>(new QNameImpl(null, dimensionVar, null),this.odcs.getDimension().getJQName());
		 bindables = new Bindable[]{odFilterBindable,aspectDistroModel,aspectVarBindable,dimensionVarBindable };
		}


		ds = this.execute(query.toString(), this.getWHelper()
				.getConnection().getDataSet(), null,bindables);

		return ds;
	}

	/**
	 * Binds the cIdentifier rows as a table over the input and replaces the working data set with
	 * the table's result. cIdentifier must already be filled by evaluateRenderingUnits2. An
	 * abstract set leaves everything unchanged.
	 */
	private void processOpenNodes(
			final List<Bindable<DataSet>> variableBindables,
			final DataSet inputDataSet) throws FXQException {
		if (this.odcs.isAbstract())
			return;

		final BindAsSequenceTable basT = new BindAsSequenceTableImpl2(this
				.getWorkflow());

		basT.input2(this.cIdentifier);
		basT.process(this.getWHelper(), inputDataSet, variableBindables);

		this.dataSet = basT.getResultSet();

	}

	/**
	 * Chooses the parser for the query result by this set's aspect. An aspect outside concept,
	 * unit, period, entity identifier and dimension gives the immutable empty list.
	 */
	private List<ConstraintIdentifier> generateConstraintIdentifiers(
			final DataSet aspectValueDataset) {
		List lst = Collections.EMPTY_LIST;
		if (this.odcs.getAspect() == Aspect.CONCEPT) {
			lst = this.getConceptCI(aspectValueDataset);
		} else if ((this.odcs.getAspect() == Aspect.UNIT)
				|| (this.odcs.getAspect() == Aspect.PERIOD)
				|| (this.odcs.getAspect() == Aspect.ENTITY_IDENTIFIER)) {
			lst = this.getCI(aspectValueDataset);
		} else if ((this.odcs.getAspect() == Aspect.DIMENSION)
				&& (this.odcs.isTypedDimension())) {
			lst = this.getTypedDimensionCI(aspectValueDataset);
		} else if ((this.odcs.getAspect() == Aspect.DIMENSION)
				&& (!this.odcs.isTypedDimension())) {
			lst = this.getExplicitDimensionCI(aspectValueDataset);
		}

		return lst;
	}

	/**
	 * Resolves each distinct QName to a Concept with getConceptByURI(localpart, uri). The Concept
	 * becomes the constraint value, and the QName becomes the identifier.
	 */
	private <X extends QName> List<ConstraintIdentifier<QName>> getConceptCI(
			final DataSet aspectValueDataset) {
		final List<ConstraintIdentifier<QName>> cis = new ArrayList<ConstraintIdentifier<QName>>(
				3);
		final Collection<javax.xml.namespace.QName> qnames = aspectValueDataset
				.getValues();
		for (final javax.xml.namespace.QName value : qnames) {
			final Constraint c = new ConstraintOpen(this.odcs);
			final QName v = QName.Util.getQName(value);
			final Concept concept = this.getWHelper().getXBRLApi().getConceptByURI(v.getLocalpart(), v.getUri());
			c.setValue(concept);
			cis.add(new ConstraintIdentifierImpl(c, v));
		}

		return cis;
	}

	/**
	 * Method to process id/value pairs of unit, period, entity identifier and typed dimension values.
	 *
	 * @param aspectValueDataset
	 *            result of open aspect axis value query
	 * @return list containing constraint/identifier pairs
	 */
	private <X> List<ConstraintIdentifier<String>> getCI(
			final DataSet aspectValueDataset) {
		final List<ConstraintIdentifier<String>> cis = new ArrayList<ConstraintIdentifier<String>>(
				3);
		// Values are read two at a time, id first: ["u1", "v1", "u2", "v2"] gives two constraints,
		// with values v1 and v2 and identifiers u1 and u2.
		final Collection<String> coll = aspectValueDataset.getValues();
		Iterator<String> values = coll.iterator();
		while (values.hasNext()) {
			final String id = values.next();
			final String v = values.next();
			final Constraint c = new ConstraintOpen(this.odcs);
			c.setValue(v);
			cis.add(new ConstraintIdentifierImpl(c, id));
		}

		return cis;
	}

	/**
	 * Uses the same id/value pairs as getCI. If the set includes unreported values, an unreported
	 * constraint with a null identifier is appended.
	 */
	private <X> List<ConstraintIdentifier<String>> getTypedDimensionCI(
			final DataSet aspectValueDataset) {
		final List<ConstraintIdentifier<String>> cis = this
				.getCI(aspectValueDataset);

		if (this.odcs.isIncludeUnreportedValue()) {
			final Constraint c = new ConstraintUnReported(this.odcs);
			cis.add(new ConstraintIdentifierImpl(c, null));
		}
		return cis;
	}

	/**
	 * Values come as id/member pairs; an odd trailing value is the default member.
	 */
	private <X> List<ConstraintIdentifier<String>> getExplicitDimensionCI(
			final DataSet aspectValueDataset) {
		final List<ConstraintIdentifier<String>> cis = new ArrayList<ConstraintIdentifier<String>>(
				3);
		final Collection<Object> coll = aspectValueDataset.getValues();
		// An odd count means the query appended the default member after the pairs.
		final boolean hasDefaultMem = coll.size() % 2 != 0 ? true : false;
		final Iterator<Object> values = coll.iterator();

		String id = null;

		QName v = null;
		// The loop runs size/2 times, rounded down. For 5 values it reads two pairs and leaves the
		// fifth for the default branch.
		for (int i = 2; i <= coll.size(); i = i + 2) {
			id = (values.next()).toString();
			v = QName.Util.getQName((javax.xml.namespace.QName) values.next());
			final Constraint c = new ConstraintOpen(this.odcs);
			c.setValue(v);
			cis.add(new ConstraintIdentifierImpl(c, id));
		}

		// The default member gets a null identifier and is marked with setDimensionDefault. The
		// unreported constraint is added only when there is no default member.
		if (hasDefaultMem) {
			v = QName.Util.getQName((javax.xml.namespace.QName) values.next());
			final Constraint c = new ConstraintOpen(this.odcs);
			c.setValue(v);
			c.setDimensionDefault();
			cis.add(new ConstraintIdentifierImpl(c, null));
		} else if (this.odcs.isIncludeUnreportedValue()) {
			final Constraint c = new ConstraintUnReported(this.odcs);
			cis.add(new ConstraintIdentifierImpl(c, null));
		}
		return cis;
	}

}
