/*
 * Checks the Russian plural form for a count: last digit 1 takes the first form, 2 to 4 the
 * second, and the rest and 11 to 14 the third, with negatives such as -21 judged by their digits.
 */
package com.lanvodex.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WordFormUtilsTest {

    private static final String[] YEAR = { "год", "года", "лет" };

    @Test
    public void picksTheRussianFormForTheNumber() {
        for (long n : new long[] { 1, 21, 101, -21 }) assertEquals("" + n, "год", WordFormUtils.getWordForm(n, YEAR));
        for (long n : new long[] { 2, 4, 22, 104, -2 }) assertEquals("" + n, "года", WordFormUtils.getWordForm(n, YEAR));
        for (long n : new long[] { 0, 5, 11, 20, 111, 112, 120 }) assertEquals("" + n, "лет", WordFormUtils.getWordForm(n, YEAR));
    }
}
