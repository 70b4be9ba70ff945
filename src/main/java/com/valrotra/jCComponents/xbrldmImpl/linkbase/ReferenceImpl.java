package com.valrotra.jCComponents.xbrldmImpl.linkbase;

import com.valrotra.jCComponents.xbrldm.linkbase.Reference;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

/**
 * A link:reference resource; each reference part (ref:Publisher, ref:Name ...) is kept under its
 * own key.
 */
public class ReferenceImpl extends CustomResourceImpl implements Reference
{
	private static final long serialVersionUID = 1L;

	public ReferenceImpl(EntityStore entityStore)
	{
		super(entityStore);
	}

	public ReferenceImpl(String entityType)
	{
		super(entityType);
	}

	@Override
	public String getRefPublisher()
	{
		return entityStore.get("refPublisher");
	}

	@Override
	public void setRefPublisher(String refPublisher)
	{
		entityStore.set("refPublisher", refPublisher);
	}

	@Override
	public String getRefName()
	{
		return entityStore.get("refName");
	}

	@Override
	public void setRefName(String refName)
	{
		entityStore.set("refName", refName);
	}

	@Override
	public String getRefNumber()
	{
		return entityStore.get("refNumber");
	}

	@Override
	public void setRefNumber(String refNumber)
	{
		entityStore.set("refNumber", refNumber);
	}

	@Override
	public String getRefIssueDate()
	{
		return entityStore.get("refIssueDate");
	}

	@Override
	public void setRefIssueDate(String refIssueDate)
	{
		entityStore.set("refIssueDate", refIssueDate);
	}

	@Override
	public String getRefChapter()
	{
		return entityStore.get("refChapter");
	}

	@Override
	public void setRefChapter(String refChapter)
	{
		entityStore.set("refChapter", refChapter);
	}

	@Override
	public String getRefArticle()
	{
		return entityStore.get("refArticle");
	}

	@Override
	public void setRefArticle(String refArticle)
	{
		entityStore.set("refArticle", refArticle);
	}

	@Override
	public String getRefNote()
	{
		return entityStore.get("refNote");
	}

	@Override
	public void setRefNote(String refNote)
	{
		entityStore.set("refNote", refNote);
	}

	@Override
	public String getRefSection()
	{
		return entityStore.get("refSection");
	}

	@Override
	public void setRefSection(String refSection)
	{
		entityStore.set("refSection", refSection);
	}

	@Override
	public String getRefSubsection()
	{
		return entityStore.get("refSubsection");
	}

	@Override
	public void setRefSubsection(String refSubsection)
	{
		entityStore.set("refSubsection", refSubsection);
	}

	@Override
	public String getRefParagraph()
	{
		return entityStore.get("refParagraph");
	}

	@Override
	public void setRefParagraph(String refParagraph)
	{
		entityStore.set("refParagraph", refParagraph);
	}

	@Override
	public String getRefSubparagraph()
	{
		return entityStore.get("refSubparagraph");
	}

	@Override
	public void setRefSubparagraph(String refSubparagraph)
	{
		entityStore.set("refSubparagraph", refSubparagraph);
	}

	@Override
	public String getRefClause()
	{
		return entityStore.get("refClause");
	}

	@Override
	public void setRefClause(String refClause)
	{
		entityStore.set("refClause", refClause);
	}

	@Override
	public String getRefSubclause()
	{
		return entityStore.get("refSubclause");
	}

	@Override
	public void setRefSubclause(String refSubclause)
	{
		entityStore.set("refSubclause", refSubclause);
	}

	@Override
	public String getRefAppendix()
	{
		return entityStore.get("refAppendix");
	}

	@Override
	public void setRefAppendix(String refAppendix)
	{
		entityStore.set("refAppendix", refAppendix);
	}

	@Override
	public String getRefExample()
	{
		return entityStore.get("refExample");
	}

	@Override
	public void setRefExample(String refExample)
	{
		entityStore.set("refExample", refExample);
	}

	@Override
	public String getRefPage()
	{
		return entityStore.get("refPage");
	}

	@Override
	public void setRefPage(String refPage)
	{
		entityStore.set("refPage", refPage);
	}

	@Override
	public String getRefExhibit()
	{
		return entityStore.get("refExhibit");
	}

	@Override
	public void setRefExhibit(String refExhibit)
	{
		entityStore.set("refExhibit", refExhibit);
	}

	@Override
	public String getRefFootnote()
	{
		return entityStore.get("refFootnote");
	}

	@Override
	public void setRefFootnote(String refFootnote)
	{
		entityStore.set("refFootnote", refFootnote);
	}

	@Override
	public String getRefSentence()
	{
		return entityStore.get("refSentence");
	}

	@Override
	public void setRefSentence(String refSentence)
	{
		entityStore.set("refSentence", refSentence);
	}

	@Override
	public String getRefURI()
	{
		return entityStore.get("refURI");
	}

	@Override
	public void setRefURI(String refURI)
	{
		entityStore.set("refURI", refURI);
	}

	@Override
	public String getRefURIDate()
	{
		return entityStore.get("refURIDate");
	}

	@Override
	public void setRefURIDate(String refURIDate)
	{
		entityStore.set("refURIDate", refURIDate);
	}
}
