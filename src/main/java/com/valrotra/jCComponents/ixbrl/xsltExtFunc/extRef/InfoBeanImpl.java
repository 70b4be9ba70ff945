/*
 * A mutable holder for the inputs of one reference check, filled through setters before a
 * validator is built over it. Each field starts as null or false. A nested check gets a new
 * instance that shares the visited set.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

import java.util.Map;
import java.util.Set;

public class InfoBeanImpl implements InfoBean {

    private String attributeValue;
    private String rewriteURIMapString;
    private String instanceFilePath;
    private String rootPath;
    private Map<String, String> rewriteURIMap;
    /**
     * Stored by reference, so validators given the same set see each other's additions. It must be
     * set before validateRef handles a path value, which reads and adds to it.
     */
    private Set<String> visitedFiles;
    /**
     * Stays false unless set, as it does for the beans built for nested references.
     */
    private boolean isImg;

    @Override
    public Set<String> getVisitedFiles() {
        return visitedFiles;
    }

    @Override
    public void setVisitedFiles(Set<String> visitedFiles) {
        this.visitedFiles = visitedFiles;
    }

    @Override
    public String getAttributeValue() {
        return attributeValue;
    }

    @Override
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    @Override
    public String getRewriteURIMapString() {
        return rewriteURIMapString;
    }

    @Override
    public Map<String, String> getRewriteURIMap() {
        // The map is parsed once, on first use. Setting the string later does not clear it, so
        // later calls keep returning the earlier map.
        if (this.rewriteURIMap == null) {
            this.rewriteURIMap = ReferencesUtilityFunctions.rewriteURIMapFromStr(getRewriteURIMapString());
        }
        return rewriteURIMap;
    }

    @Override
    public void setRewriteURIMapString(String rewriteURIMapString) {
        this.rewriteURIMapString = rewriteURIMapString;
    }

    @Override
    public String getInstanceFilePath() {
        return instanceFilePath;
    }

    @Override
    public void setInstanceFilePath(String instanceFilePath) {
        this.instanceFilePath = instanceFilePath;
    }

    @Override
    public String getRootPath() {
        return rootPath;
    }

    @Override
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
    
    @Override
    public boolean isImg() {
        return isImg;
    }
    
    @Override
    public void setImg(boolean isImg) {
        this.isImg = isImg;
    }    

}
