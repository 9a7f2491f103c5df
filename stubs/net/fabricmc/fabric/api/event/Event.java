// Stand-in for Fabric API's Event (host class, not part of the mod): the listeners, in order.
package net.fabricmc.fabric.api.event;

public class Event<T> {
    private final java.util.List<T> listeners = new java.util.ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** A copy, so a listener may register another while the host fires them. */
    public java.util.List<T> listeners() {
        return new java.util.ArrayList<>(listeners);
    }
}
