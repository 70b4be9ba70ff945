/*
 * Holds the outcome of checking one referenced resource: a set of issue kinds plus text details
 * such as MIME types, file name, format and a script tag. Issues build up through addResult and
 * addAllResults, and the set is only created on the first add. Every string getter turns an unset
 * field into an empty string, and getResultAsString joins the issue names with commas, so readers
 * never get null.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidationOutcomeBean {

  /**
   * Stays null until an issue is added. Being a HashSet, it stores a repeated issue only once.
   */
  private  Set<IssueType> result;

  private String urlImageMimeType;

  private String specifiedMimeType;

  private String contentMimeType;

  private String executableScriptTag;

  private String fileName;

  private String specifiedFormat;

  public enum IssueType {
    inlineXbrlDocumentContainsExternalReferences,
    referencesPointingOutsideOfTheReportingPackagePresent,
    executableCodePresent,
    embeddedImageNotUsingBase64Encoding,
    incorrectMIMETypeSpecified,
    imageDoesNotMatchItsFileExtension,
    imageFormatNotSupported,
    imageIncludedAndNotEmbeddedAsBase64EncodedString,
    MIMETypeNotSpecified
  }


  /**
   * The constructor is package-private, so only code in this package can create the bean.
   */
  ValidationOutcomeBean() {

  }


  /**
   * Returns the immutable shared empty set while nothing is recorded. Otherwise it returns the
   * live set itself, so a caller who changes it also changes this bean.
   */
  public Set<IssueType> getResult() {
      return result==null?Collections.EMPTY_SET:result;
  }

  /**
   * For example, the issues executableCodePresent and MIMETypeNotSpecified give those two names
   * separated by a comma. They come in HashSet iteration order, not in the order they were added.
   */
  public String getResultAsString() {
    return result==null?"":result.stream()
      .map( e->e.toString())
      .collect(Collectors.joining(","));
  }

  public String getUrlImageMimeType() {
    return urlImageMimeType==null?"":urlImageMimeType;
  }

  public void setUrlImageMimeType(String urlImageMimeType) {
    this.urlImageMimeType = urlImageMimeType;
  }

  public String getSpecifiedMimeType() {
    return specifiedMimeType==null?"":specifiedMimeType;
  }

  public void setSpecifiedMimeType(String specifiedMimeType) {
    this.specifiedMimeType = specifiedMimeType;
  }

  public String getContentMimeType() {
    return contentMimeType==null?"":contentMimeType;
  }

  public void setContentMimeType(String contentMimeType) {
    this.contentMimeType = contentMimeType;
  }

  public String getSpecifiedFormat() {
    return specifiedFormat==null?"":specifiedFormat;
  }

  public void setSpecifiedFormat(String specifiedFormat) {
    this.specifiedFormat = specifiedFormat;
  }

  public String getFileName() {
    return fileName==null?"":fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void addResult(IssueType issueType) {
      if(result==null) result = new HashSet<>();
      result.add(issueType);
  }


  /**
   * A null argument throws NullPointerException from addAll, after the set has already been
   * created.
   */
  public void addAllResults(Set<IssueType> issueType) {
    if(result==null) result = new HashSet<>();
    result.addAll(issueType);
  }

  public String getExecutableScriptTag() {
    return executableScriptTag==null?"":executableScriptTag;
  }

  public void setExecutableScriptTag(String executableScriptTag) {
    this.executableScriptTag = executableScriptTag;
  }
}
