/*
 * Takes text from an input field and, on Done, draws it white at 96px onto a transparent bitmap.
 * It then crops the empty edges and stores the result in the static textBitmap before returning
 * RESULT_OK. The caller reads textBitmap once the result arrives. A blank entry shows a toast and
 * keeps the screen open.
 */
package electron.media.pro.videopename.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import electron.media.pro.videopename.R;
import unnamed.BitmapUtils;

/**
 * Text in any script, Hindi included: done renders it into textBitmap and returns RESULT_OK.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Static so the result outlives this activity; it holds the last rendered text until the next
     * Done replaces it.
     */
    public static Bitmap textBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText input = findViewById(R.id.input);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString();
                // Trimming makes whitespace-only input count as empty, though the drawn text keeps
                // its spaces.
                if (text.trim().isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please enter text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(96);
                paint.setColor(Color.WHITE);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Width is the measured advance plus a 10px margin on each side, and height is the
                // ascent-to-descent span plus the same margins; text measuring 300px gives a
                // bitmap 320px wide.
                Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 20,
                        (int) (metrics.descent - metrics.ascent) + 20, Bitmap.Config.ARGB_8888);
                // The baseline sits at 10 minus ascent, and ascent is negative, so the tallest
                // glyphs start 10px below the top.
                new Canvas(bitmap).drawText(text, 10, 10 - metrics.ascent, paint);
                // The crop removes the margins and any unused line height, so the bitmap ends at
                // the visible glyph edges.
                textBitmap = BitmapUtils.trimBitmap(bitmap);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
