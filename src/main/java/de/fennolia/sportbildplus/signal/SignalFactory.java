/*
 * Provides typed events. The factory creates SignalImpl instances, each keeping its handlers in
 * insertion order with a flag for one-shot handlers. dispatch copies the handlers under the lock
 * and calls them outside it. A handler may therefore add or remove handlers, or dispatch again,
 * without blocking on the lock.
 */
package de.fennolia.sportbildplus.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * Handlers run in the order they were added, on the dispatching thread. A handler added with
     * addOnce is removed before it runs.
     */
    public static class SignalImpl<T> implements Signal<T> {
        /**
         * A true value marks an addOnce handler. Adding a handler that is already present keeps
         * its position and only replaces its flag.
         */
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

        @Override
        public synchronized void add(Handler<T> handler) {
            _handlers.put(handler, false);
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            _handlers.put(handler, true);
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        public void dispatch(T dispatchObject) {
            List<Handler<T>> handlers;
            synchronized (this) {
                // The snapshot is taken under the lock. A handler added during dispatch runs from
                // the next dispatch on, and one removed during dispatch still runs this time.
                handlers = new ArrayList<Handler<T>>(_handlers.keySet());
                for (Handler<T> handler : handlers) {
                    if (_handlers.get(handler)) {
                        // One-shot handlers are removed before any handler runs, so a dispatch
                        // made from inside a handler does not call them again.
                        _handlers.remove(handler);
                    }
                }
            }
            for (Handler<T> handler : handlers) {
                handler.onDispatch(dispatchObject);
            }
        }
    }
}
