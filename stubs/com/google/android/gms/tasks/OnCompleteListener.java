// Stand-in for the tasks library's completion listener (served only with Firebase, which no
// registry here serves).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
