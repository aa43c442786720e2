/*
 * A StickerView subclass that only passes its context on, so it behaves as a plain StickerView.
 */
package unnamed;

import android.content.Context;

/**
 * A sticker that the editor keeps as its editable one.
 */
public class EditableStickerView extends StickerView {
    public EditableStickerView(Context context) {
        super(context);
    }
}
