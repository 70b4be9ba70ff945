package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * An ix:tuple. Its tupleID is what the members' tupleRef name; a tuple inside another tuple has a
 * tupleRef of its own.
 */
public interface Tuple extends IXBRLEntity {

	String getIdAttrbute();

	void setIdAttrbute(String id);

	QName getName();

	void setName(QName name);

	String getOrder();

	void setOrder(String order);

	String getTarget();

	void setTarget(String target);

	String getTupleID();

	void setTupleID(String tupleID);

	String getTupleRef();

	void setTupleRef(String tupleRef);

	boolean getOverridenTupleRef();

	void setOverridenTupleRef(String tupleRef);

	boolean isHidden();

	void setHidden(boolean isHidden);

	boolean isXsiNil();

	void setXsiNil(boolean xsiNil);

	boolean isTupleChild();

	void setTupleChild(boolean isTupleChild);

	boolean hasContent();

	void setHasContent(boolean hasContent);

	String getParentIXBRLElementId();

	void setParentIXBRLElementId(String parentElementId);

	List<String> getFootnoteRefs();

	void setFootnoteRefs(List<String> footnoteRefs);
}
