package com.valrotra.jCComponents.pipit.registry;

import java.util.Objects;

/**
 * Key made of the document digest, the kind of document ("schema", "linkbase") and an additional
 * identifier such as the target namespace. Two keys are equal when all three are.
 */
public class DefaultDocumentRegistryKey implements DocumentRegistryKey {

	private String key;
	private String keyGroup;
	private Object additionalIdentifier;

	public DefaultDocumentRegistryKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyGroup() {
		return keyGroup;
	}

	public void setKeyGroup(String keyGroup) {
		this.keyGroup = keyGroup;
	}

	public void setAdditionalIdentifier(Object additionalIdentifier) {
		this.additionalIdentifier = additionalIdentifier;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DefaultDocumentRegistryKey)) {
			return false;
		}
		DefaultDocumentRegistryKey other = (DefaultDocumentRegistryKey) obj;
		return Objects.equals(key, other.key) && Objects.equals(keyGroup, other.keyGroup)
				&& Objects.equals(additionalIdentifier, other.additionalIdentifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, keyGroup, additionalIdentifier);
	}

	@Override
	public String toString() {
		return keyGroup + ":" + key + ":" + additionalIdentifier;
	}
}
