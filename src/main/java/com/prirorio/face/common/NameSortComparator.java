package com.prirorio.face.common;

import com.prirorio.face.model.PhoneContract;

import java.util.Comparator;

public class NameSortComparator implements Comparator<PhoneContract> {

	@Override
	public int compare(PhoneContract lhs, PhoneContract rhs) {
		PhoneContract a = lhs;
		PhoneContract b = rhs;
		// Orders by the first character of getIndex only; both indexes must be non-empty.
		return a.getIndex().charAt(0) - b.getIndex().charAt(0);
	}

}
