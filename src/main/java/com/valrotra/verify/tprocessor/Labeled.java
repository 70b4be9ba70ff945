/*
 * Lets a component collect labels, each paired with the arc that links it. LabelOrder sorts these
 * by arc order and then by label role.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Labeled {
	public void addLabel(final LabelOrder lOrder);

	public List<LabelOrder> getLabels();

	public final static class LabelOrder implements Comparable<LabelOrder> {
		public final Label lbl;
		/**
		 * Set only by the three-argument constructor; it stays null when the two-argument
		 * constructor is used.
		 */
		public List<Label> lblList;
		public final Arcs arc;

		/**
		 * Ranks the standard label role at 1 and the terse label role at 2; any other role ranks
		 * 1000, after both.
		 */
		private final static Map<String, Integer> ROLE_PRIORITY_MAP = new HashMap<String, Integer>(2);
		static {
			ROLE_PRIORITY_MAP.put("http://www.xbrl.org/2008/role/label", 1);
			ROLE_PRIORITY_MAP.put("http://www.xbrl.org/2008/role/terseLabel", 2);
		}

		public LabelOrder(final Label lbl, final Arcs arc) {
			this.lbl = lbl;
			this.arc = arc;
		}
		
		public LabelOrder(final Label lbl, final List<Label> lblList, final Arcs arc) {
			this.lbl = lbl;
			this.lblList = lblList;
			this.arc = arc;
		}

		@Override
		public int compareTo(final LabelOrder o) {
			// A lower arc order sorts first. On an equal order the role rank decides: a label role
			// (1) comes before a terse role (2), and two unlisted roles (1000 each) compare as 0.
			// When this arc's order is higher, the result is 1 without consulting the roles.
			if (this.arc.getOrderEquivalent() < o.arc.getOrderEquivalent()) {
				return -1;
			} else if (this.arc.getOrderEquivalent() == o.arc.getOrderEquivalent()) {
				final int a = ROLE_PRIORITY_MAP.get(this.lbl.getRole()) != null
						? ROLE_PRIORITY_MAP.get(this.lbl.getRole())
						: 1000;
				
				final int b = ROLE_PRIORITY_MAP.get(o.lbl.getRole()) != null
						? ROLE_PRIORITY_MAP.get(o.lbl.getRole())
						: 1000;
				
				if (a == b) {
					return 0;
				}
				
				return a < b ? -1 : 1;
			} 
			return 1;
		}
	}
}
