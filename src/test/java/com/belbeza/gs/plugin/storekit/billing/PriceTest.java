/*
 * Checks that Price splits a store's price text into a dot-decimal value without grouping and a
 * currency symbol, and keeps the text unchanged for toString.
 */
package com.belbeza.gs.plugin.storekit.billing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceTest {
    @Test
    public void parsesValueAndSymbol() {
        // "1,99 €" must read as 1.99 but "$1,000" as 1000, and "R$ 1.234,56" as 1234.56. Text with
        // no digits, such as "Free", gives an empty value and itself as the symbol.
        String[][] cases = {{"$1.99", "1.99", "$"}, {"1,99 €", "1.99", "€"}, {"R$ 1.234,56", "1234.56", "R$"},
                {"$1,000", "1000", "$"}, {"₹1,00,000.00", "100000.00", "₹"}, {"1.000.000 ₫", "1000000", "₫"},
                {"Free", "", "Free"}};
        for (String[] c : cases) {
            Price price = new Price(c[0]);
            assertEquals(c[0], c[1], price.getValue());
            assertEquals(c[0], c[2], price.getSymbol());
            assertEquals(c[0], price.toString());
        }
    }
}
