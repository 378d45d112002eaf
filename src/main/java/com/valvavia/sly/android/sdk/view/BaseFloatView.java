/*
 * Shared base of the placed controls. It fixes each control's square size, turns touches into
 * press, release and move callbacks that subclasses forward, and in edit mode drags the control by
 * changing its margins. Subclasses override onKeyDown, onKeyUp and onKeyMove. Timing runs on a
 * main-looper Handler, so rapid-fire presses arrive on the UI thread. setEditMode clears press
 * state (the repeat runnable and the locked flag), so the host calls it whenever it switches
 * modes.
 */
package com.valvavia.sly.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可放置的虚拟控件基类（按键、鼠标、摇杆、轮盘、工具栏）.
 * <p>
 * Size: base size x (1 + sizeGear / 4). Touch, while interceptTouchEvent is on (the default):
 * in edit mode a drag moves the control and a tap reports OnEditListener.onEdit; in play mode
 * the key model decides what a press sends: 1 press on down / release on up, 2 locks (a tap
 * presses, the next tap releases), 3 rapid fire (repeats press/release while held, frequencyValue
 * + 1 times a second, isAuto = true), 4 like 1 without vibration. Off: the control ignores touch
 * (previews and the display-only layout).
 */
public class BaseFloatView extends FrameLayout {
    public interface OnEditListener {
        void onEdit(BaseFloatView view);
    }

    /**
     * Fixed at construction; the host view picks the view class and the listener by the range this
     * code falls in.
     */
    protected final int type;
    protected final int parentWidth;
    protected final int parentHeight;
    /**
     * Quarter steps added to the base size; 0 gives the base size.
     */
    private int sizeGear;
    private int keyModel = 1;
    /**
     * Rapid-fire rate as presses per second minus one, so 0 means one press a second.
     */
    private int frequencyValue;
    private boolean interceptTouchEvent = true;
    private boolean editMode;
    /**
     * True between the two taps of a model-2 key.
     */
    private boolean locked;
    /**
     * Raw screen positions of an edit drag: down for the 10-pixel threshold, last for the step
     * since the previous event.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private OnEditListener onEditListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick sends a release and then a press, both flagged isAuto, and schedules itself again.
     * It stops only when removeCallbacks runs, on up, on cancel or in releaseKey.
     */
    private final Runnable repeat = new Runnable() {
        @Override public void run() {
            onKeyUp(true);
            onKeyDown(true, false);
            handler.postDelayed(this, 1000L / (frequencyValue + 1));
        }
    };

    public BaseFloatView(Context context, int type, int parentWidth, int parentHeight) {
        super(context);
        this.type = type;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public int getType() {
        return type;
    }

    /** Side of the control at size gear 0, in pixels. */
    protected int getBaseSize() {
        // 48 dp in pixels, truncated; at density 2.0 this is 96.
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    public int getViewSize() {
        // Integer maths: base 96 at gear 2 gives 96 * 6 / 4 = 144, and gear 1 gives 120.
        return getBaseSize() * (4 + sizeGear) / 4;
    }

    public int getSizeGear() {
        return sizeGear;
    }

    public void setSizeGear(int sizeGear) {
        this.sizeGear = sizeGear;
        // requestLayout so that onMeasure applies the new size.
        requestLayout();
    }

    public int getKeyModel() {
        return keyModel;
    }

    public void setKeyModel(int keyModel) {
        this.keyModel = keyModel;
    }

    public int getFrequencyValue() {
        return frequencyValue;
    }

    public void setFrequencyValue(int frequencyValue) {
        this.frequencyValue = frequencyValue;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Cancels rapid fire and releases a locked model-2 key, so a toggled press does not
        // outlive the mode switch.
        releaseKey();
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /** Alpha as 0-255, as the layouts store it. */
    public void setAlpha(int alpha) {
        // Clamped, then scaled to 0..1: 128 gives about 0.5, and negative values give 0.
        setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are forced to the same exact size, whatever the parent offers, so the control
        // is always square.
        int size = MeasureSpec.makeMeasureSpec(getViewSize(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches; the control handles them as a whole in onTouchEvent.
        return true;
    }

    /** Press of the control in play mode; subclasses hand it to their listener. */
    protected void onKeyDown(boolean isAuto, boolean isVibrate) {
    }

    protected void onKeyUp(boolean isAuto) {
    }

    /** Touch position while pressed in play mode (rocker, wheel). */
    protected void onKeyMove(float x, float y) {
    }

    private void releaseKey() {
        handler.removeCallbacks(repeat);
        if (locked) {
            locked = false;
            onKeyUp(false);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the views below.
        if (!interceptTouchEvent) {
            return false;
        }
        if (editMode) {
            return onEditTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Model 2 acts on down only and ignores move and up, so the press lasts until the
                // next tap.
                if (keyModel == 2) {
                    locked = !locked;
                    if (locked) {
                        onKeyDown(false, true);
                    } else {
                        onKeyUp(false);
                    }
                } else {
                    // Vibration is asked for in every model except 4. The move reported at the
                    // down position lets a rocker or wheel start from the touch point.
                    onKeyDown(false, keyModel != 4);
                    onKeyMove(event.getX(), event.getY());
                    if (keyModel == 3) {
                        // The first repeat comes one interval after the press; frequencyValue 4
                        // gives 1000 / 5 = 200 ms.
                        handler.postDelayed(repeat, 1000L / (frequencyValue + 1));
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (keyModel != 2) {
                    onKeyMove(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (keyModel != 2) {
                    // The repeat is removed before the release so that no automatic press follows
                    // it.
                    handler.removeCallbacks(repeat);
                    onKeyUp(false);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean onEditTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // moved latches once the finger leaves a 10-pixel square around the down point.
                // Steps before that are dropped, so a tap never nudges the control.
                if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
                    moved = true;
                }
                // Only margin-based params can be shifted; setLayoutParams triggers the relayout
                // at the new margins.
                if (moved && getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                    lp.leftMargin += (int) dx;
                    lp.topMargin += (int) dy;
                    setLayoutParams(lp);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // An up with no drag counts as a tap and opens the control's settings through the
                // listener.
                if (!moved && onEditListener != null) {
                    onEditListener.onEdit(this);
                }
                return true;
            default:
                return true;
        }
    }
}
