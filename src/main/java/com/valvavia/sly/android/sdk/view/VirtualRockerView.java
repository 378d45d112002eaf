/*
 * Turns touches on a square floating view into joystick axis pairs. BaseFloatView supplies the
 * size and calls onKeyMove and onKeyUp. onKeyMove measures the finger from the view's centre, and
 * axis() scales each offset to a short for the listener.
 */
package com.valvavia.sly.android.sdk.view;

import android.content.Context;
import android.widget.ImageView;

import com.valvavia.sly.android.sdk.R;

/**
 * 虚拟摇杆（302 左摇杆、303 右摇杆、304/305 方向摇杆）: the finger's offset from the centre becomes
 * stick axes (-32767..32767, y up) for OnRockerListener; release centres the stick.
 */
public class VirtualRockerView extends BaseFloatView {
    /**
     * Called on every move with the scaled axes, and once with (0, 0) on any release. With no
     * listener set, both events are dropped.
     */
    public interface OnRockerListener {
        void onRocker(VirtualRockerView view, short x, short y);
    }

    /**
     * Both half-screen flags are only stored and returned here, and no code in this class reads
     * them.
     */
    private boolean openLeftHalfScreenRocker;
    private boolean openRightHalfScreenRocker;
    private OnRockerListener onRockerListener;

    public VirtualRockerView(Context context, int type, int parentWidth, int parentHeight) {
        super(context, type, parentWidth, parentHeight);
        ImageView ring = new ImageView(context);
        ring.setImageResource(R.drawable.rocker_bg);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VirtualRockerView(Context context, int type, int parentWidth) {
        this(context, type, parentWidth, 0);
    }

    @Override protected int getBaseSize() {
        return super.getBaseSize() * 2;
    }

    /** Half the rocker's side: saved positions are its centre. */
    public int getHalfIntervalSize() {
        return getViewSize() / 2;
    }

    public boolean getOpenLeftHalfScreenRocker() {
        return openLeftHalfScreenRocker;
    }

    public void setOpenLeftHalfScreenRocker(boolean open) {
        openLeftHalfScreenRocker = open;
    }

    public boolean getOpenRightHalfScreenRocker() {
        return openRightHalfScreenRocker;
    }

    public void setOpenRightHalfScreenRocker(boolean open) {
        openRightHalfScreenRocker = open;
    }

    public void setOnRockerListener(OnRockerListener onRockerListener) {
        this.onRockerListener = onRockerListener;
    }

    /**
     * Clamps offset/radius to [-1, 1] before scaling, so a finger outside the ring still gives
     * full deflection. Offset 150 on radius 100 clamps to 1 and gives 32767, while -50 gives -0.5
     * and the cast truncates -16383.5 to -16383.
     */
    private static short axis(float offset, float radius) {
        float v = Math.max(-1f, Math.min(1f, offset / radius));
        return (short) (v * 32767);
    }

    /**
     * y is flipped so that up is positive. On a 200-pixel view, a touch at (150, 50) gives offsets
     * (50, 50) and axes (16383, 16383).
     */
    @Override protected void onKeyMove(float x, float y) {
        float radius = getViewSize() / 2f;
        if (onRockerListener != null) {
            onRockerListener.onRocker(this, axis(x - radius, radius), axis(radius - y, radius));
        }
    }

    @Override protected void onKeyUp(boolean isAuto) {
        if (onRockerListener != null) {
            onRockerListener.onRocker(this, (short) 0, (short) 0);
        }
    }
}
