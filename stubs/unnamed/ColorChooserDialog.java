// Small replacement for the colour picker library's dialog: a list of the preset colours, the
// current one marked; a tap reports that colour and closes it, and its closing is reported too.
// Of the builder's options it keeps the title, the presets and the colour; it offers no custom
// colour, alpha slider or shades, and draws every swatch as a plain row.
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ColorChooserDialog extends DialogFragment {
    public static final int[] PRESET_COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548,
            0xFF9E9E9E, 0xFFFFFFFF, 0xFF000000};
    private int dialogId;
    private int title;
    private int[] presets = PRESET_COLORS;
    private int color;
    private ColorChooserListener listener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setColorChooserListener(ColorChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Integer[] colors = new Integer[presets.length];
        for (int i = 0; i < presets.length; i++) {
            colors[i] = presets[i];
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView swatch = (TextView) super.getView(position, convertView, parent);
                swatch.setBackgroundColor(presets[position]);
                swatch.setText(presets[position] == color ? "\u2713" : "");
                swatch.setTextColor((presets[position] & 0xFF00) > 0x8000 ? 0xFF000000 : 0xFFFFFFFF);
                return swatch;
            }
        };
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        color = presets[which];
                        if (listener != null) {
                            listener.onColorSelected(dialogId, color);
                        }
                    }
                }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed(dialogId);
        }
    }

    public static class Builder {
        private final ColorChooserDialog dialog = new ColorChooserDialog();

        public Builder setDialogType(int type) {
            return this;
        }

        public Builder setDialogTitle(int title) {
            dialog.title = title;
            return this;
        }

        public Builder setColorShape(int shape) {
            return this;
        }

        public Builder setPresets(int[] presets) {
            dialog.presets = presets;
            return this;
        }

        public Builder setAllowPresets(boolean allow) {
            return this;
        }

        public Builder setAllowCustom(boolean allow) {
            return this;
        }

        public Builder setShowAlphaSlider(boolean show) {
            return this;
        }

        public Builder setShowColorShades(boolean show) {
            return this;
        }

        public Builder setColor(int color) {
            dialog.color = color;
            return this;
        }

        public ColorChooserDialog create() {
            return dialog;
        }
    }
}
