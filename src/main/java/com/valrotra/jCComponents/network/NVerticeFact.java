/*
 * Pairs an XBRL fact with the locator or label vertice it came from, so the pair can act as a node
 * in hashed network collections. Equality depends only on the vertice: locators match on resolved
 * hrefs when both sides have one and on raw hrefs otherwise, and labels match on role and text
 * content. toString prints only the vertice's line number.
 */
package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

public class NVerticeFact implements NVertice {
	// this is a fact/dimension vertice, so represents a fact/dimension in XBRL..
	private Fact fact = null;
	private Vertice vertice = null;  // could be a locator or a label...
	/**
	 * Only stored and returned here; equals and hashCode never read it.
	 */
	private boolean hasDuplicate = false;
	/**
	 * When both locators being compared have this set, it is used in place of their raw hrefs.
	 */
	private String resolvedLocatorHref = null;
	
	/**
	 * Shared instance with no fact and no vertice, so equals returns false against every other
	 * instance.
	 */
	public static final NVerticeFact DUMMY_VERTICE =  new NVerticeFact(null,null);
	
	 
	
	public boolean isHasDuplicate() {
		return hasDuplicate;
	}
	
	
	
	public void setHasDuplicate(boolean hasDuplicate) {
		this.hasDuplicate = hasDuplicate;
	}
	
	

	public NVerticeFact(Fact fact, Vertice vertice){
		this.fact = fact;
		this.vertice = vertice;
	}
	
	public NVerticeFact(Fact fact, Vertice vertice, String resolvedLocatorHref){
		this.fact = fact;
		this.vertice = vertice;
		this.resolvedLocatorHref = resolvedLocatorHref;
	}
	
	public Fact getFact() {
		return fact;
	}
	
	public void setFact(Fact fact) {
		this.fact = fact;
	}
	
	public Vertice getVertice() {
		return vertice;
	}
	
	public void setVertice(Vertice vertice) {
		this.vertice = vertice;
	}
	
	
	/**
	 * The instanceof test runs first, so null yields false. Example: two locators whose resolved
	 * hrefs are both a.xsd#x are equal even if their raw hrefs differ; if either resolved href is
	 * null, the raw hrefs decide.
	 */
	public boolean equals(Object obj){
		if( !(obj instanceof NVerticeFact) ){
			return false;
		}
		
		if( this == obj ){
			return true;
		}
		NVerticeFact temp = (NVerticeFact) obj;
		if( temp.getVertice() instanceof Locator){
			if( this.vertice instanceof Locator){
				if( this.resolvedLocatorHref != null && temp.resolvedLocatorHref != null ){
					if( this.resolvedLocatorHref == temp.resolvedLocatorHref || this.resolvedLocatorHref.equals(temp.resolvedLocatorHref)){
						return true;
					}else{
						return false;
					}
				}else{
					if(((Locator) this.vertice).getHref().equals( ((Locator) temp.getVertice()).getHref() )){
						return true;
					}else{
						return false;
					}
				}
			}else{
				return false;
			}
		}else if( temp.getVertice() instanceof Label ){
			if( this.vertice instanceof Label ){
				Label thisLabel = (Label) this.vertice;
				Label tempLabel = (Label)  temp.getVertice();
				if( thisLabel.getRole().equals(tempLabel.getRole() ) && thisLabel.getTextContent().equals(tempLabel.getTextContent())){
					return true;
				}else{
					return false;
				}
				
			}else{
				return false;
			}
		}
		return false;
	}
	
	
	public int hashCode(){
		// Locators may match on either the resolved or the raw href, so all of them share one hash.
		if( this.vertice instanceof Locator ){
			return Locator.class.getName().hashCode();
		}
		if( this.resolvedLocatorHref != null ){
			return this.resolvedLocatorHref.hashCode();
		}
		// Role and text are joined, the same two fields equals compares for labels; String.valueOf
		// turns a null role into the text "null".
		if( this.vertice instanceof Label){
			return ( new StringBuilder(String.valueOf(((Label)this.vertice).getRole()))
					.append(((Label)this.vertice).getTextContent()).toString().hashCode());
		}else{
			// Any other vertice is cast to XBRLEntity and hashed by its line plus column number.
			return ( ((XBRLEntity)this.vertice).getLineNumber() + ((XBRLEntity)this.vertice).getColNumber() );
		}
	}
	
	
	public String toString(){
		return new StringBuilder(String.valueOf(((XBRLEntity)this.vertice).getLineNumber())).toString();
	}

	
	public boolean isDimension() {
		return false;
	}

	public String getResolvedLocatorHref() {
		return resolvedLocatorHref;
	}

	public void setResolvedLocatorHref(String resolvedLocatorHref) {
		this.resolvedLocatorHref = resolvedLocatorHref;
	}
	
	

}
