package snackbar;

/**
 * How SnackbarManager shows a bar and takes it away.
 */
public interface SnackbarCallback {
    /**
     * Both are called with SnackbarManager's lock held.
     */
    void show();

    void dismiss(int event);
}
