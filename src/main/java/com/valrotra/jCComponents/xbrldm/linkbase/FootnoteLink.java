package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;

/**
 * A link:footnoteLink of an instance.
 */
public interface FootnoteLink extends ExtendedLink {
}
