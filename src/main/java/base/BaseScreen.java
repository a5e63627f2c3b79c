package base;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseScreen extends AppCompatActivity {

    /**
     * Registers for an activity result; call it while the screen is being built, before onCreate.
     */
    public final <I, O> ActivityResultLauncher<I> registerLauncher(ActivityResultCallback<O> callback,
                                                                  ActivityResultContract<I, O> contract) {
        // The arguments go in the platform's order, contract first.
        return registerForActivityResult(contract, callback);
    }

    public final ActionBar getScreenActionBar() {
        // Returns null when the screen's theme has no action bar.
        return getSupportActionBar();
    }
}
