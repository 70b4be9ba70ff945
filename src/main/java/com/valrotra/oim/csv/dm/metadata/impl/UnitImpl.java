/*
 * Represents a unit aspect whose value string is compared in a normalised form, so that units
 * listing the same measures in a different order compare equal. sortedUnit splits the value into
 * numerator and denominator, turns prefixed measures into expanded names through the inherited
 * getQName, and sorts each side. equals and hashCode both use that form, which keeps them
 * consistent with each other.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Unit;

import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * Unit
 */

public class UnitImpl extends AbstractAspect implements Unit{

    public UnitImpl(Source source, Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    @Override
    public String toString() {
        return "{aspectValue='" + aspectValue + "'}";
    }

    // Normalises a unit string: numerator and denominator measures are expanded and sorted
    private String sortedUnit(String unsortedUnitStr){
        String sortedUnit = null;
        // Example without prefixes: "(m*k)/s" splits at the slash into "(m*k)" and "s", loses its
        // brackets to give "m*k", sorts to k and m, and returns "k*m/s". Prefixed measures become
        // QName strings of the form {namespace}local, so they sort by namespace first. Callers
        // must pass a non-null value; equals and hashCode check for null before calling.
        if(unsortedUnitStr.contains("/")) {
            String[] unitSplit =  unsortedUnitStr.split("/");
            
            String numeratorStr = trimmedBrackets(unitSplit[0]);
            String[] numerators = convertToExpandedNames(numeratorStr.split("\\*"));
            Arrays.sort(numerators);
    
            String denominatorStr = trimmedBrackets(unitSplit[1]);
            String[] denominators = convertToExpandedNames(denominatorStr.split("\\*"));
            Arrays.sort(denominators);
        
            sortedUnit = String.join("/",String.join("*",numerators),String.join("*",denominators));
        }else{
            String[] numerators = convertToExpandedNames(unsortedUnitStr.split("\\*"));
            Arrays.sort(numerators);
            sortedUnit = String.join("*",numerators);
        }
        return sortedUnit;
    }

    /**
     * The result has the same length as the input, and any part without a colon is kept as written.
     */
    private String[] convertToExpandedNames(String[] measureSplit){
        String[] l = new String[measureSplit.length];
        for(int i =0; i < measureSplit.length; i++){
            // A measure without a prefix is kept as written.
            if(isQName(measureSplit[i])){
                QName unitQName = getQName(measureSplit[i]);
                l[i] = unitQName.toString();
            } else {
                l[i] = measureSplit[i];
            }
        }
        return l;
    }
           
    private boolean isQName(String str){
        // The limit of 2 makes any string with at least one colon count, for example "a:b:c". A
        // string with no colon gives one part, so it is kept as written.
        String[] splitQN = str.split("\\:", 2);
        return splitQN.length > 1;
    }

    private String trimmedBrackets(String string){
        // Strips exactly one outer pair, so "(x)" becomes "x" while "(x" is left unchanged.
        if(string.startsWith("(") && string.endsWith(")")){
           return string.substring(1,string.length()-1);
        }else {
            return string;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing the normalised form keeps hashCode consistent with equals, so "a*b" and "b*a"
        // give the same hash.
        result = prime * result + ((aspectValue == null) ? 0 : sortedUnit(aspectValue).hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnitImpl other = (UnitImpl) obj;
        if (aspectValue == null) {
            if (other.aspectValue != null) {
                return false;
            }
        } else if (other.aspectValue == null || !sortedUnit(aspectValue).equals(sortedUnit(other.aspectValue))) {
            return false;
        }
        return true;
    }

    /**
     * Prints the normalised form of a sample unit after registering two prefixes.
     */
    public static void main(String[] args){
        Namespaces n = new NamespacesImpl(null, null);
        n.addNS("a", "https://ere.com");
        n.addNS("b", "https://ere1.com");
        UnitImpl u = new UnitImpl(null,n);
        System.out.println(u.sortedUnit("(a:b*b:a)/a:a"));
    }

    @Override
    public String getAspectName() {
        return "unit";
    }
}
