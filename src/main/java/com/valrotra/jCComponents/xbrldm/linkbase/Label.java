package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A link:label resource of a label linkbase.
 */
public interface Label extends Resource {
}
