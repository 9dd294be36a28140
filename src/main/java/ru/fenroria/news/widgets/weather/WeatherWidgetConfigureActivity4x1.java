/*
 * Configures the 4x1 size, which shows the forecast switch and draws forecast cells.
 */
package ru.fenroria.news.widgets.weather;

public class WeatherWidgetConfigureActivity4x1 extends WeatherWidgetConfigureActivity {
    @Override String getWidgetSize() { return "4x1"; }
}
