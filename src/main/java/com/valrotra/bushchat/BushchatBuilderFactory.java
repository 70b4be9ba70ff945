/*
 * Chooses the builder from the policy's features: x or s gives XBRL, or XBRLCachedDTS when p or P
 * is also set. X gives IXBRL only when neither x nor s is set, and no match throws
 * IllegalArgumentException.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.cache.XBRLCachedDTS;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.Feature;

public class BushchatBuilderFactory {

	public static BushchatBuilder getBuilder(BushchatPolicy bPolicy) {
		BushchatBuilder bb = null;
		if (bPolicy.isSetBushchatFeature(Feature.x) || bPolicy.isSetBushchatFeature(Feature.s)) {
			if (bPolicy.isSetBushchatFeature(Feature.p) || bPolicy.isSetBushchatFeature(Feature.P)) {
				bb =  new XBRLCachedDTS(bPolicy);
			} else {
				bb = new XBRL(bPolicy);
			}
		} else if (bPolicy.isSetBushchatFeature(Feature.X)) {
			bb = new IXBRL(bPolicy);
		} else {
			throw new IllegalArgumentException();
		}
		
		return bb;
	}
	
}
