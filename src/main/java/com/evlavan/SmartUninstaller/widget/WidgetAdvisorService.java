/*
 * Gives each widget list binding a WidgetAdvisorFactory built from the application context and the
 * binding intent.
 */
package com.evlavan.SmartUninstaller.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetAdvisorService extends RemoteViewsService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new WidgetAdvisorFactory(this.getApplicationContext(), intent);
    }
}
