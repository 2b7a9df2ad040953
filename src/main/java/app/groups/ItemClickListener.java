package app.groups;

import android.view.View;

import org.json.JSONObject;

/**
 * Click handler for a group row's controls. Mode 3 opens the report dialog for the row's item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final GroupListAdapter adapter;
    public final JSONObject item;

    public ItemClickListener(GroupListAdapter adapter, JSONObject item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        GroupListAdapter.showReportDialog(this.adapter, this.item, view);
    }
}
