/*
 * Single-choice list dialog. The static show methods flatten an ordered map into parallel code and
 * label lists stored in the arguments, and getBundleData reads them back. initView fills a
 * single-choice ListView with the labels and checks the row whose code equals the preselected one.
 * Confirm then reports the checked label and code to the listener. Codes are compared as strings,
 * so every key is turned into its text first.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannoro.macauwalk.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Single choice among labelled codes; the selected code is checked when the dialog opens.
 */
public class TripSelectDataDialog extends CustomBottomDialog implements View.OnClickListener {

    /**
     * Parallel with labels: position i in both lists comes from one map entry, in the map's
     * iteration order.
     */
    private ArrayList<String> codes;
    private ArrayList<String> labels;
    private String selected;
    private ListView listView;
    private OnSelectEvent onSelectEvent;

    public interface OnSelectEvent {
        void onConfirm(String content, String code);
    }

    public static void showSelectDataDialog(AppCompatActivity activity, String LOG_TAG, LinkedHashMap<String, String> map,
                                            String selected, OnSelectEvent onSelectEvent) {
        show(activity, LOG_TAG, map, selected, onSelectEvent);
    }

    /**
     * Keys of any type are accepted here; each becomes String.valueOf(key), so selected must be
     * given in that form, e.g. key 3 matches "3".
     */
    public static void showIntSelectDataDialog(AppCompatActivity activity, String LOG_TAG, LinkedHashMap<Object, String> map,
                                               String selected, OnSelectEvent onSelectEvent) {
        show(activity, LOG_TAG, map, selected, onSelectEvent);
    }

    private static void show(AppCompatActivity activity, String LOG_TAG, Map<?, String> map, String selected, OnSelectEvent onSelectEvent) {
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // LinkedHashMap iterates in insertion order, and that order becomes the row order of the
        // list.
        for (Map.Entry<?, String> entry : map.entrySet()) {
            codes.add(String.valueOf(entry.getKey()));
            labels.add(entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.lannoro.macauwalk.select_codes", codes);
        bundle.putStringArrayList("com.lannoro.macauwalk.select_labels", labels);
        bundle.putString("com.lannoro.macauwalk.select_code", selected);
        TripSelectDataDialog dialog = new TripSelectDataDialog();
        dialog.setArguments(bundle);
        dialog.onSelectEvent = onSelectEvent;
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    @Override
    public int initContentView() {
        return R.layout.dialog_trip_select_data;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        codes = bundle.getStringArrayList("com.lannoro.macauwalk.select_codes");
        labels = bundle.getStringArrayList("com.lannoro.macauwalk.select_labels");
        selected = bundle.getString("com.lannoro.macauwalk.select_code");
    }

    @Override
    public void initView() {
        listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
        // Trace: codes ["1","2"] with selected "2" give index 1, so the second row starts checked;
        // a null or unknown selected gives -1, and no row is checked.
        int index = codes.indexOf(selected);
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm with no checked row shows a toast and keeps the dialog open; cancel skips this
        // block and only dismisses.
        if (v.getId() == R.id.btn_confirm) {
            int position = listView.getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                showToast(R.string.message_chose_please);
                return;
            }
            if (onSelectEvent != null) {
                onSelectEvent.onConfirm(labels.get(position), codes.get(position));
            }
        }
        dismiss();
    }
}
