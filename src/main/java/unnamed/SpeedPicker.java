/*
 * Only a callback type: a listener told the index and path of the chosen speed.
 */
package unnamed;

/**
 * The speed choice; only its listener is used.
 */
public class SpeedPicker {
    public interface OnSpeedSelectedListener {
        void onSpeedSelected(int index, String path);
    }
}
