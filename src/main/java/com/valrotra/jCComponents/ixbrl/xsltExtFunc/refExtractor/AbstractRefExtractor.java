/*
 * Reads a local file named by a URI into one string and collects the distinct href attribute
 * values found anywhere in it. Lines are joined back together with newlines, so an attribute split
 * across lines still matches. A bad URI or a read failure is logged, and the result is then an
 * empty set.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractRefExtractor implements RefExtractor {

  private static Logger LOGGER = LogManager.getLogger(AbstractRefExtractor.class);
  protected final String fileURI;
  /**
   * Group 1 holds the whole value. A double-quoted or single-quoted value keeps both of its
   * quotes, and an unquoted value is a run with no quotes, whitespace or '>'.
   */
  protected final Pattern HREF_PATTERN = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");

  AbstractRefExtractor(String fileURI) {
    this.fileURI = fileURI;
  }

  @Override
  public Set<String> extract() {
    Set<String> refs = null;
    StringBuilder sb = new StringBuilder();
    try (Scanner myReader = new Scanner(new File(URI.create(fileURI)))) {
      while (myReader.hasNextLine()) {
        sb.append(myReader.nextLine());
        sb.append("\n");
      }
      Matcher mLink = HREF_PATTERN.matcher(sb.toString());
      while (mLink.find()) {
        String hrefAttrValue = mLink.group(1);
        if (refs == null) {
          refs = new HashSet<>();
        }
        // only quoted values carry surrounding quotes to strip
        if (hrefAttrValue.startsWith("\"") || hrefAttrValue.startsWith("'")) {
          refs.add(hrefAttrValue.substring(1, hrefAttrValue.length() - 1));
        } else {
          refs.add(hrefAttrValue);
        }
      }
    } catch (Exception e) {
      LOGGER.error("extractor failed", e);
    }
    // The empty fallback is immutable, while a non-empty result is a new HashSet on each call.
    return refs == null ? Collections.EMPTY_SET : refs;
  }
}
