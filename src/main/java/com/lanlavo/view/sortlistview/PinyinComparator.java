package com.lanlavo.view.sortlistview;

import com.lanlavo.model.Contact;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts by the first letter of their name's pinyin, names that start with no letter
 * ("#") last, and by the whole pinyin within a letter.
 */
public class PinyinComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact o1, Contact o2) {
		String letter1 = sortLetter(o1);
		String letter2 = sortLetter(o2);
		if (!letter1.equals(letter2)) {
			if (letter1.equals("#")) {
				return 1;
			}
			if (letter2.equals("#")) {
				return -1;
			}
			return letter1.compareTo(letter2);
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareToIgnoreCase(parser.getSelling(o2.getName()));
	}

	/** "A" to "Z" from the first letter of the name's pinyin, "#" for anything else. */
	static String sortLetter(Contact contact) {
		String pinyin = CharacterParser.getInstance().getSelling(contact.getName());
		String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.US) : "";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
