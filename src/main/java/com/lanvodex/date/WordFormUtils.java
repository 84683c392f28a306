package com.lanvodex.date;

/**
 * Utils to work with Russian word forms.
 */
public class WordFormUtils {

    /**
     * Gets the word form matching the number. <br />
     * Arguments forms is a case array, given for words endings determining:
     * <ul>
     * <li>1 - word ending changing considering number (1 object, 2 objects)</li>
     * <li>2 - word ending changing considering declension without number (1 ночь, 2 ночи,
     * 21 ночь, 5 ночей)</li>
     * </ul>
     * Example:
     * <pre>
     * long size = 2;
     * String formBaseName = "объект"; //основная форма
     *
     * String properWordForm = getWordForm(size, new String[]{formBaseName, formBaseName + "а", formBaseName + "ов"});
     * //properWordForm contains "объекта"//
     *
     * String wordFormWithSize = size + " " + properWordForm;
     *
     * //wordFormWithSize equals "2 объекта"//
     * </pre>
     *
     * @param number      number
     * @param wordForms   possible word forms
     * @return one of the given word forms
     */
    public static String getWordForm(final long number, final String[] wordForms) {
        // Sign is ignored, so -2 picks the same form as 2. wordForms needs at least three entries.
        final long n = Math.abs(number);
        final String wordForm;

        if (n == 1) {
            wordForm = wordForms[0];
        } else if ((n < 5) & (n > 1)) {
            wordForm = wordForms[1];
        } else if (n > 20) {
            if (n > 100) {
                // Teens keep the plural form: 111 gives 11, hence wordForms[2], while 121 gives
                // 21, then its last digit 1, hence wordForms[0].
                final long tempNumber = n % 100;
                wordForm = tempNumber < 20 ? getWordForm(tempNumber, wordForms) : getWordForm(n % 10, wordForms);
            } else {
                wordForm = getWordForm(n % 10, wordForms);
            }
        } else {
            // Reached for 0 and 5 to 20, and through recursion for endings 0 and 5 to 9.
            wordForm = wordForms[2];
        }

        return wordForm;
    }

}
