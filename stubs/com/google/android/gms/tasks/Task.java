/*
 * Stand-in for Google Play services' task (com.google.android.gms.tasks.Task), which the
 * sign-in and Play Games stand-ins share. A task is made finished, with its result or its
 * exception, and a listener added to it is called at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return this.exception == null;
    }

    public Exception getException() {
        return this.exception;
    }

    public TResult getResult() {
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
        listener.onComplete(this);
        return this;
    }
}
