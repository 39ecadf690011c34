/*
 * Tests whether a string holds at least one character from a fixed set of CJK Unicode blocks,
 * which a static initializer builds once.
 */
package com.lannoro.macauwalk.util;

import java.util.HashSet;
import java.util.Set;

public class ChineseCharUtils {
	/**
	 * Matching is by Unicode block, not by code-point range, and the set includes punctuation and
	 * radical blocks, so "a。" counts as containing Chinese even though it has no ideograph.
	 */
	private static Set<Character.UnicodeBlock> chineseUnicodeBlocks = new HashSet<Character.UnicodeBlock>();

	static {
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);			
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B);
		chineseUnicodeBlocks.add(Character.UnicodeBlock.KANGXI_RADICALS);	
		chineseUnicodeBlocks.add(Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS);
	}
	
	/**
	 * Checks each UTF-16 char in order and stops at the first match; an empty string returns
	 * false, and a null one throws because toCharArray is called directly.
	 */
	public static boolean containsChinese(String str) {
		boolean contains = false;
		char[] ch = (str).toCharArray(); 
		for (char c : ch){  
			if(chineseUnicodeBlocks.contains(Character.UnicodeBlock.of(c))){
				contains = true;
				break;
			}
		}
		return contains;
	}
}
