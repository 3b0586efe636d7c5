// Stand-in for Google's tasks (part of the sign-in service, not rebuilt here): told when a task ends.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
