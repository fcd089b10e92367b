/*
 * Gives each widget list binding a WidgetFavoritesFactory built from the application context and
 * the binding intent.
 */
package com.evlavan.SmartUninstaller.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetFavoritesService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {

        return new WidgetFavoritesFactory(this.getApplicationContext(), intent);
    }
}
