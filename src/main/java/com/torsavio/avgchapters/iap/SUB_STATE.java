/*
 * Package-private int codes for a subscription's acknowledgement state, with zero meaning no
 * record.
 */
package com.torsavio.avgchapters.iap;

class SUB_STATE
{
    static final int NORECORD = 0;
    static final int UNACKNOWLEDGED = 1;
    static final int ACKNOWLEDGED = 2;
}
