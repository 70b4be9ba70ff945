package com.valrotra.jCComponents.xbrldm.linkbase.resource;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A sev:ok, sev:warning or sev:error resource; its local name is the severity.
 */
public interface Severity extends Resource {
}
