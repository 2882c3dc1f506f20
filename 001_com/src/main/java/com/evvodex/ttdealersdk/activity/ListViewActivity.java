/*
 * Shows a searchable single-choice list of country, state or city names read from bundled JSON
 * assets, and returns the picked name to the launching screen. The integer "Type" extra picks the
 * source. onCreate fills items synchronously through readJsonAssetFile and Gson, copies them into
 * filteredItems, then binds SelectorAdapter, which draws only filteredItems. The search box's
 * watcher rebuilds filteredItems from items after each edit and refreshes the adapter. Tapping a
 * row writes the name and type into the launching intent, sets RESULT_OK, then hides the keyboard
 * and finishes half a second later.
 */
package com.evvodex.ttdealersdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.rey.material.widget.EditText;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.entity.response.country.CountryEntity;
import com.evvodex.ttdealersdk.entity.response.country.CountryRootEntity;
import com.evvodex.ttdealersdk.entity.response.geolocation.CityEntity;
import com.evvodex.ttdealersdk.entity.response.geolocation.CityRootEntity;
import com.evvodex.ttdealersdk.entity.response.geolocation.StateEntity;
import com.evvodex.ttdealersdk.entity.response.geolocation.StateRootEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListViewActivity extends AppCompatActivity {
    Activity activity;
    Intent intent;
    EditText etSearch;
    List<String> items, filteredItems;
    ListView listView;

    SelectorAdapter adapter;

    int type;
    String selectedItem;

    /**
     * Reads a whole asset into a UTF-8 string, sizing the buffer from available(); returns null
     * when the asset cannot be opened or read, and each caller checks for null or empty before
     * parsing.
     */
    private String readJsonAssetFile(String name) {
        String json;
        try {
            InputStream is = getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_selector_dealer);

        activity = this;
        intent = getIntent();

        items = new ArrayList<>();
        // The caller must pass a "Type" extra: 1 and 4 load countries, 2 loads states, 3 loads the
        // cities of one state, and any other value leaves the list empty.
        type = intent.getExtras().getInt("Type");
        listView = findViewById(R.id.selector_ListView);
        etSearch = findViewById(R.id.selector_etSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only query restores the full list as a fresh copy of
                // items, so later in-place clears of filteredItems never empty items itself.
                if (s.toString().trim().length() == 0) {
                    filteredItems = new ArrayList<>(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-blank query keeps the names containing the upper-cased query, matched
                    // case-sensitively; typing "kl" searches for "KL". The query is not trimmed
                    // here, so a leading space stays part of the match.
                    filteredItems.clear();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).contains(s.toString().toUpperCase())) {
                            filteredItems.add(items.get(i));
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The runnable is called directly on the UI thread, so items is fully loaded before it is
        // copied into filteredItems and the adapter is bound below.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (type == 1 || type == 4) {
                    String json = readJsonAssetFile("Country.json");
                    if(json != null && !json.isEmpty()) {
                        Gson gson = new Gson();
                        CountryRootEntity rootEntity = gson.fromJson(json, CountryRootEntity.class);
                        CountryEntity[] countries = rootEntity.getCountryEntity();
                        for(CountryEntity entity : countries) {
                            items.add(entity.getName());
                        }
                        // Type 1 is the type 4 country list without the "MALAYSIA" entry; remove
                        // drops only the first equal name.
                        if(type == 1) {
                            items.remove("MALAYSIA");
                        }
                    }
                } else if(type == 2) {
                    String json = readJsonAssetFile("State.json");
                    if(json != null && !json.isEmpty()) {
                        Gson gson = new Gson();
                        StateRootEntity rootEntity = gson.fromJson(json, StateRootEntity.class);
                        StateEntity[] states = rootEntity.getStateEntity();

                        for(StateEntity entity : states) {
                            items.add(entity.getStateName());
                        }
                    }
                } else if(type == 3) {
                    // Type 3 needs a "State" extra that equals a state name exactly. If several
                    // states match, the last one's ID wins; with no match, stateId stays -1, and a
                    // parsed ID of 0 is also skipped, so no cities are added.
                    String stateName = getIntent().getStringExtra("State");
                    String stateJson = readJsonAssetFile("State.json");
                    String cityJson = readJsonAssetFile("City.json");
                    int stateId = -1;
                    if(stateJson != null && !stateJson.isEmpty()) {
                        Gson gson = new Gson();
                        StateRootEntity stateRootEntity = gson.fromJson(stateJson, StateRootEntity.class);
                        StateEntity[] states = stateRootEntity.getStateEntity();

                        for(int l = 0; l < states.length; l++) {
                            if(states[l].getStateName().equals(stateName)) {
                                // The state ID is stored as a string and parsed here; a
                                // non-numeric value throws NumberFormatException, which is not
                                // caught in this method.
                                stateId = Integer.parseInt(states[l].getStateID());
                            }
                        }

                        if(stateId > 0) {
                            if(cityJson != null && !cityJson.isEmpty()) {
                                Gson cityGson = new Gson();
                                CityRootEntity cityRootEntity = cityGson.fromJson(cityJson, CityRootEntity.class);
                                CityEntity[] cities = cityRootEntity.getCityEntity();

                                for(int l = 0; l < cities.length; l++) {
                                    CityEntity cityEntity = cities[l];
                                    if(cityEntity.getStateID() == stateId) {
                                        // City names are upper-cased as they are added, so they
                                        // line up with the upper-cased search query; country and
                                        // state names are added as stored.
                                        items.add(cityEntity.getCityName().toUpperCase());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        runnable.run();

        // A separate copy, so filtering never changes the loaded list.
        filteredItems = new ArrayList<>(items);

        adapter = new SelectorAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * getItem and getItemId both return the row position rather than the name; the name is read
     * from filteredItems by position.
     */
    class SelectorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its layout, but its text and click listener are set again
            // below, so it always shows and returns its current position.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_list_selector, parent, false);


            TextView tvControl = convertView.findViewById(R.id.list_selector_TextView);
            tvControl.setText(filteredItems.get(position));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = filteredItems.get(position);
                    notifyDataSetChanged();
                    // The launching intent itself is reused as the result, carrying "SelectedItem"
                    // and the original "Type" so the receiver can tell which picker answered.
                    intent.putExtra("SelectedItem", selectedItem);
                    intent.putExtra("Type", type);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // The result is already set before the 500 ms delay, so finish returns
                    // RESULT_OK with the chosen name once the keyboard is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                            finish();
                        }
                    }, 500);
                }
            });

            return convertView;
        }
    }
}
