/*
 * Enumerates specification kinds. Each constant stores a string equal to its own name, so getValue
 * and toString return that name. getSpecification maps text back to a constant without regard to
 * case.
 */
package com.valrotra.verify.utils;

/**
 * Represents the different types of specification.
 * 
 */
public enum Specification {
    XBRL("XBRL"),
    XBRL_SCHEMA("XBRL_SCHEMA"),
    IXBRL("IXBRL"),
    IXBRL_SCHEMA("IXBRL_SCHEMA"),
    FORMULA("FORMULA"),
    DIMENSION("DIMENSION"),
    DUPS("DUPS"),
    XPKG("XPKG"),
    TABLE("TABLE"),
    EXT_ENUMERATION("EXT_ENUMERATION"),
    UTR("UTR"),
    VALUE_ASSERTION("VALUE_ASSERTION"),
    EXISTENCE_ASSERTION("EXISTENCE_ASSERTION"),
    RBI("RBI"),
    EDGAR("EDGAR"),
    ESEF("ESEF"),
    XULE("XULE"),
    EFM("EFM"),
    HMRC("HMRC"),
    ITCR("ITCR"),
    USGAAP("USGAAP"),
    FRTA("FRTA"),
    FRIS("FRIS"),
    GENERIC_LINK("GENERIC_LINK"),
    GENERIC_SCHEMA("GENERIC_SCHEMA"),
    UKSEF("UKSEF"),
    XBRLCSV("XBRLCSV"),
    XBRLJSON("XBRLJSON"),
    XBRLXML("XBRLXML"),
    OIM_JSON("OIM_JSON"),
    CALCULATION("CALCULATION"),
    RPKG("RPKG"),
    DIGITALSIGNATURE("DIGITALSIGNATURE");
    
    private String specification;
    
    Specification(String specification){
        this.specification = specification;
    }
    
    /**
     * Null maps to null; any other text is upper-cased before valueOf, so "xbrlcsv" gives XBRLCSV,
     * while a name that matches no constant throws IllegalArgumentException.
     */
    public static Specification getSpecification(String specification){
    	return specification==null?null:Specification.valueOf(specification.toUpperCase());
    }
    
    public String getValue(){
        return this.specification;
    }
    
    /**
     * Because the stored string equals the constant name, toString output passed back into
     * getSpecification yields the same constant.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
