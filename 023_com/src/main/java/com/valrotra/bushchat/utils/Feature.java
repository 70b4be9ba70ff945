package com.valrotra.bushchat.utils;

/**
 * Enum to specify all the features that can be set.
 * 
 */
public enum Feature {

    /**
     * the parameter xbrlFlag
     */
    x("xbrl"), 
    
    /**
     * the parameter ixbrlFlag
     */
    X("ixbrl"), 
    
    /**
     * the parameter schemaFlag
     */
    s("schema"), 
    
    /**
     * the parameter traceFlag
     */
    t("validationTracing"), 
    
    /**
     * the parameter fileMemoryFlag
     */
    m("fileInMemory"), 
    
    /**
     * the parameter errorHamperOverwriteDisabled
     */
    j("errorOverwriteDisable"), 
    
    /**
     * the parameter schemaValidationDisabled
     */
    d("SchemaDisabled"), 
    
    /**
     * it is decided whether to place output file at instance document location
     */
    c("outputAtInstance"), 
    
    /**
     * the parameter instanceOnly
     */
    I("validateOnlyInstance"),
    
    
    /**
     * Turns on storing the DTS model in the cache after validation.
     */
    p("preloadTaxonomy"), 
    
    /**
     * Case matters: configure looks letters up with Feature.valueOf, so P and p, like X and x or T
     * and t, are separate flags. Renaming a constant changes its command-line letter.
     */
    P("usePreloadedTaxonomy"),
    
    T("tableRender");

    private String flag;

    /**
     * returns the feature by name
     */
    public String getfeature() {
        return flag;
    }

    private Feature(String flag) {
        this.flag = flag;
    }

    /**
     * Returns the descriptive flag, so the command-line letter comes only from name().
     */
    @Override
    public String toString() {
       return flag;
    }
}
