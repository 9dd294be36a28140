/*
 * Configures the 4x2 size, which draws forecast cells and the info icon.
 */
package ru.fenroria.news.widgets.weather;

public class WeatherWidgetConfigureActivity4x2 extends WeatherWidgetConfigureActivity {
    @Override
    String getWidgetSize() {
        return "4x2";
    }
}
