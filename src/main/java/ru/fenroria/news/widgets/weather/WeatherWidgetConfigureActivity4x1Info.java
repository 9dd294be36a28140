/*
 * Configures the 4x1_info size, which hides the forecast switch but draws the info icon.
 */
package ru.fenroria.news.widgets.weather;

public class WeatherWidgetConfigureActivity4x1Info extends WeatherWidgetConfigureActivity {
    @Override String getWidgetSize() { return "4x1_info"; }
}
