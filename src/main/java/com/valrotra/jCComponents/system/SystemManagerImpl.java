/*
 * Keeps two concurrent maps, location to identifier and identifier to location, both written by
 * registerSystemId. resolveURI turns an identifier back into a base location for relative
 * references. getExtendedTaxonomy filters the registered locations by pattern.
 */
package com.valrotra.jCComponents.system;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Two-way map between document locations and identifiers. A location registered again takes the
 * new identifier.
 */
public class SystemManagerImpl implements SystemManager {

	private static final Logger LOGGER = Logger.getLogger(SystemManagerImpl.class);

	private final Map<String, String> identifiers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> systemIds = new ConcurrentHashMap<String, String>();

	@Override
	public void registerSystemId(String systemId, String identifier) {
		// Re-registering a location replaces its identifier here, but the old identifier's entry
		// in systemIds is left in place.
		identifiers.put(systemId, identifier);
		systemIds.put(identifier, systemId);
	}

	@Override
	public String getIdentifier(String systemId) {
		// The null check is needed because ConcurrentHashMap.get throws on a null key.
		return systemId == null ? null : identifiers.get(systemId);
	}

	@Override
	public String getSystemId(String identifier) {
		return identifier == null ? null : systemIds.get(identifier);
	}

	@Override
	public URI resolveURI(String href, String identifier) {
		String systemId = getSystemId(identifier);
		if (systemId == null || href == null) {
			return null;
		}
		try {
			return URI.create(systemId).resolve(URLHandler.uriHandler(href.trim()));
		} catch (URISyntaxException | IllegalArgumentException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Set<Source> getExtendedTaxonomy(String[] baseTaxonomy) {
		Set<Source> extended = new HashSet<Source>();
		for (String systemId : identifiers.keySet()) {
			boolean base = false;
			for (String pattern : baseTaxonomy) {
				// find matches anywhere in the location, so a pattern need not cover the whole
				// string.
				if (Pattern.compile(pattern).matcher(systemId).find()) {
					base = true;
					break;
				}
			}
			if (!base) {
				URI uri = URI.create(systemId);
				extended.add(new Src(uri, uri, null));
			}
		}
		return extended;
	}
}
