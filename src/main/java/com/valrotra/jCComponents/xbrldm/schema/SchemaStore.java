package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;

import java.io.IOException;
import java.util.List;

/**
 * Store of one taxonomy schema: its concepts, other element declarations, role and arcrole
 * types, linkbase references, imports and includes.
 */
public interface SchemaStore extends GenericStore {

	void add(XBRLEntity xbrlEntity, String fragment);

	void add(XMLElement xmlElement, String fragment);

	void add(Schema schema);

	void add(Concept concept, String fragment);

	void add(RoleType roleType, String fragment);

	void add(ArcroleType arcroleType, String fragment);

	void add(Import imports, String fragment);

	void add(Include include, String fragment);

	void add(AppInfo appinfo, String fragment);

	void add(LinkbaseRef linkbaseRef, String fragment);

	Schema getSchema() throws IOException;

	List<Concept> getConcepts() throws IOException;

	List<Concept> getConcepts(String[] conceptIds) throws IOException;

	List<Concept> getConceptTuples() throws IOException;

	List<String> getConceptsName() throws IOException;

	/**
	 * @param elementName the local name of the concept
	 */
	Concept getConceptByName(String elementName) throws IOException;

	/**
	 * @param id the id of the concept, or the XPointer through which it is addressed
	 */
	Concept getConceptById(String id) throws IOException;

	List<XMLElement> getElements() throws IOException;

	XMLElement getElementById(String id) throws IOException;

	/**
	 * @return the typed dimensions, the dimension items with a typedDomainRef
	 */
	List<Concept> getTypedDimensionConcepts() throws IOException;

	/**
	 * @return the entity of any kind that has the id
	 */
	XBRLEntity getXBRLEntityById(String id) throws IOException;

	List<RoleType> getRoleTypes() throws IOException;

	List<RoleType> getRoleTypes(int start, int maxResults) throws IOException;

	RoleType getRoleTypeById(String roleTypeId);

	int getTotalRoleTypes();

	List<ArcroleType> getArcRoleTypes() throws IOException;

	ArcroleType getArcroleTypeById(String arcroleTypeId);

	int getTotalArcRoleTypes();

	List<LinkbaseRef> getLinkbaseRef() throws IOException;

	List<Import> getImports() throws IOException;

	List<Include> getInclude() throws IOException;

	AppInfo getAppInfo() throws IOException;

	/**
	 * A schema store that is a linkbase store as well holds the linkbases embedded in the schema.
	 */
	default boolean isAddedInLinkbase() {
		return this instanceof LinkbaseStore;
	}
}
