package com.evnenor.utils;

import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Dispatches property events to all registered listeners.<p>
 *
 * The {@link PropertyEventListener} interface defines two types of events,
 * listed in {@link EventType}. Listeners are notified in a synchronous manner
 * - the dispatchEvent method will not return until all listeners have been
 * notified.
 *
 */
public class PropertyEventDispatcher {

    /**
     * Iteration runs over a snapshot, so listeners may add or remove listeners during dispatch.
     * Adding the same listener twice keeps one entry.
     */
    private static Set<PropertyEventListener> listeners =
            new CopyOnWriteArraySet<PropertyEventListener>();

    /**
     * Event types.
     */
    public static enum EventType {

        /**
         *  Event type indicating that a property was changed or a new property was set.
         */
        property_set,

        /**
         *  Event type indicating that a property was deleted.
         */
        property_deleted
    }

    private PropertyEventDispatcher() {
        // Do nothing.
    }

    /**
     * Adds a new listener.
     *
     * @param listener the new listener.
     */
    public static void addListener(PropertyEventListener listener) {
        if (listener == null) {
            // Rejecting null here means dispatch never calls a null listener.
            throw new NullPointerException();
        }
        listeners.add(listener);
    }

    /**
     * Removes a registered listener.
     *
     * @param listener the listener.
     */
    public static void removeListener(PropertyEventListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    /**
     * Dispatches a new event.  All registered listeners will be notified of the
     * event.
     *
     * @param property the name of the property.
     * @param eventType the type of event.
     * @param params event parameters.
     */
    public static void dispatchEvent(String property, EventType eventType,
            Map<String, Object> params) {
        for (PropertyEventListener listener : listeners) {
            // An exception from one listener is logged and the remaining listeners are still
            // notified. A null eventType also fails here and is only logged.
            try {
                switch (eventType) {
                    case property_set:
                        listener.propertySet(property, params);
                        break;
                    case property_deleted:
                        listener.propertyDeleted(property, params);
                        break;
                }
            }
            catch (Exception e) {
            	Log.e("", e.toString());
            }
        }
    }
}
