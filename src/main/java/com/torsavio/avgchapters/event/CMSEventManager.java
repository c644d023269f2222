/*
 * Holds one shared registry of listeners and fans out named events. postEvent first hands the
 * message's string form to UnityTool, then calls each registered listener whose event name matches
 * the posted name or is "allEvent".
 */
package com.torsavio.avgchapters.event;

import com.torsavio.avgchapters.tools.UnityTool;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class CMSEventManager {
    /**
     * Created on the first addListener call and stays null until then. Because it is a HashSet,
     * adding an equal listener twice keeps only one entry.
     */
    private Collection<CMSEventListener> listeners;

    private static CMSEventManager _instance;

    /**
     * Lazily creates the single shared instance on the first call, and every later call returns
     * that same instance.
     */
    public static CMSEventManager getInstance() {
        if (_instance == null) {
            _instance = new CMSEventManager();
        }

        return _instance;
    }

    public void addListener(CMSEventListener listener) {

        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    public void removeListener(CMSEventListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 发送事件
     */
    public void postEvent(String eventName, Object pMessage) {
        // pMessage must be non-null because its toString is called here. The string goes to
        // UnityTool before any listener runs, even when no listeners are registered.
        UnityTool.sendMessageWithOBJ(eventName, pMessage.toString());
        if (listeners == null) {
            return;
        }
        notifyListeners(eventName, pMessage);

    }

    private void notifyListeners(String pEvent, Object pMessage) {
        if (listeners == null){
            return;
        }
        if(listeners.isEmpty()){
            return;
        }
        Iterator<CMSEventListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            CMSEventListener cl = iter.next();
            // A listener registered under "allEvent" receives every event; any other listener
            // receives only events whose name equals pEvent.
            if (cl.getEventName().equals("allEvent") || cl.getEventName().equals(pEvent)) {
                cl.onEventBack(pEvent, pMessage);
            }

        }
    }
}
