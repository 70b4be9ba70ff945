/*
 * Lets a builder fill a reference resource part by part, on top of Resource. It declares one
 * string setter for each reference part, from publisher to URI date; only setters are declared
 * here.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A link:reference resource; each part of the reference (ref:Publisher, ref:Name ...) has its
 * own property.
 */
public interface Reference extends Resource {

	void setRefPublisher(String refPublisher);

	void setRefName(String refName);

	void setRefNumber(String refNumber);

	/**
	 * The issue date is taken as a string, like every other part, so no date form is checked here.
	 */
	void setRefIssueDate(String refIssueDate);

	void setRefChapter(String refChapter);

	void setRefArticle(String refArticle);

	void setRefNote(String refNote);

	void setRefSection(String refSection);

	void setRefSubsection(String refSubsection);

	void setRefParagraph(String refParagraph);

	void setRefSubparagraph(String refSubparagraph);

	void setRefClause(String refClause);

	void setRefSubclause(String refSubclause);

	void setRefAppendix(String refAppendix);

	void setRefExample(String refExample);

	void setRefPage(String refPage);

	void setRefExhibit(String refExhibit);

	void setRefFootnote(String refFootnote);

	void setRefSentence(String refSentence);

	void setRefURI(String refURI);

	void setRefURIDate(String refURIDate);
}
