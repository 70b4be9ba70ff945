package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A link:reference resource; each part of the reference (ref:Publisher, ref:Name ...) has its
 * own property.
 */
public interface Reference extends Resource {

	String getRefPublisher();
	void setRefPublisher(String refPublisher);

	String getRefName();
	void setRefName(String refName);

	String getRefNumber();
	void setRefNumber(String refNumber);

	String getRefIssueDate();
	void setRefIssueDate(String refIssueDate);

	String getRefChapter();
	void setRefChapter(String refChapter);

	String getRefArticle();
	void setRefArticle(String refArticle);

	String getRefNote();
	void setRefNote(String refNote);

	String getRefSection();
	void setRefSection(String refSection);

	String getRefSubsection();
	void setRefSubsection(String refSubsection);

	String getRefParagraph();
	void setRefParagraph(String refParagraph);

	String getRefSubparagraph();
	void setRefSubparagraph(String refSubparagraph);

	String getRefClause();
	void setRefClause(String refClause);

	String getRefSubclause();
	void setRefSubclause(String refSubclause);

	String getRefAppendix();
	void setRefAppendix(String refAppendix);

	String getRefExample();
	void setRefExample(String refExample);

	String getRefPage();
	void setRefPage(String refPage);

	String getRefExhibit();
	void setRefExhibit(String refExhibit);

	String getRefFootnote();
	void setRefFootnote(String refFootnote);

	String getRefSentence();
	void setRefSentence(String refSentence);

	String getRefURI();
	void setRefURI(String refURI);

	String getRefURIDate();
	void setRefURIDate(String refURIDate);
}
