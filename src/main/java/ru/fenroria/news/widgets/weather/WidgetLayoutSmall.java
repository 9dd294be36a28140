/*
 * A widget layout that supplies only its layout id and provider class and inherits all update and
 * visibility behaviour.
 */
package ru.fenroria.news.widgets.weather;

import ru.fenroria.news.R;

class WidgetLayoutSmall extends WidgetLayoutBase {
    WidgetLayoutSmall(int appWidgetId) {
        super(appWidgetId);
    }

    @Override
    int getLayoutId() {
        return R.layout.h;
    }

    @Override
    Class getProviderClass() {
        return WeatherWidgetProvider.class;
    }
}
