// Stand-in for Fabric API's Event (not served by any registry here): listeners called in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** invoker is given the live list of listeners and returns one listener that calls them all. */
    public Event(Function<List<T>, T> invoker) {
        this.invoker = invoker.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
