package com.valrotra.bushchat.utils;

/**
 * Enum to hold the properties.
 * 
 */
public enum Property {
    /**
     * the parameter input
     */
    input("-i"), 
    
    /**
     * the parameter specification
     */
    specification("-sp"), 
    
    /**
     * the parameter output
     */
    output("-o"), 
    
    /**
     * the parameter urimapping
     */
    urimapping("-u"), 
    
    /**
     * the parameter xprocessor 
     */
    xprocessor("-xp"), 
    
    /**
     * the parameter repository
     */
    repository("-r"), 
    
    /**
     * the parameter outputFormat
     */
    outputFormat("-of"),
    
    /**
     * The formulaLabelPolicy label policy 
     */
    formulaLabelPolicy("-flp"),
    
    /**
     * The parameter label Policy source
     */
    formulaLabelPolicySource("-flps"),
    
    /**
     * The global parameter source
     */
    globalParameterSource("-gp");

    /**
     * Option text for the parameter. configure matches its own string literals rather than
     * getValue(), so editing a value here does not change what the command line accepts.
     */
    private String value;

    private Property(String value) {
        this.value = value;
    }

    /**
     * gets the value of parameter
     */
    public String getValue() {
        return value;
    }
}
