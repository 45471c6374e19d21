package com.pelvinex.checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EventBus {

	private static Map<String, List<EventListener>> listeners = new HashMap<>();

	public static void subscribe(String event, EventListener listener) {
		List<EventListener> eventListeners = listeners.get(event);

		if (eventListeners == null) {
			eventListeners = new ArrayList<>();
			listeners.put(event, eventListeners);
		}

		eventListeners.add(listener);
	}

	public static void unsubscribe(String event, EventListener listener) {
		List<EventListener> eventListeners = listeners.get(event);

		if (eventListeners == null) {
			return;
		}

		eventListeners.remove(listener);
	}

	public static <T> void publish(String event, T arg) {
		List<EventListener> eventListeners = listeners.get(event);

		if (eventListeners == null) {
			return;
		}

		for (EventListener eventListener : eventListeners) {
			eventListener.onEvent(arg);
		}
	}

}
