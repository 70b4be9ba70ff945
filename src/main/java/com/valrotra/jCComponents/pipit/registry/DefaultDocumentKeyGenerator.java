/*
 * Builds a registry key for a document by digesting its location with a FileDigest method picked
 * by reflection from the configured algorithm name. It then adds the key group and extra
 * identifier. Any reflection failure is rethrown as DocumentRegistryKeyGenerationException, with
 * the location in the message.
 */
package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.pipit.utils.DocumentRegistryKeyGenerationException;
import com.valrotra.jCComponents.pipit.utils.FileDigest;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

public class DefaultDocumentKeyGenerator {
	public static final DefaultDocumentRegistryKey getDocumentRegistryKey(URI documentLocation, String keyGroup, Object additionalIdentifier) throws DocumentRegistryKeyGenerationException{
		DefaultDocumentRegistryKey drk = null;
		try {
		//get key
			String key = null;
			// With a null location no digest is taken and the key stays null, but the group and
			// identifier are still set.
			if(documentLocation != null){
				// The method name is "get" plus the upper-cased configured algorithm, so a
				// configured value "abc" looks up "getABC".
				String method = new StringBuilder("get").append(AppProperties.getDocumentKeyAlogorithm().toUpperCase()).toString();
				// The target is null and the signature is one URI parameter, so the matching
				// FileDigest method must be static and take exactly a URI.
				key = (String)FileDigest.class.getMethod(method, new Class[]{URI.class}).invoke(null, new Object[]{documentLocation});
			}
			drk = new DefaultDocumentRegistryKey(key);
			drk.setKey(key);
			drk.setKeyGroup(keyGroup);
			drk.setAdditionalIdentifier(additionalIdentifier);
		} catch (IllegalAccessException e) {
			throw new DocumentRegistryKeyGenerationException(new StringBuilder("Cannot generate key for document :").append(documentLocation).toString(), e);
		} catch (SecurityException e) {
			throw new DocumentRegistryKeyGenerationException(new StringBuilder("Cannot generate key for document :").append(documentLocation).toString(), e);
		} catch (InvocationTargetException e) {
			throw new DocumentRegistryKeyGenerationException(new StringBuilder("Cannot generate key for document :").append(documentLocation).toString(), e);
		} catch (NoSuchMethodException e) {
			throw new DocumentRegistryKeyGenerationException(new StringBuilder("Cannot generate key for document :").append(documentLocation).toString(), e);
		} catch (IllegalArgumentException e) {
			throw new DocumentRegistryKeyGenerationException(new StringBuilder("Cannot generate key for document :").append(documentLocation).toString(), e);
		}
		return drk;
	}
}
