/*
 * Produces a fixed string off the main thread, then on completion invokes the current
 * ExampleInterface listener's doSomething.
 */
package com.solnetra.ottotest.unused;

import android.os.AsyncTask;

public class TaskExample extends AsyncTask<Void, Void, String> {
    ExampleInterface mImplementation;

    public TaskExample(ExampleInterface implementation) {
        mImplementation = implementation;
    }

    /**
     * Replacing the listener before the task finishes changes which one gets notified.
     */
    public void setExampleListener(ExampleInterface example) {
        mImplementation = example;
    }

    @Override
    protected String doInBackground(Void... params) {
        return "ASyncTask is back, baby!!";
    }

    @Override
    protected void onPostExecute(String result) {
        mImplementation.doSomething();
    }

}
