// Stand-in for Google Play services' tasks: Task. The stand-ins' tasks have already completed
// successfully when they are handed out.
package com.google.android.gms.tasks;

public class Task<T> {
    /** Adds a listener, called at once since the task has completed. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Called synchronously here, unlike the library.
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }
}
