package com.torsavio.avgchapters.event.eventmodel;

/**
 * Base of the events posted through CMSEventManager; an event is sent as its toString.
 */
public abstract class CMSEvent {
}
