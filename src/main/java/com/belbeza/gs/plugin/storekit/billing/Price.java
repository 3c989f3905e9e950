/*
 * Parses the text once in the constructor: the run from the first digit to the last is the number,
 * which is handed to parseNumber, and whatever lies outside that run becomes the symbol.
 */
package com.belbeza.gs.plugin.storekit.billing;

/**
 * A store's formatted price, such as "$1.99" or "1,99 €", split into its value ("1.99": digits with
 * a dot before the decimals and no grouping) and its currency symbol ("$", "€"). toString gives
 * back the formatted price. A price without digits has an empty value.
 */
public class Price {
    private final String text;
    private final String value;
    private final String symbol;

    public Price(String price) {
        // A null price is kept as empty text, which gives an empty value and an empty symbol.
        text = price == null ? "" : price.trim();
        int first = -1;
        int last = -1;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            value = "";
            symbol = text;
            return;
        }
        // The text on both sides is joined, so "US$ 1.99" gives "US$" and "1,99 €" gives "€";
        // anything between the digits, such as a grouping space, stays out of the symbol.
        symbol = (text.substring(0, first) + text.substring(last + 1)).trim();
        value = parseNumber(text.substring(first, last + 1));
    }

    /**
     * The last separator starts the decimals, unless it is a grouping one: it occurs more than
     * once ("1.000.000"), or it is the only kind and three digits follow it ("1,000").
     */
    private static String parseNumber(String number) {
        int decimal = -1;
        boolean otherSeparator = false;
        // Scans from the right, so the first separator met is the last one in the number.
        for (int i = number.length() - 1; i >= 0; i--) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                continue;
            }
            if (decimal < 0) {
                decimal = i;
            } else if (c == number.charAt(decimal)) {
                // -2 matches no index, so no dot is written and every separator is dropped:
                // "1.000.000" gives "1000000".
                decimal = -2;
                break;
            } else {
                // Another kind of separator before the last one, as in "1,000.50" or "1 234,56",
                // makes the last one the decimal point: "1000.50" and "1234.56".
                otherSeparator = true;
            }
        }
        if (decimal >= 0 && !otherSeparator && number.length() - decimal - 1 == 3) {
            decimal = -1;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (i == decimal) {
                result.append('.');
            } else if (Character.isDigit(c)) {
                // Other scripts' digits, such as Arabic-Indic ones, are written as ASCII.
                result.append((char) ('0' + Character.digit(c, 10)));
            }
        }
        return result.toString();
    }

    public String getValue() {
        return value;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        return text;
    }
}
