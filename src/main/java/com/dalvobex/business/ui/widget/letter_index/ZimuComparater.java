/*
 * Sorts users by name_pinyin, with "@" first and "#" last; equal values give 0, "@" against "#"
 * gives -1, and other values compare as plain strings.
 */
package com.dalvobex.business.ui.widget.letter_index;

import com.dalvobex.business.entity.User;

import java.util.Comparator;

public class ZimuComparater implements Comparator<User> {

	@Override
	public int compare(User object1, User object2) {
		if (object1.getName_pinyin().equals(object2.getName_pinyin())) {
			return 0;
		}
		if (object1.getName_pinyin().equals("@")
				|| object2.getName_pinyin().equals("#")) {
			return -1;
		} else if (object1.getName_pinyin().equals("#")
				|| object2.getName_pinyin().equals("@")) {
			return 1;
		} else {
			return object1.getName_pinyin().compareTo(object2.getName_pinyin());
		}
	}

}
