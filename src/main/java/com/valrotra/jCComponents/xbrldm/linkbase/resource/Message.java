package com.valrotra.jCComponents.xbrldm.linkbase.resource;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * A msg:message resource: the text of an assertion message, with its {expressions}.
 */
public interface Message extends Resource {
}
