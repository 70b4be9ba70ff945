package com.valrotra.verify.engine;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;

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
 */
@Deprecated
public interface XBRLValidatorProperties extends ValidatorProperties {
	
	/**
	 * This method would be used to know whether the running XBRL Instance has been configured to run only the instance check.
	 * This ensure that the XRBL API has only the Instance Document + DTS corresponding to just the Instance Document with no imports 
	 * and the Configuration of Rules remains intact.
	 * @return instance only check
	 */
	boolean isInstanceOnly();
	/**
	 * This is used to decide whether the Veery is allowed to run Table Rules or not.
	 * @return return true if table need to be rendered, false otherwise.
	 */
	boolean isTableRender();	
	
	/**
	 * Type of table renderer to be used.
	 * @return Type of Table to be rendered {SPREADSHEET_TABLE_RENDERER}
	 */
	RendererFactory.TableRendererType getTableRenderType();
	
	/**
	 * Policy applied to the formula labels.
	 */
	@Deprecated 
	enum FORMULA_LABEL_POLICY{BLACKLIST,
		/**
		 * NONE is also what getFormulaLabelPolicy returns when no policy has been set.
		 */
		WHITELIST,
		NONE}
	
	/**
	 * Returning enum type of Formula Label Policy deals with whether to blacklist, whitelist, none.
	 * @return FORMULA_LABEL_POLICY
	 */
	FORMULA_LABEL_POLICY getFormulaLabelPolicy();
	
	/**
	 * Formula or Assertion Labels need to be either blacklisted or whitelisted. 
	 * @return Set of labels
	 */
	Set<String> getExecutableFormulaLabel();
	
	/**
	 * returns the overridden formula parameter.
	 * @param qName name of the formula parameter
	 * @return overridden value, or null if none is set
	 */
	String getGlobalParameter(QName qName);
	
}
