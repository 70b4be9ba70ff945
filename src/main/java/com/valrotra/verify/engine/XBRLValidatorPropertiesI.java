package com.valrotra.verify.engine;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This Class acts as a holder that persists the properties used so far for the objects passed as a part
 * of its aggregation/composition.
 * 
 * Following properties are used as of now.
 * 
 * 1. TABLE_RENDER - [Boolean Value]
 * 2. TABLE_RENDER_TYPE - TableRendererType [Enumeration]
 * 3. FORMULA_LABEL_POLICY return LabelPolicy {Black,White,None}
 * 4. EXE_FORMULA_LABEL Black List OR White List [Set of labels]
 * 5. CHANGE_FORMULA_PARAMETER Global Parameters that is been set at run time setting. Ex: Consolidated Dei Info
 * 
 */
@Deprecated
public class XBRLValidatorPropertiesI implements XBRLValidatorProperties{
	
	private Properties property = new Properties();
	/**
	 * The flag is only set here and is not checked by any setter in this class.
	 */
	private boolean freeze;
	
	/**
	 * Marks the properties as frozen.
	 */
	@Override
	public void freeze(){
		freeze = true;
	}
	
	/**
	 * The notion of mainly built to suit an instance document only check.
	 */
	public void setInstanceOnly(){
		property.setProperty("INSTANCE_ONLY_CHECK", "true");
	}
	
	/*
	 * Whether the instance document is configured to run only instance checks.
	 */
	@Override
	public boolean isInstanceOnly(){
		// Only the exact text "true", ignoring case, enables the check; a missing key reads as
		// false.
		return Boolean.valueOf(property.getProperty("INSTANCE_ONLY_CHECK", "false"));
	}
	
	/*
	 * Whether Table Rendering is required.
	 */
	@Override
	public boolean isTableRender(){
		return Boolean.valueOf(property.getProperty("TABLE_RENDER", "false"));
	}
	
	public void setTableRender(){
		property.setProperty("TABLE_RENDER", "true");
	}
	
	@Override
	public RendererFactory.TableRendererType getTableRenderType() {
		// Uses Hashtable get rather than getProperty, since the value stored is an enum and not a
		// string.
		final Object val = property.get("TABLE_RENDER_TYPE");
		if( val!= null){
			return (RendererFactory.TableRendererType)val;
		}
		return null;
	}
	
	public void setTableRenderType(final RendererFactory.TableRendererType tRenderer){
		property.put("TABLE_RENDER_TYPE", tRenderer);
	}
	
	public void setFormulaLabelPolicy(final FORMULA_LABEL_POLICY lPolicy){
		// The key is the enum's Class object rather than a string, so it is invisible to
		// getProperty and stringPropertyNames.
		property.put(FORMULA_LABEL_POLICY.class, lPolicy);
	}
	
	@Override
	public FORMULA_LABEL_POLICY getFormulaLabelPolicy(){
		final Object val = property.get(FORMULA_LABEL_POLICY.class);
		return val == null ? FORMULA_LABEL_POLICY.NONE : (FORMULA_LABEL_POLICY)val;
	}

	public void setExecutableFormulaLabel(final Set<String> exeFormulaLabel){
		property.put("EXE_FORMULA_LABEL", exeFormulaLabel);
	}
	
	@Override
	public Set<String> getExecutableFormulaLabel(){
		final Object val =  property.get("EXE_FORMULA_LABEL");
		// Unchecked cast; whatever was passed to setExecutableFormulaLabel is returned directly,
		// with no copy.
		return val == null ? Collections.EMPTY_SET : (Set<String>)val; 
	}
	
	public void setGlobalParameters(final Map<QName,String> globalParameters){
		property.put("CHANGE_FORMULA_PARAMETER", globalParameters);
	}
	
	@Override
	public String getGlobalParameter(final QName qName){
		final Object val = property.get("CHANGE_FORMULA_PARAMETER");
		// Returns null both when no parameter map was set and when the map has no entry for qName.
		return val == null ? null : ((Map<QName,String>)val).get(qName);
	}

}
