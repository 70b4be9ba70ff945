package com.valrotra.jCComponents.xbrldm.variable;

/**
 * variable:factVariable: binds to the facts that pass its filters. nils lets xsi:nil facts through;
 * matches lets it bind to facts that match another variable's fact; the fallback value is an XPath
 * expression used when no fact binds.
 */
public interface FactVariable extends AbstractVariable {

	void setNil(boolean nils);

	boolean getNil();

	void setMatches(boolean matches);

	boolean getMatches();

	void setFallbackValue(String fallbackValue);

	String getFallbackValue();
}
