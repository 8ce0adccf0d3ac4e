package com.evnenor.utils;

import java.util.Map;

/**
 * Interface for being notified of property events. To register a listener,
 * use the {@link PropertyEventDispatcher#addListener(PropertyEventListener)}
 * method.
 *
 */
public interface PropertyEventListener {

    /**
     * Called when a property is set. Whenever a new property is set or modified,
     * this event will be fired.
     *
     * @param property the name of the property being set.
     * @param params a Map of event parameters (the type of the map key is
     *      {@link String}, and the type of the map value is {@link Object}).
     */
    public void propertySet(String property, Map<String, Object> params);

    /**
     * Called when a property is deleted. Whenever an existing property is deleted,
     * this event will be fired.
     *
     * @param property the name of the property being deleted.
     * @param params a Map of event parameters (the type of the map key is
     *      {@link String}, and the type of the map value is {@link Object}).
     */
    public void propertyDeleted(String property, Map<String, Object> params);
}
