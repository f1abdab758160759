// Stand-in for Fabric API (the host): an event holds its listeners and the host fires it.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		listeners.add(listener);
	}

	/** Host side: calls each listener in the order they registered. */
	public void fire(Consumer<T> call) {
		listeners.forEach(call);
	}
}
