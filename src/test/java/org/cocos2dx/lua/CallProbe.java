package org.cocos2dx.lua;

/** A class the game could name in MarsUtil.callJavaMethod: answers the negation of its argument. */
public class CallProbe {
    /**
     * Returns the negation of value: true gives false, false gives true.
     */
    public boolean m(boolean value) {
        return !value;
    }
}
