package com.valrotra.oim.jsonToXml.readers;

/**
 * Enum for High Level Entities in OIM - The {@code ASPECT} tag denotes the
 * OIM concept, unit,period and entity information.All the facts are presented
 * in the {@code FACT} tag -The footnotes are present in the {@code
 * FOOTNOTE} tag The links are present in the {@code LINKS} tag
 * {@code FOOTNOTE_LINK_GRP} tag is a tag/property under {@code LINKS}
 * that has the label and footnote links The labels for a footnote are present
 * in a List under the {@code FOOTNOTE} tag/property within that linkgp
 * The {@code FOOTNOTE_ARC_GRP} tag is a tag/property under {@code LINKS}
 * that has the reference, calculation, parent-child and otherLnks group The
 * {@code DOCUMENT_INFO} denotes the document base. In JSON its a collection
 * to all. {@code DOCUMENT_INFO} the namespace prefixes and prospectiveFacts
 */
public enum OIMJSONEntity {

	/**
	 * FOOTNOTE_LINK_GRP and FOOTNOTE_ARC_GRP sit under LINKS, and NAMESPACES sits under
	 * DOCUMENT_INFO. So these constants name nested properties as well as top-level ones.
	 */
	ASPECT, FACT, FOOTNOTE, LINKS, FOOTNOTE_LINK_GRP, FOOTNOTE_ARC_GRP, DOCUMENT_INFO, NAMESPACES;

}
