/*
 * Orders strings character by character, with null before any string and a string before any
 * longer string that starts with it. At the first differing position a non-digit sorts before a
 * digit, and otherwise the character codes decide. For example, "AB" comes before "A1", because
 * 'B' is not a digit and '1' is.
 */
package com.alnolix.act.ui.packet;

import java.util.Comparator;

import org.springframework.lang.NonNull;

public class FidComparator implements Comparator<String> {
    /**
     * Recursion advances both offsets together while characters match, so the depth equals the
     * length of the common prefix; e.g. "12" versus "123" reaches offset 2 and returns -1.
     */
    private int compare(@NonNull String o1, @NonNull String o2, int o1Offset, int o2Offset) {
        if (o1.length() <= o1Offset && o2.length() <= o2Offset) {
            return 0;
        } else if (o1.length() <= o1Offset) {
            return -1;
        } else if (o2.length() <= o2Offset) {
            return 1;
        }
        char c1 = o1.charAt(o1Offset);
        char c2 = o2.charAt(o2Offset);
        if (c1 == c2) {
            return this.compare(o1, o2, o1Offset + 1, o2Offset + 1);
        } else {
            boolean o1IsDigit = Character.isDigit(c1);
            boolean o2IsDigit = Character.isDigit(c2);
            if (o1IsDigit && !o2IsDigit) {
                return 1;
            } else if (o2IsDigit && !o1IsDigit) {
                return -1;
            } else {
                return Character.compare(c1, c2);
            }
        }
    }

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        } else if (o1.equals(o2)) {
            return 0;
        }
        return this.compare(o1, o2, 0, 0);
    }
}
