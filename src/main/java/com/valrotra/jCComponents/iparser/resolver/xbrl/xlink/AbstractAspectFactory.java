/*
 * Builds in-memory model objects for XBRL formula, unit, period, dimension and table-layout
 * elements as a SAX-driven parse reaches each start element. One static method picks a branch by
 * the element's local name, and for a few branches also by namespace or by the type of the parent
 * object the caller passes in. Most branches create a new model object stamped with an id taken
 * from the parser position and hand it to the token. The rest change the parent in place: period
 * children, dimensionAspect, omit, input and step. Branch order matters because the branches keyed
 * only on the parent's type are tested last, so every named element is matched first.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.OccEmptyAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccFragmentsAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.formula.UnitTypeEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleSet;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ConceptAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.CustomAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.EntityIdentifierAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ExplicitDimensionAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccEmptyAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccFragmentsAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccXpathAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.PeriodAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.TypedDimensionAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitTypeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.AspectNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.RuleSetImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImplementationImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.StepImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class AbstractAspectFactory {

	/**
	 * Used for a debug trace of every call and an info line for each element no branch handles.
	 */
	private static Logger logger = Logger.getLogger(AbstractAspectFactory.class);
	/**
	 * At most one branch runs for each call. Branches that only change the parent never call
	 * token.set, so the caller sees no new object for those elements. helper supplies the current
	 * line and column and resolves prefixed names, while atts are the element's SAX attributes.
	 */
	public final static void setAbstractFactory(String localName,Token token,Helper helper,Attributes atts, Object parent,String namespace) {
		if(logger.isDebugEnabled()) {
			logger.debug("localname ="+localName+" parent: "+parent);
		}
		if("qname".equals(localName)) {
			QNameModel qname = new QNameModelImpl("MEMORY");
			qname.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			qname.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			// The qname and qnameExpression branches differ only in the QnameEnum type they set.
			// The stored local name is the element name itself, not a resolved QName.
			qname.setType(QnameEnum.QNAME);
			qname.setLocalName(localName);
			token.set(qname);
		} else if("qnameExpression".equals(localName)) {
			QNameModel qname = new QNameModelImpl("MEMORY");
			qname.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			qname.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			qname.setType(QnameEnum.QNAMEEXPRESSION);
			qname.setLocalName(localName);
			token.set(qname);
		}
		
		/*
		 * ExplicitDimensionAspect, TypedDimensionAspect 
		 */
		else if("explicitDimension".equals(localName)) {
			ExplicitDimensionAspect aspect = new ExplicitDimensionAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			// helper.getQName resolves the prefixed dimension attribute against the document's
			// namespace context. Its parts are then copied into the project's own QNameImpl as
			// namespace, local part and prefix.
			QName dimension = helper.getQName(atts.getValue("dimension"));
			aspect.setDimension(new QNameImpl(dimension.getNamespaceURI(),dimension.getLocalPart(),dimension.getPrefix()));
			// Boolean.parseBoolean yields true only for "true" in any letter case. An absent
			// attribute (null) or any other text yields false.
			aspect.setOmit(Boolean.parseBoolean(atts.getValue("omit")));
			token.set(aspect);
		} else if("typedDimension".equals(localName)) {
			TypedDimensionAspect aspect = new TypedDimensionAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			QName dimension = helper.getQName(atts.getValue("dimension"));
			aspect.setDimension(new QNameImpl(dimension.getNamespaceURI(),dimension.getLocalPart(),dimension.getPrefix()));
			aspect.setOmit(Boolean.parseBoolean(atts.getValue("omit")));
			token.set(aspect);
		}
		/*
		 * Layout related
		 */
		else if("ruleSet".equals(localName)) {
			// The tag attribute is stored as given, and SAX getValue returns null when the
			// attribute is missing.
			RuleSet aspect = new RuleSetImpl("MEMORY");
			aspect.setTag(atts.getValue("tag"));
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		}
		/*
		 * PeriodAspect
		 */
		else if("period".equals(localName)) {
			PeriodAspect aspect = new PeriodAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		} else if("forever".equals(localName)) {
			// forever, duration and instant create nothing and only fill in the enclosing
			// PeriodAspect; under any other parent they are ignored.
			// PeriodTypeEnum.valueOf(localName) relies on constants spelled exactly like these
			// element names, since valueOf throws IllegalArgumentException for a name it lacks.
			if(parent instanceof PeriodAspect) {
				PeriodAspect parentAspect = (PeriodAspect)parent;
				parentAspect.setForever(localName);
				parentAspect.setPeriodType(PeriodTypeEnum.valueOf(localName));
			}
		} else if("duration".equals(localName)) {
			if(parent instanceof PeriodAspect) {
				PeriodAspect parentAspect = (PeriodAspect)parent;
				// start and end are kept as the raw attribute strings, which may be expressions,
				// and are not parsed into dates here.
				parentAspect.setStart(atts.getValue("start"));
				parentAspect.setEnd(atts.getValue("end"));
				parentAspect.setPeriodType(PeriodTypeEnum.valueOf(localName));
			}
		} else if("instant".equals(localName)) {
			if(parent instanceof PeriodAspect) {
				PeriodAspect parentAspect = (PeriodAspect)parent;
				parentAspect.setValue(atts.getValue("value"));
				parentAspect.setPeriodType(PeriodTypeEnum.valueOf(localName));
			}
		}
		/*
		 * UnitAspect
		 */
		else if("unit".equals(localName)) {
			// Boolean.valueOf(String) follows the same rule as parseBoolean, so a missing augment
			// attribute means false.
			boolean augment = Boolean.valueOf(atts.getValue("augment"));
			UnitAspect aspect = new UnitAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setAugment(augment);
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			token.set(aspect);
		} else if("multiplyBy".equals(localName)) {
			// multiplyBy and divideBy each create a UnitType holding the measure attribute text.
			// Neither sets a line, column or id; only the unique code is set.
			UnitType aspect = new UnitTypeImpl("MEMORY");
			aspect.setType(UnitTypeEnum.MULTIPLYBY);
			aspect.setMeasure(atts.getValue("measure"));
			aspect.setLocalName(localName);
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			token.set(aspect);
		} else if("divideBy".equals(localName)) {
			UnitType aspect = new UnitTypeImpl("MEMORY");
			aspect.setType(UnitTypeEnum.DIVIDEBY);
			aspect.setLocalName(localName);
			aspect.setMeasure(atts.getValue("measure"));
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			token.set(aspect);
		}
		
		/*
		 * ConceptAspect
		 */
		else if("concept".equals(localName)) {
			ConceptAspect aspect = new ConceptAspectImpl("MEMORY");
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			token.set(aspect);
		}
		else if("entityIdentifier".equals(localName)) {
			// scheme and value are stored unchanged and may be null if the attribute is absent.
			String scheme = atts.getValue("scheme");
			String value = atts.getValue("value");
			EntityIdentifierAspect aspect = new EntityIdentifierAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setScheme(scheme);
			aspect.setValue(value);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		} 
		else if("occXpath".equals(localName)) {
			OccXpathAspect aspect = new OccXpathAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			// SegmentScenarioEnum.valueOf needs the occ attribute to name an enum constant
			// exactly. A missing attribute throws NullPointerException and an unknown value throws
			// IllegalArgumentException.
			aspect.setOcc(SegmentScenarioEnum.valueOf(atts.getValue("occ")));
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			aspect.setSelect(atts.getValue("select"));
			token.set(aspect);
		} else if("occFragments".equals(localName)) {
			OccFragmentsAspect aspect = new OccFragmentsAspectImpl("MEMORY");
			aspect.setId(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());;
			aspect.setColNumber(helper.getPosition().getColNumber());
			aspect.setLineNumber(helper.getPosition().getLineNumber());
			aspect.setLocalName(localName);
			aspect.setLocalNamespace(namespace);
			// Same occ rule as occXpath; occFragments keeps no select expression.
			aspect.setOcc(SegmentScenarioEnum.valueOf(atts.getValue("occ")));
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());;
			token.set(aspect);
		} 
		else if("dimensionAspect".equals(localName)) {
			// dimensionAspect does not create a node but retypes the AspectNode supplied as
			// parent. The concept, period, entity-identifier and unit aspect elements below each
			// create a fresh AspectNodeImpl marked with their own enum value and carry no position
			// data.
			String include = atts.getValue("includeUnreportedValue");
			if(parent instanceof AspectNode) {
				AspectNode aspect = (AspectNode)parent;
				aspect.setAspectType(AspectTypeEnum.dimensionAspect);
				aspect.setIncludeUnreportedValue(Boolean.parseBoolean(include));
				aspect.setLocalNamespace(namespace);
			}
		} else if("conceptAspect".equals(localName)) {
			AspectNode aspect = new AspectNodeImpl("MEMORY");
			aspect.setAspectType(AspectTypeEnum.conceptAspect);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		} else if("periodAspect".equals(localName)) {
			AspectNode aspect = new AspectNodeImpl("MEMORY");
			aspect.setAspectType(AspectTypeEnum.periodAspect);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		} else if("entityIdentifierAspect".equals(localName)) {
			AspectNode aspect = new AspectNodeImpl("MEMORY");
			aspect.setAspectType(AspectTypeEnum.entityIdentifierAspect);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		} else if("unitAspect".equals(localName)) {
			AspectNode aspect = new AspectNodeImpl("MEMORY");
			aspect.setAspectType(AspectTypeEnum.unitAspect);
			aspect.setLocalNamespace(namespace);
			token.set(aspect);
		}
		else if("decimals".equals(localName)){
			// No new object is made; the enclosing Formula is handed back through the token. The
			// cast throws ClassCastException if the parent is of any other type.
			Formula formula = (Formula)parent;
			token.set(formula);
		} else if("http://xbrl.org/2008/variable".equals(namespace)&&("input".equals(localName)&&parent instanceof Function)) {
			Function f = (Function)parent;
			List<String> inputs = null;
			if(f.getInputTypes()!=null) {
				inputs = f.getInputTypes();
			} else {
				inputs = new ArrayList<String>();
				f.setInputTypes(inputs);
			}
			f.getInputTypes().add(atts.getValue("type"));
			return;
		} else if("http://xbrl.org/2010/custom-function".equals(namespace)&&("input".equals(localName)&&parent instanceof FunctionImplementationImpl)) {
			FunctionImplementation f = (FunctionImplementation)parent;
			List<com.valrotra.jCComponents.xbrldm.xml.QName> inputs = null;
			// The identity check against Collections.EMPTY_LIST matters because that shared list
			// is immutable and add would throw UnsupportedOperationException. It is therefore
			// replaced with a new ArrayList, just as null is.
			if(f.getInputs()!=null && f.getInputs()!=Collections.EMPTY_LIST) {
				inputs = f.getInputs();
			} else {
				inputs = new ArrayList<com.valrotra.jCComponents.xbrldm.xml.QName>(5);
				f.setInputs(inputs);
			}
			String inputName = atts.getValue("name");
			// A name splitting into exactly two parts on ':' is treated as prefix:local and
			// resolved through helper. Anything else keeps the whole text as the local part with
			// null namespace and prefix. For example "ex:a" is resolved, while "a" becomes
			// QNameImpl(null,"a",null). "a:" also takes that second path, because split drops the
			// trailing empty string and leaves one part.
			if(inputName!=null && inputName.split("\\:").length==2) {
				QName inputQname = helper.getQName(inputName);
				f.getInputs().add(new QNameImpl(inputQname.getNamespaceURI(),inputQname.getLocalPart(),inputQname.getPrefix()));
			} else {
				f.getInputs().add(new QNameImpl(null,inputName,null));
			}
			return;
		}
		else if("http://xbrl.org/2010/custom-function".equals(namespace)&&("step".equals(localName)&&parent instanceof FunctionImplementationImpl)) {
			FunctionImplementation f = (FunctionImplementation)parent;
			List<Step> steps = null;
			if(f.getSteps()!=null && f.getSteps()!=Collections.EMPTY_LIST) {
				steps = f.getSteps();
			} else {
				steps = new ArrayList<Step>();
				f.setSteps(steps);
			}
			// Each step element adds a new Step to the function's list in document order, and the
			// same Step is also set on the token. The step's name follows the same two-part rule
			// as input.
			Step step = new StepImpl("MEMORY");
			String inputName = atts.getValue("name");
			if(inputName!=null && inputName.split("\\:").length==2) {
				QName inputQname = helper.getQName(inputName);
				step.setName(new QNameImpl(inputQname.getNamespaceURI(),inputQname.getLocalPart(),inputQname.getPrefix()));
			} else {
				step.setName(new QNameImpl(null,inputName,null));
			}
			steps.add(step);
			token.set(step);
		}
		else if("occEmpty".equals(localName)) {
			// occEmpty sets only occ, namespace and unique code, so its id and position fields are
			// left unset.
			OccEmptyAspect aspect = new OccEmptyAspectImpl("MEMORY");
			aspect.setOcc(SegmentScenarioEnum.valueOf(atts.getValue("occ")));
			aspect.setLocalNamespace(namespace);
			aspect.setUniqueCode(helper.getPosition().getLineNumber()+""+helper.getPosition().getColNumber());
			token.set(aspect);
		} else if(parent instanceof ExplicitDimensionAspect) {
			if("omit".equals(localName)) {
				ExplicitDimensionAspect aspect = (ExplicitDimensionAspect)parent;
				aspect.setOmit(true);
			}
		} else if(parent instanceof TypedDimensionAspect) {
			if("omit".equals(localName)) {
				TypedDimensionAspect aspect = (TypedDimensionAspect)parent;
				aspect.setOmit(true);
			}
		} else if(parent instanceof RuleNode || parent instanceof RuleSet) {
			token.set(new CustomAspectImpl("MEMORY"));
		} else {
			// All remaining elements produce nothing for the token and leave only this log line.
			logger.info("Skip node localname= "+localName+" Parent ="+parent);
		}
	}
	
	
}
