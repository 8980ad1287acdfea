/*
 * Runs an AsyncTask whose background step yields a fixed string, then signals an ExampleInterface
 * listener on the main thread when done.
 */
package com.solnetra.ottotest;

import android.os.AsyncTask;

import com.solnetra.ottotest.unused.ExampleInterface;

public class TaskExample extends AsyncTask<Void, Void, String> {
    ExampleInterface mImplementation;

    public TaskExample(ExampleInterface implementation) {
        mImplementation = implementation;
    }

    public void setExampleListener(ExampleInterface example) {
        mImplementation = example;
    }

    @Override
    protected String doInBackground(Void... params) {
        return "ASyncTask is back, baby!!";
    }

    @Override
    protected void onPostExecute(String result) {
        // Calls the listener set last, so a setExampleListener call before completion redirects
        // it; the result string is dropped.
        mImplementation.doSomething();
    }

}
