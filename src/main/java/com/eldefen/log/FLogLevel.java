/*
 * Ranks log levels from V up to WTF; allows(that) is true when that is the same level or later in
 * the order.
 */
package com.eldefen.log;

public enum FLogLevel {

    V,
    D,
    I,
    W,
    E,
    WTF;

    public boolean allows(FLogLevel that) {
        return compareTo(that) <= 0;
    }
}
