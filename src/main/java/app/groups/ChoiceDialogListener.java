/*
 * Turns a tapped dialog item into a WhatsApp chat link for the stored number and opens it with a
 * view intent, using that item's text as the prefilled message.
 */
package app.groups;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a WhatsApp chat with the number, the chosen option as the message text.
 */
public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final String[] options;
    public final Activity activity;
    public final String number;

    public ChoiceDialogListener(String[] options, Activity activity, String number) {
        this.options = options;
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes options, so the dialog must list this same array; Uri.encode turns "Report
        // a problem" into "Report%20a%20problem".
        String text = Uri.encode(this.options[which]);
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + this.number + "?text=" + text)));
    }
}
