/*
 * Configuration screen for a weather home-screen widget, started with the widget's id in the
 * intent. It shows a live preview of the widget, with switches, an opacity slider, a city picker
 * and a refresh-interval dialog. The city list and forecasts are fetched on one background thread
 * and handed back through runOnUiThread, so the views and the selection fields are touched only on
 * the UI thread. Pressing add saves a JSON config, schedules refresh work, draws the widget and
 * returns RESULT_OK. Subclasses only override getWidgetSize, and every size-dependent branch
 * compares that string against the literals "2x1", "4x1", "4x1_info" and "4x2".
 */
package ru.fenroria.news.widgets.weather;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import ru.fenroria.news.R;

public class WeatherWidgetConfigureActivity extends androidx.appcompat.app.AppCompatActivity {
    /** Доступные значения интервала обновления */
    private static final int[] REFRESH_INTERVALS = {15*60, 30*60, 60*60, 180*60};
    /**
     * This array runs parallel to REFRESH_INTERVALS, whose values are seconds (900, 1800, 3600,
     * 10800), so one index picks both the label shown and the interval saved.
     */
    private static final String[] REFRESH_LABELS = {"15 минут", "30 минут", "1 час", "3 часа"};

    /**
     * The id stays invalid when the intent has no extras or no id extra, and onCreate then
     * finishes at once.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Holds the inflated widget layout inside the preview container; every preview lookup goes
     * through this view rather than the activity.
     */
    private View widgetPreview;

    private Switch monochromeSwitch;
    private Switch lightSwitch;
    private Switch updateTimeSwitch;
    private Switch forecastSwitch;
    private SeekBar opacitySeekBar;

    private TextView cityText;
    private TextView refreshText;
    private MaterialButton addButton;

    /**
     * Holds the key of the city whose forecast was requested last; onWeatherLoaded drops responses
     * for any other key.
     */
    private String selectedCityKey;
    /**
     * A null value means no forecast has arrived for the current city, and the preview then
     * renders with null weather.
     */
    private WeatherApi.WeatherData selectedWeather;

    /**
     * cityKeys and cityTitles are parallel lists: index i in both describes the same city, and
     * selectedIndex indexes both.
     */
    private final List<String> cityKeys = new ArrayList<>();
    private final List<String> cityTitles = new ArrayList<>();

    private WeatherPrefsStore configStore;
    /**
     * A single thread runs the fetches one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A value of -1 means no city is chosen; saveWidget and loadSelectedWeather then do nothing.
     */
    private int selectedIndex = -1;
    /**
     * The default of 2 selects "1 час", which saves 3600 seconds.
     */
    private int refreshIndex = 2;

    /**
     * The base activity configures the 2x1 widget, which has no forecast cells and no info icon.
     */
    String getWidgetSize() { return "2x1"; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting a canceled result first means any exit other than a successful save tells the
        // widget host that configuration was abandoned.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid widget id there is nothing to configure, so the activity closes with the
        // canceled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.a);
        // setupInsets finds views, so it must run after setContentView.
        setupInsets();

        configStore = new WeatherPrefsStore(this);

        // All preview and control fields must be assigned before the first refreshPreview call,
        // because it dereferences each of them.
        widgetPreview = addPreviewView();
        monochromeSwitch = findViewById(R.id.a);
        lightSwitch = findViewById(R.id.v);
        updateTimeSwitch = findViewById(R.id.A);
        forecastSwitch = findViewById(R.id.K);
        opacitySeekBar = findViewById(R.id.w);
        cityText = findViewById(R.id.e);
        refreshText = findViewById(R.id.G);
        addButton = findViewById(R.id.g);

        // Only 4x1 and 4x2 show the forecast switch together with the view at R.id.L; 2x1 and
        // 4x1_info hide both.
        boolean hasForecast = "4x1".equals(getWidgetSize()) || "4x2".equals(getWidgetSize());
        forecastSwitch.setVisibility(hasForecast ? View.VISIBLE : View.GONE);
        findViewById(R.id.L).setVisibility(hasForecast ? View.VISIBLE : View.GONE);

        monochromeSwitch.setOnCheckedChangeListener(this::onMonochromeChanged);
        lightSwitch.setOnCheckedChangeListener(this::onLightChanged);
        updateTimeSwitch.setOnCheckedChangeListener(this::onUpdateTimeChanged);
        forecastSwitch.setOnCheckedChangeListener(this::onForecastChanged);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Every progress change redraws the preview, whether the user or code made it.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { refreshPreview(); }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        cityText.setOnClickListener(this::onCityFieldClicked);
        refreshText.setOnClickListener(this::onRefreshFieldClicked);
        addButton.setOnClickListener(this::onAddClicked);

        // default values
        refreshText.setText(REFRESH_LABELS[refreshIndex]);
        cityText.setText(R.string.m);
        // Add stays disabled until applyCityList receives a non-empty list.
        addButton.setEnabled(false);

        // The first preview is drawn with no city title and no weather, before any network result
        // exists.
        refreshPreview();
        loadCityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow discards queued fetches and requests interruption of the one that is
        // running.
        executor.shutdownNow();
    }

