/*
 * Forces a relayout and redraw on each touch event, skipping moves that stay within the touch slop
 * of the last point that triggered one.
 */
package net.galrania.u3dnative;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class U3DWebview extends WebView {
    private static String TAG = "U3DWebview";

    /**
     * Point of the last event that caused a redraw. Move events are measured against it.
     */
    private float lastEventX = 0;
    private float lastEventY = 0;

    public U3DWebview(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.v(TAG, this + ".onTouchEvent(" + ev + ")");
        // 移动距离小于touchSlop时不重绘
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            int delta = ViewConfiguration.getTouchSlop();
            if(Math.abs(ev.getX() - lastEventX) < delta && Math.abs(ev.getY() - lastEventY) < delta){
                return super.onTouchEvent(ev);
            }
        }
        // Down, up and other non-move events always redraw and reset the reference point.
        requestLayout();
        invalidate();

        lastEventX = ev.getX();
        lastEventY = ev.getY();
        return super.onTouchEvent(ev);
    }
}
