package com.torsavio.avgchapters.event;

/**
 * Hears the events of one name, or every event when the name is "allEvent".
 */
public interface CMSEventListener {
    String getEventName();

    /**
     * The event name is passed along so that an "allEvent" listener can tell events apart.
     */
    void onEventBack(String eventName, Object message);
}
