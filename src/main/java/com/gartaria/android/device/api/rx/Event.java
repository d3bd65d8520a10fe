package com.gartaria.android.device.api.rx;

/**
 * An event of a given type, with an optional payload.
 */
public class Event<T, P> {
    public final T type;
    public final P payload;

    public Event(T type, P payload) {
        this.type = type;
        this.payload = payload;
    }

    public static <T, P> Event<T, P> fromType(T type) {
        return new Event<>(type, null);
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", payload=" + payload + '}';
    }
}
