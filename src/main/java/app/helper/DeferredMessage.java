package app.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Kind 0 shows message as a long Toast. Any other kind sets message on an AlertDialog builder and shows
 * what it builds. Run it on a thread with a Looper, such as the main thread.
 */
public final class DeferredMessage implements Runnable {
    public final int kind;
    public final Context context;
    public final String message;

    public DeferredMessage(int kind,Context context, String message) {
        this.kind = kind;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind){
            case(0):
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                break;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.create().show();
        }
    }
}
