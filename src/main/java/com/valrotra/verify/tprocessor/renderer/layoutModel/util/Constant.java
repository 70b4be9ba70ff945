package com.valrotra.verify.tprocessor.renderer.layoutModel.util;

/**
 * The interface Constant.
 */
public interface Constant
{
    /** The Constant ELE_TABLE_MODEL. */
    char[] ELE_TABLE_MODEL = "tableModel".toCharArray();
    /** The Constant ELE_TABLE_SET. */
    char[] ELE_TABLE_SET = "tableSet".toCharArray();
    /** The Constant ELE_TABLE. */
    char[] ELE_TABLE = "table".toCharArray();
    /** The Constant ELE_LABEL. */
    char[] ELE_LABEL = "label".toCharArray();
    /** The Constant ELE_HEADERS. */
    char[] ELE_HEADERS = "headers".toCharArray();
    /** The Constant ELE_GROUP. */
    char[] ELE_GROUP = "group".toCharArray();
    /** The Constant ELE_HEADER. */
    char[] ELE_HEADER = "header".toCharArray();
    /** The Constant ELE_CELLS. */
    char[] ELE_CELLS = "cells".toCharArray();
    /** The Constant ELE_CELL. */
    char[] ELE_CELL = "cell".toCharArray();
    /** The Constant ELE_CONSTRAINT. */
    char[] ELE_CONSTRAINT = "constraint".toCharArray();
    /** The Constant ELE_ASPECT. */
    char[] ELE_ASPECT = "aspect".toCharArray();
    /** The Constant ELE_VALUE. */
    char[] ELE_VALUE = "value".toCharArray();
    /** The Constant ELE_FACT. */
    char[] ELE_FACT = "fact".toCharArray();

    /** The Constant ATTR_ABSTRACT. */
    char[] ATTR_ABSTRACT = "abstract".toCharArray();
    /** The Constant ATTR_AXIS. */
    char[] ATTR_AXIS = "axis".toCharArray();
    /** The Constant ATTR_TAG. */
    char[] ATTR_TAG = "tag".toCharArray();
    /** The Constant ATTR_SOURCE. */
    char[] ATTR_SOURCE = "source".toCharArray();
    /** The Constant ATTR_SPAN. */
    char[] ATTR_SPAN = "span".toCharArray();
    /** The Constant ATTR_ROLLUP. */
    char[] ATTR_ROLLUP = "rollup".toCharArray();
    /** The Constant ATTR_LANG. */
    char[] ATTR_LANG = "xml:lang".toCharArray();
    /** The Constant ATTR_TAG_SELECTOR. */
    char[] ATTR_TAG_SELECTOR = "tagSelector".toCharArray();

    
    //XHTML
    /** The Constant ELE_HTML. */
    char[] ELE_HTML = "html".toCharArray();
    /** The Constant ELE_HEAD. */
    char[] ELE_HEAD = "head".toCharArray();
    /** The Constant ELE_BODY. */
    char[] ELE_BODY = "body".toCharArray();
    /** The Constant ELE_TR. */
    char[] ELE_TR = "tr".toCharArray();
    /** The Constant ELE_TD. */
    char[] ELE_TD = "td".toCharArray();
    /** The Constant ELE_TH. */
    char[] ELE_TH = "th".toCharArray();
    /** The Constant ELE_BR. */
    char[] ELE_BR = "br".toCharArray();
    /** The Constant ELE_DIV. */
    char[] ELE_DIV = "div".toCharArray();
    /** The Constant ELE_SUP. */
    char[] ELE_SUP = "sup".toCharArray();
    /** The Constant XHTML_NAMESPACE. */
    char[] XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml".toCharArray();

    /** The Constant ATTR_ROWSPAN. */
    //HTML attributes
    char[] ATTR_ROWSPAN = "rowspan".toCharArray();
    /** The Constant ATTR_COLSPAN. */
    char[] ATTR_COLSPAN = "colspan".toCharArray();
    /** The Constant ATTR_BORDER. */
    char[] ATTR_BORDER = "border".toCharArray();
    /** The Constant ATTR_CELLSPACING. */
    char[] ATTR_CELLSPACING = "cellspacing".toCharArray();
    /** The Constant ATTR_CELLPADDING. */
    char[] ATTR_CELLPADDING = "cellpadding".toCharArray();


    //symbols 
    /** The Constant OPEN_START_TAG. */
    char[] OPEN_START_TAG = "<".toCharArray();
    /** The Constant OPEN_END_TAG. */
    char[] OPEN_END_TAG = "</".toCharArray();
    /** The Constant CLOSE_TAG. */
    char[] CLOSE_TAG = ">".toCharArray();
    /** The Constant CLOSE_END_TAG. */
    char[] CLOSE_END_TAG = "/>".toCharArray();
    /** The Constant NEW_LINE. */
    char[] NEW_LINE = "\n".toCharArray();
    /** The Constant NEW_SPACE. */
    char[] NEW_SPACE = " ".toCharArray();

}
