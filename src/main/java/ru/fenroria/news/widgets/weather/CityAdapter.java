/*
 * Shows a filterable list of city titles in a RecyclerView and reports taps by each city's index
 * in the full lists. The adapter keeps the titles and keys lists as given, plus a list of visible
 * indices into them. filter rebuilds that list and refreshes the view. When nothing is visible it
 * shows one placeholder row, whose text says either that the list is empty or that the search
 * found nothing.
 */
package ru.fenroria.news.widgets.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.fenroria.news.R;

class CityAdapter extends RecyclerView.Adapter {

    /**
     * Receives the index into the full titles and keys lists, not the adapter position, so the
     * caller can find the tapped city even while the list is filtered.
     */
    interface OnCityClickListener {
        void onItemClick(int position);
    }

    private final List<String> titles;

    /** Ключи городов в том же порядке, что и titles. */
    private final List<String> keys;
    private final OnCityClickListener listener;
    /**
     * Positions in titles and keys that are currently shown, in their original order.
     */
    private final List<Integer> visibleIndices = new ArrayList<>();
    /**
     * Text for the placeholder row; filter switches it between the empty-list message and the
     * no-results message.
     */
    private int emptyTextRes = R.string.city_list_empty;

    /**
     * titles and keys must be the same size, because filter reads keys at every title index; both
     * lists are stored as given, not copied.
     */
    CityAdapter(List<String> titles, List<String> keys, OnCityClickListener listener) {
        this.titles = titles;
        this.keys = keys;
        this.listener = listener;
        showAll();
    }

    private void showAll() {
        visibleIndices.clear();
        for (int i = 0; i < titles.size(); i++) {
            visibleIndices.add(i);
        }
    }

    /** Фильтр по подстроке; ищет в обоих списках названий. */
    void filter(String query) {
        visibleIndices.clear();
        // A null or blank query counts as no filter. Trimming and lowercasing with the same locale
        // as the titles makes matching case-insensitive, so the query " AB" matches the title
        // "xaby".
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (needle.isEmpty()) {
            showAll();
            emptyTextRes = R.string.city_list_empty;
        } else {
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i).toLowerCase(Locale.getDefault());
                String key = keys.get(i).toLowerCase(Locale.getDefault());
                if (title.contains(needle) || key.contains(needle)) {
                    visibleIndices.add(i);
                }
            }
            emptyTextRes = R.string.city_search_empty;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no visible cities the adapter still reports one item, the placeholder row.
        return visibleIndices.isEmpty() ? 1 : visibleIndices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the placeholder and 0 is a city row. The type depends only on whether any
        // city is visible, which keeps it in step with getItemCount.
        return visibleIndices.isEmpty() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bindStatus(emptyTextRes);
            return;
        }
        // Maps the adapter position to the city's place in the full lists; for example, position 0
        // after filtering may be original index 5.
        int originalIndex = visibleIndices.get(position);
        ((CityViewHolder) holder).bind(titles.get(originalIndex), originalIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.item_city_empty, parent, false);
            return new EmptyViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_city, parent, false);
            return new CityViewHolder(v);
        }
    }

    private final class CityViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        CityViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.city_name);
        }

        void bind(String title, int originalIndex) {
            nameView.setText(title);
            // The click listener is set again on every bind because recycled holders are reused
            // for other cities.
            itemView.setOnClickListener(v -> listener.onItemClick(originalIndex));
        }
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.city_empty_text);
        }

        void bindStatus(int textRes) {
            textView.setText(textRes);
        }
    }
}
