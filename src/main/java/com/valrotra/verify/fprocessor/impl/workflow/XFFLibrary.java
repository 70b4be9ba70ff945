/*
 * Java functions called while formula XQuery is evaluated. They reach the running executor through
 * VAWorkflowExecutor.VAWE_TL and the processor through AbstractFProcessor.AFP_TL. For that reason
 * they need a thread that is inside VAWorkflowExecutor.commence and has the processor thread-local
 * set. uncoveredAspect builds an XQuery switch from the variables bound to each aspect, runs it on
 * the helper connection's data set and returns the resulting value. hasFallbackValue looks up a
 * variable by QName and checks whether it is a fact variable with a fallback value.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.utils.FXQException;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XFFLibrary {

	private static final Logger LOGGER = LogManager
			.getLogger(XFFLibrary.class);
		
	public boolean hasFallbackValue(QName variable){
		// Null outside VAWorkflowExecutor.commence, in which case the next line throws
		// NullPointerException.
		VAWorkflowExecutor vae = VAWorkflowExecutor.VAWE_TL.get();
		// The lookup key uses only the namespace URI and the local part of the given QName.
		AbstractVariable var = vae.workflow.getVariable(new QNameImpl(variable.getNamespaceURI(),variable
				.getLocalPart(), null));
		if(var instanceof FactVariable){
			FactVariable fv = (FactVariable)var;
			System.err.println(fv.getFallbackValue() != null);
			return fv.getFallbackValue() != null;
		}
		// Reached for unknown names and for variables that are not fact variables.
		return false;
	}
	
	// Escapes a value for use inside a single-quoted XQuery string literal
	private static String escapeXQueryString(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first, and the quote is doubled as XQuery requires inside a
		// single-quoted literal; for example, a'b&c becomes a''b&amp;c.
		return value.replace("&", "&amp;").replace("'", "''");
	}
	
	public Object uncoveredAspect(String aspect, Object dimension ){
		AbstractFProcessor afp = AbstractFProcessor.AFP_TL.get();
		VAWorkflowExecutor vae = VAWorkflowExecutor.VAWE_TL.get();
		// Starts as an empty set, so a failed execution below returns the empty set's value.
		DataSet dataSet = vae.whelper.getConnection().emptySet();
		StringBuilder sb = new StringBuilder("");
		// Any value that is not a QName binds $d to the empty sequence, so the dimension case then
		// matches no member.
		if (QName.class.isInstance(dimension)) {
			QName dim = (QName) dimension;
			System.err.println("Going to type cast");
			sb.append("let $d:=QName('").append(escapeXQueryString(dim.getNamespaceURI()))
					.append("','").append(escapeXQueryString(dim.getLocalPart())).append("')\n");
		} else {
			sb.append("let $d:=()\n");
		}
		// Every case inside the switch is guarded the same way. A case is added only when the
		// processor maps that aspect to a non-empty variable name. Any aspect without a case, or
		// any unknown aspect string, falls through to the default and yields ().
		sb.append("let $res:= switch('").append(escapeXQueryString(aspect)).append("') \n");
		if (afp.getVariableByAspect(Aspect.CONCEPT) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.CONCEPT))) {
			// For example, with the concept bound to v1, this appends "case 'concept' return
			// $v1/node-name()".
			sb.append(" case 'concept' return ").append("$")
					.append(afp.getVariableByAspect(Aspect.CONCEPT))
					.append("/node-name() ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.ENTITY_IDENTIFIER) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.ENTITY_IDENTIFIER))) {
			sb.append(" case 'entity-identifier' return ")
					.append("xfi:context($")
					.append(afp.getVariableByAspect(Aspect.ENTITY_IDENTIFIER))
					.append(")/xbrli:entity/xbrli:identifier ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.LOCATION) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.LOCATION))) {
			sb.append(" case 'location' return ").append("$")
					.append(afp.getVariableByAspect(Aspect.LOCATION))
					.append("\n");
		}
		if (afp.getVariableByAspect(Aspect.PERIOD) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.PERIOD))) {
			sb.append(" case 'period' return ")
					.append("xfi:period($")
					.append(afp.getVariableByAspect(Aspect.PERIOD))
					.append(") ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.UNIT) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.UNIT))) {
			sb.append(" case 'unit' return ")
					.append("xfi:unit($").append(afp.getVariableByAspect(Aspect.UNIT))
					.append(") ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.SEGMENT) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.SEGMENT))) {
			// The segment aspect is matched by the name 'complete-segment', and the scenario
			// aspect below by 'complete-scenario'.
			sb.append(" case 'complete-segment' return ")
					.append("xfi:context($")
					.append(afp.getVariableByAspect(Aspect.SEGMENT))
					.append(")/xbrli:entity/xbrli:segment ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.SCENARIO) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.SCENARIO))) {
			sb.append(" case 'complete-scenario' return ")
					.append("xfi:context($")
					.append(afp.getVariableByAspect(Aspect.SCENARIO))
					.append(")/xbrli:scenario ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.NON_XDT_SEGMENT) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.NON_XDT_SEGMENT))) {
			// Keeps only segment children that are neither explicitMember nor typedMember, which
			// leaves the non-dimensional content.
			sb.append(" case 'non-XDT-segment' return ").append("xfi:context($")
					.append(afp.getVariableByAspect(Aspect.NON_XDT_SEGMENT))
					.append(")/xbrli:entity/xbrli:segment/*"
					+ "[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.NON_XDT_SCENARIO) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.NON_XDT_SCENARIO))) {
			sb.append(" case 'non-XDT-scenario' return ").append("xfi:context($")
					.append(afp.getVariableByAspect(Aspect.NON_XDT_SCENARIO))
					.append(")/xbrli:scenario/*"
							+ "[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ").append("\n");
		}
		if (afp.getVariableByAspect(Aspect.DIMENSION) != null
				&& !"".equals(afp.getVariableByAspect(Aspect.DIMENSION))) {
			// If the context has an explicit member whose dimension resolves to $d, its content is
			// returned as an xs:QName. Otherwise the typedMember element for that dimension is
			// returned, or () if there is none.
			sb.append(
					" case 'dimension' return ")
					.append(" if(exists(xfi:context($")
					.append(afp.getVariableByAspect(Aspect.DIMENSION))
					.append(")//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $d]) )").append("\n");
			sb.append(" then (xs:QName(data(xfi:context($")
					.append(afp.getVariableByAspect(Aspect.DIMENSION))
					.append(")//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $d])))");
			sb.append(" else (xfi:context($")
					.append(afp.getVariableByAspect(Aspect.DIMENSION))
					.append(")//xbrldi:typedMember[resolve-QName(@dimension,.) eq $d])");
		}
		sb.append("\n default return ()");
		sb.append("\n return $res");
		System.err.println(sb);
		try {
			// The query runs against the connection's data set. Both exception types are logged
			// and swallowed, leaving the empty set from above as the result.
			dataSet = afp.execute(sb.toString(), vae.whelper.getConnection()
					.getDataSet(), null);
			dataSet.render();
		} catch (XQRuntimeException e) {
			LOGGER.error(e.getMessage(),e);
		} catch (FXQException e) {
			LOGGER.error(e.getMessage(),e);
		}
		return dataSet.getValue();
	}
	
	public boolean uncoveredDimensionalAspects(){
		System.err.println("I am uncoveredDimensionalAspects");
		return true;
	}
	
	public boolean uncoveredNonDimensionalAspects(){
		System.err.println("I am uncoveredNonDimensionalAspects");
		return true;
	}
}
