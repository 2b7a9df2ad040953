package app.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braretro.linkgroup.MainActivity;
import com.braretro.linkgroup.R;
import com.braretro.linkgroup.SearchActivity;
import com.braretro.linkgroup.SecondActivity;
import com.braretro.linkgroup.SettingsActivity;

import java.util.Objects;

/**
 * One click listener for the main menu, chosen by the action code. 0 opens settings, 1
 * SecondActivity, 2 a share chooser and 3 search. Any other code shows the contact dialog.
 */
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
                Activity activity = this.activity;
                int i = MainActivity.DEFAULT_VALUE;
                // Throws NullPointerException right away if built with a null activity, before any
                // startActivity call.
                Objects.requireNonNull(activity);
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            case  1:
                Activity activity2 = this.activity;
                int i2 = MainActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity2);
                activity2.startActivity(new Intent(activity2, SecondActivity.class));
                return;
            case  2:
                Context context = this.activity;
                int i5 = MainActivity.DEFAULT_VALUE;
                // نص المشاركة منسق من موارد التطبيق
                String shareText = context.getString(2131820748, context.getString(2131820580), context.getString(2131820578));
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_us_title)));
                return;
            case  3:
                Activity activity3 = this.activity;
                int i3 = MainActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity3);
                activity3.startActivity(new Intent(activity3, SearchActivity.class));
                return;
            default:
                MainActivity mainActivity = this.activity;
                int i4 = MainActivity.DEFAULT_VALUE;
                Objects.requireNonNull(mainActivity);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(mainActivity.getString(R.string.dialog_email_title));
                String[] stringArray = mainActivity.getResources().getStringArray(R.array.contact_options_array);
                // The contact dialog receives the option labels together with a fixed number
                // string, passed as is.
                builder.setItems(stringArray, new ChoiceDialogListener(stringArray, mainActivity, "201000000000"));
                builder.show();
                return;
        }
    }
}
