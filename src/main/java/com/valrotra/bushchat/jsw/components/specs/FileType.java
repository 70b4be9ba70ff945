/*
 * The two input file kinds; Homepage maps the Home tab's file type radio buttons to one of them.
 */
package com.valrotra.bushchat.jsw.components.specs;

public enum  FileType
{
	INSTANCE,
	IXBRL;
}
