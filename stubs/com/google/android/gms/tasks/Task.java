/*
 * Stand-in for Google Play services' task (com.google.android.gms.tasks.Task), which the
 * sign-in and Play Games stand-ins share. A task is made finished, with its result or its
 * exception, or made pending and finished later by setResult; a listener added to a finished
 * task is called at once, and one added to a pending task when it finishes.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task() {
    }

    public Task(TResult result, Exception exception) {
        setResult(result, exception);
    }

    public void setResult(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
        for (OnCompleteListener<TResult> listener : this.listeners) {
            listener.onComplete(this);
        }
        this.listeners.clear();
    }

    public boolean isSuccessful() {
        return this.complete && this.exception == null;
    }

    public Exception getException() {
        return this.exception;
    }

    public TResult getResult() {
        // A pending task returns null here; the library throws IllegalStateException and wraps a
        // failure in RuntimeExecutionException.
        if (this.exception != null) {
            throw new RuntimeException(this.exception);
        }
        return this.result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(this.exception)) {
            throw exceptionType.cast(this.exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (this.complete) {
            // The listener runs at once on the caller's thread, whereas the library runs it on the
            // main thread.
            listener.onComplete(this);
        } else {
            this.listeners.add(listener);
        }
        return this;
    }
}
