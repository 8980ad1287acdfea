package com.solnetra.ottotest.unused;

// Whoever uses ASyncTask must implement this!
public interface ExampleInterface {
    /**
     * Called from TaskExample.onPostExecute, so it runs on the UI thread.
     */
    public void doSomething();
}
