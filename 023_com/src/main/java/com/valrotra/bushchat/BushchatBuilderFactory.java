/*
 * Chooses the builder: x or s is checked first, giving XBRLCachedDTS if p or P is also set and
 * XBRL otherwise; X alone gives IXBRL; with none of these it throws IllegalArgumentException.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.cache.XBRLCachedDTS;
import com.valrotra.bushchat.utils.Feature;

public class BushchatBuilderFactory {
	public static BushchatBuilder getBuilder(Bushchat bushchat){
		BushchatBuilder bb = null;
		// Features {X, s} give XBRL, because s is checked before X.
		if (bushchat.getFeature(Feature.x) || bushchat.getFeature(Feature.s)){
			if (bushchat.getFeature(Feature.p) || bushchat.getFeature(Feature.P)){
				bb = new XBRLCachedDTS(bushchat);
			}
			else {
				bb = new XBRL(bushchat);
			}
		}
		else if (bushchat.getFeature(Feature.X)){
			bb = new IXBRL(bushchat);
		} else {
			throw new IllegalArgumentException();
		}
		return bb;
	}
}
