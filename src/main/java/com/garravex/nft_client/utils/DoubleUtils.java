package com.garravex.nft_client.utils;

import java.math.BigDecimal;

public class DoubleUtils {
    /** Formats an amount with two decimals, e.g. 12.5 gives "12.50". */
    public static String stringDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
