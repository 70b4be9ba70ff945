/*
 * Builds a bindable name from a QName: unchanged when it has no prefix, otherwise with each colon
 * replaced by an underscore.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.xml.QName;

public abstract class BindableUtil {
    
    private BindableUtil(){
    }
    
    public static String bindableName(QName name){
        
        if(name.getPrefix() == null)
            return name.qname();
        else
            return name.qname().replace(":", "_");
        
    }

}
