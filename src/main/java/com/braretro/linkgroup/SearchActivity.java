/*
 * Loads the cached items once and fills two spinners with their distinct "type" and "field"
 * values. Whenever either selection changes, it builds a new GroupListAdapter for the chosen pair
 * and passes it the full item array.
 */
package com.braretro.linkgroup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.groups.DataFetcher;
import app.groups.GroupListAdapter;

/**
 * The group list: the user picks a type and a field among the values of the cached items.
 */
public class SearchActivity extends Activity implements AdapterView.OnItemSelectedListener {
    private JSONArray items;
    private Spinner typeSpinner;
    private Spinner fieldSpinner;
    private RecyclerView groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        typeSpinner = findViewById(R.id.typeSpinner);
        fieldSpinner = findViewById(R.id.fieldSpinner);
        groupList = findViewById(R.id.groupList);
        groupList.setLayoutManager(new LinearLayoutManager(this));

        // The array is read once, so a later fetch does not change a screen that is already open.
        items = DataFetcher.getItems(this);
        // TreeSet drops duplicates and sorts in natural String order, capitals first. For the
        // sample types the order is Telegramchannel, Telegramgroub, WhatsAppchannel,
        // WhatsAppgroub, facebook, instagram, so index 3 is WhatsAppgroub.
        TreeSet<String> types = new TreeSet<>();
        TreeSet<String> fields = new TreeSet<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // optString gives "" for a missing key, so such an item adds an empty entry to the
            // spinner.
            types.add(item.optString("type"));
            fields.add(item.optString("field"));
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(types)));
        fieldSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(fields)));
        typeSpinner.setOnItemSelectedListener(this);
        fieldSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A change in either spinner rebuilds the list from both current selections.
        showGroups();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // The spinners select their first values on the first layout, which shows the first list.
    // Nothing to show while the cache holds no items.
    private void showGroups() {
        Object type = typeSpinner.getSelectedItem();
        Object field = fieldSpinner.getSelectedItem();
        if (type != null && field != null) {
            // A fresh adapter replaces the previous one instead of filtering it in place.
            groupList.setAdapter(new GroupListAdapter(this, items, type.toString(), field.toString()));
        }
    }
}
