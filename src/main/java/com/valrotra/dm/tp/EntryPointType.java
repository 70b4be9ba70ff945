package com.valrotra.dm.tp;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry point of a taxonomy package: its documents and languages.
 */
public class EntryPointType {

	private final List<DocumentReferenceType> entryPointDocument = new ArrayList<DocumentReferenceType>(1);
	private final Languages languages = new Languages();

	public List<DocumentReferenceType> getEntryPointDocument() {
		return entryPointDocument;
	}

	public Languages getLanguages() {
		return languages;
	}

	/**
	 * The languages element of an entry point.
	 */
	public static class Languages {

		private final List<LanguageType> language = new ArrayList<LanguageType>(1);

		public List<LanguageType> getLanguage() {
			return language;
		}
	}
}
