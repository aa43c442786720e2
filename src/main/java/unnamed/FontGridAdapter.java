/*
 * Fills a grid with one "Abc" sample per font file. Each item is the asset path and its id is its
 * position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid's items: a sample text drawn in each asset font.
 */
public class FontGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontGridAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when the grid offers one; the cast holds because this adapter
        // only ever makes TextViews.
        TextView sample = convertView == null ? new TextView(context) : (TextView) convertView;
        sample.setText("Abc");
        // The size is in sp, while the padding on the next line is in pixels.
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        sample.setPadding(0, 16, 0, 16);
        // The typeface is loaded from assets on every bind, including reused views; a path not
        // found in assets makes createFromAsset throw.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}
