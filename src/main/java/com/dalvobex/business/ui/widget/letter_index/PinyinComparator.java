/*
 * Orders users by name_pinyin, with "@" before every other value, "#" after every other value, and
 * the rest in plain string order.
 */
package com.dalvobex.business.ui.widget.letter_index;

import com.dalvobex.business.entity.User;

import java.util.Comparator;

public class PinyinComparator implements Comparator<User> {
	@Override
	public int compare(User o1, User o2) {
		//本地排序
		if (o1.getName_pinyin().equals(o2.getName_pinyin())) {
			return 0;
		}
		if (o1.getName_pinyin().equals("@")
				|| o2.getName_pinyin().equals("#")) {
			return -1;
		} else if (o1.getName_pinyin().equals("#")
				|| o2.getName_pinyin().equals("@")) {
			return 1;
		} else {
			return o1.getName_pinyin().compareTo(o2.getName_pinyin());
		}
	}

}
