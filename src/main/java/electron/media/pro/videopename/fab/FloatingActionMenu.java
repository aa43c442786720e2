/*
 * A vertical layout that appends its own "Style" button after the children inflated from XML and
 * shows or hides all other children together. The toggle's click flips opened, and setOpened walks
 * every child each time. A child added later stays visible until the next toggle.
 */
package electron.media.pro.videopename.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A menu of the buttons declared inside it, shown above a toggle button of its own that opens
 * and closes it. It starts closed.
 */
public class FloatingActionMenu extends LinearLayout {
    /**
     * Created in the constructor but added only after inflation ends, so it sits below the
     * declared buttons.
     */
    private final Button toggle;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toggle = new Button(context);
        toggle.setText("Style");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setOpened(!opened);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adding it here instead of in the constructor puts it last, because inflated children
        // arrive before onFinishInflate.
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts closed: every child except the toggle becomes GONE.
        setOpened(false);
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
        for (int i = 0; i < getChildCount(); i++) {
            // Compared by identity, so the toggle itself stays visible in both states.
            if (getChildAt(i) != toggle) {
                getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Closes the menu; it opens and closes at once, so animate changes nothing.
     */
    public void close(boolean animate) {
        setOpened(false);
    }
}
