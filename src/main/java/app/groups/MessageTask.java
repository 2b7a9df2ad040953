package app.groups;

import android.content.Context;
import android.widget.Toast;

/**
 * Hands one message on, chosen by the mode. 0 delivers it to the DataFetcher's callback and 2
 * shows it as a toast on the given context.
 */
public final class MessageTask implements Runnable {
    public final int mode;
    public final Object target;
    public final String message;

    public MessageTask(Object target, String message, int mode) {
        this.mode = mode;
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case  0:
                DataFetcher.deliverResult((DataFetcher) this.target, this.message);
                return;
            default:
                Toast.makeText((Context) this.target, this.message, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
