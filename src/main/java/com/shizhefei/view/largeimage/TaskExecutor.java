/*
 * Subclasses write their work in runInBackground and may override onSuccess. execute submits a
 * task to one static executor shared by every TaskExecutor instance, so tasks run in submission
 * order. A cancelled task gets onCancelled rather than onPostExecute, so onSuccess does not run
 * for it.
 */
package com.shizhefei.view.largeimage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs background tasks one at a time on a single shared thread
class TaskExecutor {

    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(BackgroundTask task) {
        if (task == null)
            return;
        // A null task is ignored. Otherwise the static executor is used instead of the AsyncTask
        // default.
        task.executeOnExecutor(executor, new Void[0]);
    }

    public void cancel(BackgroundTask task) {
        if (task == null)
            return;
        // Passing true lets AsyncTask interrupt the worker thread if the task is already running.
        task.cancel(true);
    }

    abstract static class BackgroundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final Void doInBackground(Void... params) {
            runInBackground();
            return null;
        }

        protected abstract void runInBackground();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected final void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        @Override
        protected void onCancelled() {

        }

        protected void onSuccess() {
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onSuccess();
        }

    }


}
