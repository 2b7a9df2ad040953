/*
 * Handles clicks on the main screen's menu by the action number fixed when the listener is
 * created. 0 opens settings, 1 opens the second screen, 2 shares the app as plain text through a
 * chooser, and 3 opens search. Any other value shows a contact dialog listing options from a
 * string array resource.
 */
package app.groups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braretro.linkgroup.MainActivity;
import com.braretro.linkgroup.R;
import com.braretro.linkgroup.SearchActivity;
import com.braretro.linkgroup.SecondActivity;
import com.braretro.linkgroup.SettingsActivity;

public final class MainMenuListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case  0:
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            case  1:
                this.activity.startActivity(new Intent(this.activity, SecondActivity.class));
                return;
            case  2:
                Context context = this.activity;
                // نص المشاركة منسق من موارد التطبيق
                String shareText = context.getString(R.string.share_app_text_m, context.getString(R.string.app_name), context.getString(R.string.app_store_link));
                // The share text fills the share_app_text_m format with the app name and store
                // link, both taken from string resources. The chooser's title also comes from
                // resources.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_us_title)));
                return;
            case  3:
                this.activity.startActivity(new Intent(this.activity, SearchActivity.class));
                return;
            default:
                MainActivity mainActivity = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(mainActivity.getString(R.string.dialog_email_title));
                String[] stringArray = mainActivity.getResources().getStringArray(R.array.contact_options_array);
                // ChoiceDialogListener receives the option labels, the activity and a fixed number
                // string, and decides what each choice does.
                builder.setItems(stringArray, new ChoiceDialogListener(stringArray, mainActivity, "201000000000"));
                builder.show();
                return;
        }
    }
}
