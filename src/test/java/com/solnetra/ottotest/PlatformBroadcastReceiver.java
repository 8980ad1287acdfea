package com.solnetra.ottotest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Test host: broadcast delivery as the platform does it for an explicit broadcast (the widgets'
 * refresh taps): only the named receiver class gets it, in a new instance each time. Robolectric
 * hands it to every matching receiver and always to the one instance made at start. A broadcast
 * without a component goes on as before.
 */
@Implements(BroadcastReceiver.class)
public class PlatformBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    BroadcastReceiver receiver;

    @Implementation
    @Override
    protected void onReceive(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            super.onReceive(context, intent);
        } else if (intent.getComponent().getClassName().equals(receiver.getClass().getName())) {
            try {
                receiver.getClass().getDeclaredConstructor().newInstance().onReceive(context, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
