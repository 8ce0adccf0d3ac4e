/*
 * A lazily built singleton that keeps an in-memory copy of the preferences in a concurrent map.
 * Reads go to the map only. put and remove update the map, queue the write with apply() and then
 * notify listeners under the property's name. getChildrenNames treats dots as levels to list one
 * tier of a dotted name.
 */
package com.evnenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnenor.easylibrary.activity.ELApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's settings, loaded from the application's SharedPreferences on the first getInstance()
 * and written back on every change. Names may be dotted ("a.b.c"); put and remove fire
 * PropertyEventDispatcher events.
 */
public class ELProperties {
	private static final String PREFS_NAME = "el_properties";
	private static ELProperties mInstance = null;

	private final Map<String, String> mProperties = new ConcurrentHashMap<String, String>();
	private final SharedPreferences mPrefs;

	private ELProperties(SharedPreferences prefs) {
		mPrefs = prefs;
		// Non-string stored values are kept as their toString text; nulls are skipped because
		// ConcurrentHashMap rejects them.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getValue() != null) {
				mProperties.put(entry.getKey(), entry.getValue().toString());
			}
		}
	}

	public static synchronized ELProperties getInstance() {
		if (mInstance == null) {
			mInstance = new ELProperties(ELApplication.getInstance().getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE));
		}
		return mInstance;
	}

	public String get(String name) {
		// The null check matters because ConcurrentHashMap.get throws on a null key.
		return name == null ? null : mProperties.get(name);
	}

	public String getProperty(String name, String defaultValue) {
		String value = get(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * A null name or value is ignored.
	 */
	public void put(String name, String value) {
		if (name == null || value == null) {
			return;
		}
		mProperties.put(name, value);
		// apply() writes to disk in the background, so the event below can fire before the value
		// is persisted.
		mPrefs.edit().putString(name, value).apply();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", value);
		PropertyEventDispatcher.dispatchEvent(name, PropertyEventDispatcher.EventType.property_set, params);
	}

	public void putAll(Map<String, String> values) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public void remove(String name) {
		// An unknown name returns here, so neither a write nor a property_deleted event happens
		// for it.
		if (name == null || mProperties.remove(name) == null) {
			return;
		}
		mPrefs.edit().remove(name).apply();
		PropertyEventDispatcher.dispatchEvent(name, PropertyEventDispatcher.EventType.property_deleted,
				new HashMap<String, Object>());
	}

	public Collection<String> getPropertyNames() {
		// A live view of the map's keys, not a copy.
		return mProperties.keySet();
	}

	/**
	 * The full names one level below parent: for "a" and the names "a.b" and "a.c.d", "a.b" and
	 * "a.c".
	 */
	public Collection<String> getChildrenNames(String parent) {
		String prefix = parent + ".";
		Set<String> children = new LinkedHashSet<String>();
		for (String name : mProperties.keySet()) {
			// The length test drops a name equal to the bare prefix, such as a. on its own. The
			// set folds a.c.d and a.c.e into one a.c and keeps first-seen order.
			if (name.startsWith(prefix) && name.length() > prefix.length()) {
				int end = name.indexOf('.', prefix.length());
				children.add(end == -1 ? name : name.substring(0, end));
			}
		}
		return children;
	}
}
