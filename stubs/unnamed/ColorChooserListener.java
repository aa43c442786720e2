// Replacement for the colour picker library's listener.
package unnamed;

public interface ColorChooserListener {
    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
