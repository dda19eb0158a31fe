/*
 * Orders contacts by the first character of their index, for example "A" before "C" because 65 -
 * 67 = -2. An empty index makes charAt throw.
 */
package com.prirorio.face.common;

import com.prirorio.face.model.PhoneContract;

import java.util.Comparator;

public class NameSortComparator implements Comparator<PhoneContract> {

	@Override
	public int compare(PhoneContract lhs, PhoneContract rhs) {
		return lhs.getIndex().charAt(0) - rhs.getIndex().charAt(0);
	}

}
