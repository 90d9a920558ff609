/*
 * Converts a string into every possible lowercase, toneless pinyin spelling by building a
 * cartesian product one character at a time. charToPinyin returns each reading of a character in
 * library order, or the character itself when it has no reading. getPinyin then extends each
 * partial spelling with each of those readings. The size of the result multiplies with every
 * polyphonic character.
 */
package com.tools.audioeditor.pinying;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 汉字转拼音，多音字给出所有组合，非汉字原样保留
 */
public class PinYin4j {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 如"重庆"得到{"zhongqing", "chongqing"}
     */
    public Set<String> getPinyin(String src) {
        Set<String> result = new HashSet<>();
        // Seeding the set with one empty prefix lets the product start. A null or empty source
        // therefore returns a set that holds only the empty string.
        result.add("");
        if (src == null) {
            return result;
        }
        for (char c : src.toCharArray()) {
            Set<String> spells = charToPinyin(c);
            Set<String> next = new HashSet<>();
            for (String prefix : result) {
                for (String spell : spells) {
                    next.add(prefix + spell);
                }
            }
            // Each step replaces the whole set. Because it is a HashSet, duplicate spellings
            // collapse: two readings followed by two readings give at most four entries.
            result = next;
        }
        return result;
    }

    private Set<String> charToPinyin(char c) {
        Set<String> spells = new LinkedHashSet<>();
        try {
            String[] array = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (array != null) {
                for (String s : array) {
                    spells.add(s);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Characters without a reading, and failed lookups, keep the original character, so "a1"
        // gives the single spelling "a1".
        if (spells.isEmpty()) {
            spells.add(String.valueOf(c));
        }
        return spells;
    }
}
