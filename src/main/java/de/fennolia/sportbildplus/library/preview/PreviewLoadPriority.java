package de.fennolia.sportbildplus.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Order of preview loads: a smaller value loads first. Previews in view come before prefetches,
 * and among equal reasons the newer request comes first.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {
    private static final AtomicLong _sequence = new AtomicLong();

    public enum LoadReason {
        IN_VIEW, PREFETCH
    }

    private final LoadReason _reason;
    private final long _sequenceNumber;

    PreviewLoadPriority(LoadReason reason, long sequenceNumber) {
        _reason = reason;
        _sequenceNumber = sequenceNumber;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        int byReason = _reason.compareTo(other._reason);
        return byReason != 0 ? byReason : Long.compare(other._sequenceNumber, _sequenceNumber);
    }

    /** Hands out priorities for one reason; each is newer than all handed out before. */
    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        public PreviewLoadPriority next() {
            return new PreviewLoadPriority(_reason, _sequence.incrementAndGet());
        }
    }
}
