/*
 * Provider variant that only changes the default widget type to 4x2.
 */
package ru.fenroria.news.widgets.weather;

public class WeatherWidgetProvider4x2 extends WeatherWidgetProvider {
    @Override
    String getWidgetType() {
        return "4x2";
    }
}
