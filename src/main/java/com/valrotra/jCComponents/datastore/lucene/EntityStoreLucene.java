/*
 * Adapts a Lucene Document to the EntityStore interface, so entity attributes become fields of
 * that document, which a loader can later add to an index. Scalars and lists are written as
 * untokenized string fields, either indexed or stored only; integers and longs use numeric field
 * types; qualified names are serialized to JSON strings. Getters read the stored values back as
 * text and parse them where needed.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;

public class EntityStoreLucene implements EntityStore<Document> {
	private Document store = null;
	
	/**
	 * Indexed and stored as one untokenized term, so a lookup must match the whole value; each
	 * type is frozen so it cannot change after this block.
	 */
	public static final FieldType STRING_FIELD_TYPE = new FieldType();
	public static final FieldType STRING_FIELD_TYPE_NOT_INDEX = new FieldType();
	public static final FieldType INTEGER_FIELD_TYPE = new FieldType();
	public static final FieldType LONG_FIELD_TYPE = new FieldType();
	
	static {
		STRING_FIELD_TYPE.setStored(true);
		STRING_FIELD_TYPE.setIndexed(true);
		STRING_FIELD_TYPE.setTokenized(false);
		STRING_FIELD_TYPE.freeze();
		
		STRING_FIELD_TYPE_NOT_INDEX.setStored(true);
		STRING_FIELD_TYPE_NOT_INDEX.setIndexed(false);
		STRING_FIELD_TYPE_NOT_INDEX.setTokenized(false);
		STRING_FIELD_TYPE_NOT_INDEX.setOmitNorms(true);
		STRING_FIELD_TYPE_NOT_INDEX.freeze();
		
		INTEGER_FIELD_TYPE.setStored(true);
		INTEGER_FIELD_TYPE.setIndexed(true);
		INTEGER_FIELD_TYPE.setTokenized(false);
		INTEGER_FIELD_TYPE.setNumericType(FieldType.NumericType.INT);
		INTEGER_FIELD_TYPE.freeze();
		
		LONG_FIELD_TYPE.setStored(true);
		LONG_FIELD_TYPE.setIndexed(true);
		LONG_FIELD_TYPE.setTokenized(false);
		LONG_FIELD_TYPE.setNumericType(FieldType.NumericType.LONG);
		LONG_FIELD_TYPE.freeze();
	}
	
	public EntityStoreLucene(Document document) {
		store = document;
	}
	
	public EntityStoreLucene() {
		this(new Document());
	}

	@Override
	public String get(String key) {
		return store.get(key);
	}

	@Override
	public void set(String key, Object value) {
		// Document.get returns the first stored value for the key, so an existing key has its
		// first field overwritten in place rather than gaining a second one; other fields with
		// that name keep their values.
		if(store.get(key) != null) {
			if(value != null) {
				((Field) store.getField(key)).setStringValue(value.toString());
			} else {
				((Field) store.getField(key)).setStringValue(null);
			}
		} else {
			// A null value for a new key adds nothing, so get keeps returning null for it.
			if(value == null) {
				return;
			}
			Field field = null;
			field = new Field(key, value.toString(), STRING_FIELD_TYPE);
			store.add(field);
		}
		
	}
	
	public Object getObject(String key) {
		return store.get(key);
	}
	
	public void setInt(String key, Integer value) {
		if(value == null) {
			return;
		}
		// Appends a new field on every call without replacing earlier ones, so repeated calls
		// leave several values under one key.
		IntField field = new IntField(key, value, INTEGER_FIELD_TYPE);
		store.add(field);
	}

	public void setLong(String key, Long value) {
		if(value == null) {
			return;
		}
		LongField field = new LongField(key, value, LONG_FIELD_TYPE);
		store.add(field);
	}

	@Override
	public Integer getInt(String key) {
		String value = store.get(key);
		if(value == null) {
			return null;
		}
		// Parses the first stored text value; text that is not a whole number throws
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	@Override
	public Long getLong(String key) {
		String value = store.get(key);
		if(value == null) {
			return null;
		}
		return Long.valueOf(value);
	}
	
	@Override
	public void setNotIndex(String key, Object value) {
		// Follows the same replace-or-add rule as set, but a newly added field is stored only, so
		// it can be read back but not searched.
		if(store.get(key) != null) {
			if(value != null) {
				((Field) store.getField(key)).setStringValue(value.toString());
			} else {
				((Field) store.getField(key)).setStringValue(null);
			}
		} else {
			if(value == null) {
				return;
			}
			Field field = null;
			field = new Field(key, value.toString(), STRING_FIELD_TYPE_NOT_INDEX);
			store.add(field);
		}
	}
	
	public Object[] getValues(String key) {
		return store.getValues(key);
	}

	@Override
	public String[] getValueStrings(String key) {
		return store.getValues(key);
	}

	@Override
	public void setValues(String key, List<? extends Object> values) {
		Field field = null;
		// Appends one field per non-null element without removing existing values for the key; an
		// empty list adds nothing.
		for(Object value : values) {
			if(value == null) {
				continue;
			}
			field = new Field(key, value.toString(), STRING_FIELD_TYPE);
			store.add(field);
		}
	}
	
	@Override
	public void setNonIndexableValues(String key, List<? extends Object> values) {
		Field field = null;
		for(Object value : values) {
			if(value == null) {
				continue;
			}
			field = field = new Field(key, value.toString(), STRING_FIELD_TYPE_NOT_INDEX);
			store.add(field);
		}
	}

	@Override
	public QName getQName(String key) {
		// Returns null when the key is absent; otherwise the stored JSON is deserialized into a
		// QNameImpl.
		return get(key) == null ? null : JSON.fromJSON(get(key),
				QNameImpl.class);
	}

	@Override
	public void setQName(String key, QName qName) {
		// A null name is ignored, which leaves any earlier value for the key in place.
		if (qName != null) {
			set(key, JSON.toJSON(qName, QNameImpl.class));
		}
	}
	
	@Override
	public QName[] getQNames(String key) {
		String[] values = getValueStrings(key);
		QName[] qNames = new QName[values.length];
		// Each stored JSON string becomes the array element at the same position, so a key with no
		// values gives an empty array.
		for(int i = 0; i < values.length; i++) {
			qNames[i] = (QName) JSON.fromJSON(values[i], QNameImpl.class);
		}
		return qNames;
	}
	
	@Override
	public void setQNames(String key, List<? extends QName> qName) {
		Field field = null;
		// Each name is serialized to JSON and appended as its own indexed field, so getQNames
		// returns them in list order.
		for(QName qName2 : qName) {
			field = new Field(key, JSON.toJSON(qName2, QNameImpl.class), STRING_FIELD_TYPE);
			store.add(field);
		}
	}

	@Override
	public void setStore(Document store) {
		this.store = store;
	}

	@Override
	public Document getStore() {
		return this.store;
	}
	
}
