package de.fennolia.sportbildplus.signal;

/**
 * A typed event: handlers are added, optionally for one dispatch only, and removed.
 */
public interface Signal<T> {

    void add(Handler<T> handler);

    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);

    interface Handler<T> {
        void onDispatch(T dispatchObject);
    }
}
