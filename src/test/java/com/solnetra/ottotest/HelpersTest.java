/*
 * Both tests use the fields as shared state. The first runs both TaskExample classes with one
 * listener that counts its calls and records whether each call ran on the main looper, then waits
 * until both calls have arrived. The second subscribes this instance to the shared bus for
 * Strings, constructs both TestClass types and checks the two messages in posting order.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.solnetra.ottotest.unused.ExampleInterface;
import com.solnetra.ottotest.unused.MyTestBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** TaskExample and TestClass, in both packages, as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    int calls;
    boolean onUiThread = true;
    final List<String> posted = new ArrayList<String>();

    @Subscribe
    public void receive(String message) {
        posted.add(message);
    }

    @Test
    public void theTasksCallTheirListenerOnTheUiThread() throws Exception {
        ExampleInterface listener = new ExampleInterface() {
            @Override
            public void doSomething() {
                calls++;
                // &= keeps a single call off the main looper visible as false even if later calls
                // run on it.
                onUiThread &= Looper.myLooper() == Looper.getMainLooper();
            }
        };
        new TaskExample(listener).execute();
        new com.solnetra.ottotest.unused.TaskExample(listener).execute();

        // The tasks finish asynchronously; waitFor runs the main looper until both callbacks have
        // run.
        Host.waitFor(() -> calls == 2);
        assertTrue(onUiThread);
    }

    @Test
    public void theTestClassesPostOnTheSharedBus() {
        MyTestBus.referenceBus().register(this);
        new TestClass();
        new com.solnetra.ottotest.unused.TestClass();
        // The bus is shared, so unregistering keeps later posts out of this list.
        MyTestBus.referenceBus().unregister(this);

        assertEquals(Arrays.asList("Square Otto for the win!!", "Square Otto for the win!!"), posted);
    }
}
