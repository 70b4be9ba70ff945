/*
 * Empty type with no fields, whose toString returns a fixed literal.
 */
package com.valrotra.jCComponents.oim;

public class OIMRoleTypes {

    @Override
    public String toString() {
        return "alex";
    }
    
   

}
