// Stand-in for the Wear support library's WatchViewStub: once on screen, it inflates into itself
// the layout for the screen's shape (rectLayout or roundLayout) and tells its listener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) rectLayout = attrs.getAttributeResourceValue(i, 0);
            if ("roundLayout".equals(attrs.getAttributeName(i))) roundLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) {
            boolean round = getResources().getConfiguration().isScreenRound();
            inflate(getContext(), round ? roundLayout : rectLayout, this);
            if (listener != null) listener.onLayoutInflated(this);
        }
    }
}
