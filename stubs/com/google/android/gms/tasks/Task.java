// Stand-in for the tasks library's Task: the result of a stand-in database write, finished when
// it is made, so a listener is called at once.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