    private void loadCityList() {
        // getCities runs off the main thread; its result is applied on the UI thread.
        executor.execute(this::fetchCityList);
    }

    private void fetchCityList() {
        List<WeatherApi.CityItem> cities = WeatherApi.getCities();
        // The result is posted to the UI thread because applyCityList changes views and the shared
        // lists.
        runOnUiThread(() -> onCityListLoaded(cities));
    }

    private void onCityListLoaded(List<WeatherApi.CityItem> cities) {
        applyCityList(cities);
    }

    private void fetchWeather(String cityKey) {
        WeatherApi.WeatherData data = WeatherApi.fetchForecast(cityKey);
        runOnUiThread(() -> onWeatherLoaded(cityKey, data));
    }

    private void onWeatherLoaded(String cityKey, WeatherApi.WeatherData data) {
        // Example: the user picks city A and then B; if A's forecast arrives after that,
        // selectedCityKey is B, so A's data is dropped.
        if (!cityKey.equals(selectedCityKey)) return;
        selectedWeather = data;
        refreshPreview();
    }

    // ===== City / Refresh selection =====

    private void showCityPicker() {
        // Nothing can be picked before the list has loaded or when it came back empty.
        if (cityTitles.isEmpty()) return;

        var dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        var sheetView = getLayoutInflater().inflate(R.layout.b, null);
        dialog.setContentView(sheetView);

        var bottomSheet = (android.widget.FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // The sheet takes 85% of the screen height; for example, 2000 px gives 1700 px.
            int sheetHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.85f);
            var bsLayoutParams = bottomSheet.getLayoutParams();
            bsLayoutParams.height = sheetHeight;
            bottomSheet.setLayoutParams(bsLayoutParams);
            var behavior = BottomSheetBehavior.from(bottomSheet);
            // Expanding the sheet shows its full height at once instead of the collapsed peek
            // height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        var searchEditText = (EditText) sheetView.findViewById(R.id.c);
        var recyclerView = (RecyclerView) sheetView.findViewById(R.id.b);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The callback uses position to index the full cityTitles list, so CityAdapter must report
        // that index and not a position within its filtered results.
        var adapter = new CityAdapter(cityTitles, cityKeys, (position) -> {
            selectedIndex = position;
            cityText.setText(cityTitles.get(position));
            loadSelectedWeather();
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refilters the adapter with the whole current search text.
                adapter.filter(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Focus is requested once the dialog is showing, when the field can take it.
        dialog.setOnShowListener(d -> searchEditText.requestFocus());
        dialog.show();
    }

    private void showRefreshDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.k)
                .setItems(REFRESH_LABELS, (d, which) -> {
                    // which indexes REFRESH_LABELS here and later REFRESH_INTERVALS in saveWidget.
                    refreshIndex = which;
                    refreshText.setText(REFRESH_LABELS[refreshIndex]);
                })
                .show();
    }

    // ===== Save / Preview =====

    private void saveWidget() {
        // Add is enabled only after a city has been selected; this guard covers any other path
        // that reaches the save.
        if (selectedIndex < 0) return;
        // The "cityName" config entry stores the city key, not its display title.
        String cityName = cityKeys.get(selectedIndex);
        String cityTitle = cityTitles.get(selectedIndex);

        try {
            JSONObject config = new JSONObject();
            config.put("widgetType", getWidgetSize());
            config.put("cityName", cityName);
            config.put("cityTitle", cityTitle);
            config.put("monochrome", monochromeSwitch.isChecked());
            config.put("light", lightSwitch.isChecked());
            config.put("showUpdateTime", updateTimeSwitch.isChecked());
            config.put("weekForecast", forecastSwitch.isChecked());
            // Opacity is stored as the raw slider progress; refreshPreview turns it into alpha as
            // 255 minus progress.
            config.put("opacity", opacitySeekBar.getProgress());
            // The refresh rate is saved in seconds, for example 3600 for the default.
            config.put("refreshRate", REFRESH_INTERVALS[refreshIndex]);

            configStore.saveConfig(appWidgetId, config);
        } catch (Exception e) {
            finish();
            return;
        }

        // The config is stored before the work is scheduled and the widget drawn, so both can read
        // it.
        WeatherWidgetProvider.enqueueWork(this, appWidgetId, REFRESH_INTERVALS[refreshIndex]);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Calling onUpdate directly draws the new widget right away with the provider for this
        // size.
        WeatherWidgetProvider.createProvider(getWidgetSize()).onUpdate(this, appWidgetManager, new int[]{appWidgetId});

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // An OK result carrying the widget id confirms placement to the host.
        setResult(RESULT_OK, intent);
        finish();

    }

    // ===== Listeners =====

    private void onMonochromeChanged(CompoundButton view, boolean checked) {
        refreshPreview();
    }

    private void onLightChanged(CompoundButton view, boolean checked) {
        refreshPreview();
    }

    private void onUpdateTimeChanged(CompoundButton view, boolean checked) {
        refreshPreview();
    }

    private void onForecastChanged(CompoundButton view, boolean checked) {
        refreshPreview();
    }

    private void onCityFieldClicked(View v) {
        showCityPicker();
    }

    private void onRefreshFieldClicked(View v) {
        showRefreshDialog();
    }

    private void onAddClicked(View v) {
        saveWidget();
    }

    // ===== Rendering helpers =====

    /** Build a temporary JSONObject with current switch states for renderers */
    private JSONObject buildPreviewSettings() {
        // Only the three flags that the forecast and info renderers read are put in this object.
        JSONObject s = new JSONObject();
        try {
            s.put("monochrome", monochromeSwitch.isChecked());
            s.put("light", lightSwitch.isChecked());
            s.put("weekForecast", forecastSwitch.isChecked());
        } catch (Exception ignored) {}

        return s;
    }

    /**
     * The 2x1 preview is a fixed 200 dp. Other sizes span the screen width minus a margin on each
     * side; for example, 1080 px minus 2 × 48 px gives 984 px.
     */
    private int getWidgetWidthPx() {
        if ("2x1".equals(getWidgetSize())) {
            return dpToPx(200);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int margin = getResources().getDimensionPixelSize(R.dimen.a);
            return dm.widthPixels - 2 * margin;
        }
    }

    private int getWidgetHeightPx() {
        // 4x2 takes its height from R.dimen.b; every other size uses R.dimen.d.
        int dimenId = "4x2".equals(getWidgetSize()) ? R.dimen.b : R.dimen.d;
        return getResources().getDimensionPixelSize(dimenId);
    }

    private void refreshPreview() {
        boolean isMonochrome = monochromeSwitch.isChecked();
        boolean isLight = lightSwitch.isChecked();
        boolean showUpdateTime = updateTimeSwitch.isChecked();
        int opacity = opacitySeekBar.getProgress();

        // The alpha goes in the top byte of the color: opacity 55 gives alpha 200, so a dark
        // background becomes 0xC8222222. The progress must stay within 0..255 for the alpha to
        // fit.
        int baseColor = isLight ? 0xfafafa : 0x222222;
        int alpha = 255 - opacity;
        widgetPreview.findViewById(R.id.M).setBackgroundColor((alpha << 24) | baseColor);

        TextView cityTitle = widgetPreview.findViewById(R.id.D);
        ImageView iconView = widgetPreview.findViewById(R.id.u);
        ImageView tempView = widgetPreview.findViewById(R.id.h);
        ImageView refreshIcon = widgetPreview.findViewById(R.id.F);
        cityTitle.setTextColor(isLight ? Color.parseColor("#222222") : Color.parseColor("#FFFFFF"));
        refreshIcon.setColorFilter(getIconTint(isLight, isMonochrome));

        // Before a city is chosen the title is empty.
        String selectedTitle = selectedIndex >= 0 ? cityTitles.get(selectedIndex) : "";
        JSONObject weatherJson = selectedWeather != null ? WeatherApi.toJson(selectedWeather) : null;
        String icon = selectedWeather != null ? selectedWeather.icon : null;

        // The time is prefixed only when the switch is on and the forecast has a non-empty time;
        // for example, "14:30" with title "X" shows "14:30, X".
        if (showUpdateTime && selectedWeather != null && !selectedWeather.time.isEmpty()) {
            cityTitle.setText(selectedWeather.time + ", " + selectedTitle);
        } else {
            cityTitle.setText(selectedTitle);
        }
        tempView.setImageBitmap(TemperatureRenderer.renderTemp(this, weatherJson, isLight, isMonochrome));

        iconView.setImageResource(WeatherIcons.getIconRes(icon, isMonochrome));
        // Only monochrome on a light background tints the icon dark; every other combination shows
        // the icon's own colors.
        if (isMonochrome && isLight) {
            iconView.setColorFilter(Color.parseColor("#222222"));
        } else {
            iconView.clearColorFilter();
        }

        drawForecast(weatherJson);
        drawInfoIcon(weatherJson);
    }

    private void drawForecast(JSONObject weatherJson) {
        int[] forecastIds;
        // The 2x1 and 4x1_info sizes have no forecast cells, so nothing is drawn.
        if ("4x1".equals(getWidgetSize())) {
            forecastIds = WidgetLayout4x1.forecastIds;
        } else if ("4x2".equals(getWidgetSize())) {
            forecastIds = WidgetLayout4x2.forecastIds;
        } else {
            return;
        }

        JSONObject settings = buildPreviewSettings();
        // As many bitmaps are requested as there are cells.
        List<Bitmap> bitmaps = ForecastRenderer.buildForecastBitmaps(this, settings, weatherJson, forecastIds.length);

        for (int i = 0; i < forecastIds.length; i++) {
            ImageView dayIcon = widgetPreview.findViewById(forecastIds[i]);
            // Cells without a bitmap are cleared; for example, 7 cells with 5 bitmaps leaves cells
            // 5 and 6 empty.
            Bitmap bmp = i < bitmaps.size() ? bitmaps.get(i) : null;
            dayIcon.setImageBitmap(bmp);
        }
    }

    private void drawInfoIcon(JSONObject weatherJson) {
        // Only 4x2 and 4x1_info have an info icon view.
        if (!"4x2".equals(getWidgetSize()) && !"4x1_info".equals(getWidgetSize())) return;
        JSONObject settings = buildPreviewSettings();
        ImageView infoIconView = widgetPreview.findViewById(R.id.J);
        infoIconView.setImageBitmap(WindInfoRenderer.renderInfo(this, settings, weatherJson));
    }

    /**
     * Both lists are replaced wholesale, so they stay the same length and aligned.
     */
    private void applyCityList(List<WeatherApi.CityItem> cities) {
        cityKeys.clear();
        cityTitles.clear();
        for (WeatherApi.CityItem city : cities) {
            cityKeys.add(city.name);
            cityTitles.add(city.title);
        }

        if (cityKeys.isEmpty()) {
            // With no cities, a message replaces the title and Add stays disabled.
            cityText.setText(R.string.n);
            addButton.setEnabled(false);
            return;
        }

        // The city named by R.string.l is chosen by default, and its forecast fetch starts
        // immediately.
        selectedIndex = findSelectedCityIndex();
        cityText.setText(cityTitles.get(selectedIndex));
        addButton.setEnabled(true);
        loadSelectedWeather();
    }

    private void loadSelectedWeather() {
        if (selectedIndex < 0) return;
        String cityName = cityKeys.get(selectedIndex);
        selectedCityKey = cityName;
        // The old forecast is cleared so that the preview does not show the previous city's
        // weather while the new one loads.
        selectedWeather = null;
        refreshPreview();
        // cityName is captured as a local, so later selections cannot change the key this task
        // fetches.
        executor.execute(() -> fetchWeather(cityName));
    }

    private int findSelectedCityIndex() {
        String defaultKey = getString(R.string.l);
        // indexOf matches the exact string; when no match is found, the first city is chosen
        // instead.
        int index = cityKeys.indexOf(defaultKey);
        return index >= 0 ? index : 0;
    }

    private View addPreviewView() {
        FrameLayout previewContainer = findViewById(R.id.N);
        WidgetLayoutBase layout = WidgetLayoutBase.create(getWidgetSize(), appWidgetId);
        // The layout is inflated without attaching it, then added with explicit params so the
        // preview takes the computed widget size.
        View previewView = getLayoutInflater().inflate(layout.getLayoutId(), previewContainer, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getWidgetWidthPx(), getWidgetHeightPx());
        params.gravity = Gravity.CENTER;
        previewContainer.addView(previewView, params);

        return previewView;
    }

    private int dpToPx(int dp) {
        // The result is rounded to the nearest pixel; for example, at density 2.75, 200 dp gives
        // 550 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Monochrome on a dark background falls through to white, the same as the non-monochrome dark
     * case.
     */
    private static int getIconTint(boolean isLight, boolean isMonochrome) {
        if (isMonochrome && isLight) {
            return Color.parseColor("#242A32");
        } else if (isLight) {
            return Color.parseColor("#0058FF");
        } else {
            return Color.parseColor("#FFFFFF");
        }
    }

    private void setupInsets() {
        View root = findViewById(R.id.f);

        FrameLayout header = findViewById(R.id.N);
        int headerHeightPx = getResources().getDimensionPixelSize(R.dimen.c);

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            // Display cutouts are included so the header also clears a notch.
            var bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // The root gets no top padding because the header absorbs the top inset.
            v.setPadding(bars.left, 0, bars.right, bars.bottom);
            header.setPadding(0, bars.top, 0, 0);
            var lp = header.getLayoutParams();
            // The header grows by the top inset so its content keeps its full base height below
            // the bars; for example, 154 px plus an 80 px inset gives 234 px.
            lp.height = headerHeightPx + bars.top;
            header.setLayoutParams(lp);
            // Returning CONSUMED stops child views from applying the same insets a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
