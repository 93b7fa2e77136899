/*
 * Base for the library's background tasks. start marks the operation started, registers it with
 * its owner and hands runWork to the executor. runWork calls the subclass's doWork, stores its
 * outcome as the throwable and notifies listeners. The cancelled, complete, key and throwable
 * fields are volatile because the caller's thread and the worker thread each write some of them
 * and read others. The progress, work-done and removed signals are dispatched on the worker
 * thread.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.OperationException;
import de.fennolia.sportbildplus.ViewerException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;
import de.fennolia.sportbildplus.utils.ModificationKey;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Work on an owner that runs once on the background executor. A state-changing operation gets the
 * owner's modification key when it registers. When the work ends, the work-done signal is
 * dispatched, then the owner is told, then the removed signal is dispatched.
 */
public abstract class Operation<T> {
    private final String _id = UUID.randomUUID().toString();
    private final OperationOwner _owner;
    private final boolean _isStateChanging;
    /**
     * getAndSet makes a second start fail even when two threads call start at the same moment.
     */
    private final AtomicBoolean _started = new AtomicBoolean(false);
    private volatile boolean _cancelled = false;
    private volatile boolean _complete = false;
    private volatile ModificationKey _key;
    private volatile Throwable _throwable;
    private final SignalImpl<Operation<T>> _workDoneSignal = new SignalImpl<Operation<T>>();
    private final SignalImpl<Operation<T>> _removedSignal = new SignalImpl<Operation<T>>();
    private final SignalImpl<T> _progressSignal = new SignalImpl<T>();

    protected Operation(OperationOwner owner, boolean isStateChanging) {
        _owner = owner;
        _isStateChanging = isStateChanging;
    }

    /** Registers with the owner, which may refuse with IllegalArgumentException, then runs the work. */
    public void start(BackgroundExecutor executor) throws DoubleStartException {
        if (_started.getAndSet(true)) {
            throw new DoubleStartException();
        }
        // Registering before execute lets the owner see the operation before any work runs. If the
        // owner throws, the operation stays marked started and nothing is scheduled.
        _owner.registerOperation(this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWork();
            }
        });
    }

    private void runWork() {
        try {
            // A cancel that came before the executor ran the task skips doWork entirely.
            throwIfCancelled();
            doWork();
        } catch (CancelledException e) {
            // A cancel is only logged. No throwable is stored, so listeners see a completed
            // operation without an error.
            DpsLog.d(DpsLogCategory.OPERATION, "%s %s cancelled", getClass().getSimpleName(), _id);
        } catch (ViewerException e) {
            _throwable = e;
        } catch (Exception e) {
            // Any other exception becomes UNKNOWN_ERROR; a missing message becomes the text null
            // through String.valueOf.
            _throwable = new OperationException(ViewerExceptionCode.UNKNOWN_ERROR, String.valueOf(e.getMessage()), e);
        }
        if (_throwable != null) {
            DpsLog.w(DpsLogCategory.OPERATION, _throwable, "%s failed", getClass().getSimpleName());
        }
        // Set before the signals, so every listener already sees isComplete as true.
        _complete = true;
        _workDoneSignal.dispatch(this);
        _owner.operationComplete(this);
        _removedSignal.dispatch(this);
    }

    /** The work. A failure is thrown as a ViewerException with the fitting code. */
    protected abstract void doWork() throws Exception;

    /** Stops the work at its next step. */
    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    protected void throwIfCancelled() throws CancelledException {
        if (_cancelled) {
            throw new CancelledException();
        }
    }

    public String getId() {
        return _id;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    public void provideKey(ModificationKey key) {
        _key = key;
    }

    /**
     * Null until provideKey is called.
     */
    protected ModificationKey getKey() {
        return _key;
    }

    public boolean isComplete() {
        return _complete;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }

    public Signal<T> getProgressSignal() {
        return _progressSignal;
    }

    /**
     * Runs the progress listeners on the thread that calls it, normally the worker thread inside
     * doWork.
     */
    protected void reportProgress(T progress) {
        _progressSignal.dispatch(progress);
    }

    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        public DoubleStartException() {
            super("The operation has already been started");
        }
    }

    public static class CancelledException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
