package com.solnetra.ottotest;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test host: Robolectric's AppWidgetManager, made to ignore an update for a widget id that it does
 * not know, as the platform does (ForecastWidget.onReceive updates id -1 for its own broadcasts).
 */
@Implements(AppWidgetManager.class)
public class PlatformAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        // Robolectric answers Bundle.EMPTY itself for an id that it does not know.
        if (getAppWidgetOptions(appWidgetId) != Bundle.EMPTY) {
            super.updateAppWidget(appWidgetId, views);
        }
    }
}
