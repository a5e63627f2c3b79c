package app.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Kind 0 shows message as a long Toast. Any other kind sets message on an e.h_2 builder and shows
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
                e.h_2 builder = new e.h_2(context);
                ((e.e_2) builder.b).f = message;
                builder.b().show();
        }
    }
}
