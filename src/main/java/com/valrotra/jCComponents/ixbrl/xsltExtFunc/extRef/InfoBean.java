package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

import java.util.Map;
import java.util.Set;

/**
 * Inputs for validating one reference; nested validators get a new bean sharing root path,
 * instance path and visited set.
 */
public interface InfoBean {

    //Either an encoded data: value or the exact value of the attribute
    public String getAttributeValue();

    public void setAttributeValue(String attributeValue);

    public Map<String, String> getRewriteURIMap();

    //A string with entires separated by “||” e.g.
    //uri1a|uri1b||uri2a|uri2b”
    //For each entry string the delimiter “|” separates the match string from
    //the rewrite string
    public String getRewriteURIMapString();

    public void setRewriteURIMapString(String rewriteURIMapString);

    //path of the current instance e.g.
    //file:/tmp/package/reports/report.xhtml
    public String getInstanceFilePath();

    public void setInstanceFilePath(String instanceFilePath);

    //root of the reporting package; references must stay inside it
    public String getRootPath();

    public void setRootPath(String rootPath);
    
    /**
     * Only when true do data: values and resolved URLs get image checks.
     */
    public boolean isImg();

    public void setImg(boolean isImg);
    
    /**
     * One set shared across the whole recursion, so each file is scanned once.
     */
    public Set<String> getVisitedFiles();

    public void setVisitedFiles(Set<String> visitedFiles);
}
