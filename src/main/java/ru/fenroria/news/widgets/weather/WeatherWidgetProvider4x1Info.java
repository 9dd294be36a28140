/*
 * Provider variant that only changes the default type to 4x1_info.
 */
package ru.fenroria.news.widgets.weather;

public class WeatherWidgetProvider4x1Info extends WeatherWidgetProvider {
    @Override
    String getWidgetType() {
        return "4x1_info";
    }
}
