package com.solnetra.ottotest;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test host: Robolectric's AppWidgetManager, made to act as the platform does where the widgets
 * need it: an update for a provider reaches each of its widgets, and an update for a widget id
 * that it does not know is ignored (ForecastWidget.onReceive updates id -1 for its own broadcasts).
 */
@Implements(AppWidgetManager.class)
public class PlatformAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        // Robolectric answers Bundle.EMPTY itself for an id that it does not know.
        if (getAppWidgetOptions(appWidgetId) != Bundle.EMPTY) {
            super.updateAppWidget(appWidgetId, views);
        }
    }
}
