package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * Any element of an inline XBRL document the validators look at (ix:nonNumeric, ix:continuation,
 * ix:footnote, ...), with its position and names as for every entity of the model.
 */
public interface IXBRLEntity extends XBRLEntity {
}
