/*
 * Package-private int flags marking whether a purchase exists (HAS) or not (NONE).
 */
package com.torsavio.avgchapters.iap;

class PURCHASE_STATE
{
    static final int HAS = 1;
    static final int NONE = 2;
}
