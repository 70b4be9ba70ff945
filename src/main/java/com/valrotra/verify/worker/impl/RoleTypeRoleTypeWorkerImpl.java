package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.RoleTypeRoleTypeWorker;

import java.util.ArrayList;
import java.util.List;

public class RoleTypeRoleTypeWorkerImpl implements RoleTypeRoleTypeWorker {

	@Override
	public void chkX46Actionable(RoleType roleType1, RoleType roleType2,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Both roleType URIs must be non-null here, since equals is called on the first one.
		if (roleType1.getRoleURI().equals(roleType2.getRoleURI())) {
			// A duplicate URI within the same group is always reported as variant 1.
			if (roleType1.getGroupIdentifier().equals(
					roleType2.getGroupIdentifier())) {
				errorHamper.lodgeError(rules[0], new String[] {
						roleType1.getRoleURI().toString(), roleType1.getId() },
						roleType1.getLineNumber(), roleType1.getColNumber(),
						scoreBook.getSystemId(roleType1), 1);
			} else {
				// Across different groups, the same URI is tolerated only when the definition and
				// usedOn match. Otherwise it is reported as variant 2.
				if (!isSEqual(roleType1, roleType2))
					errorHamper.lodgeError(
							rules[0],
							new String[] { roleType1.getRoleURI().toString(),
									roleType1.getId() },
							roleType1.getLineNumber(),
							roleType1.getColNumber(),
							scoreBook.getSystemId(roleType1), 2);
			}
		}
	}

	/**
	 * Checks if is s equal.
	 *
	 * @param roleType
	 *            the role type
	 * @param localroleType
	 *            the localrole type
	 * @return true, if is s equal
	 */
	private static boolean isSEqual(RoleType roleType, RoleType localroleType) {
		// The definitions match when both are null or when they are equal strings.
		String def = roleType.getDefinition();
		String localDef = localroleType.getDefinition();
		if (def == localDef || def != null && def.equals(localDef)) {
			List<QName> usedOn = roleType.getUsedOn();
			// The list is copied so that removeAll does not change the roleType's own usedOn list.
			List<QName> localUsedOn = new ArrayList<QName>(localroleType.getUsedOn());
			// The usedOn lists must have equal size, and removing all of usedOn must empty the
			// copy, whatever the order. Two empty lists are equal.
			if (usedOn.size() == localUsedOn.size()
					&& (usedOn.isEmpty() || localUsedOn.removeAll(usedOn)) && localUsedOn.isEmpty())
				return true;
		}
		return false;
	}

}
