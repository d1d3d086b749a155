/*
 * Draws its own on/off switch on top of CompoundButton, which holds the checked state and toggles
 * it on click. setChecked is overridden to request a redraw, onMeasure asks for 52x30 dp, and
 * onDraw paints the track and knob straight from isChecked() with no animation.
 */
package com.finance.read.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when checked and grey when not, with a white knob at
 * the right or left end. A click toggles it.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Track colours for the checked and unchecked states.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so a tap reaches CompoundButton's click handling, which toggles the state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws after the state is changed, so onDraw reads the new value.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the desired size unless the parent's spec is exact or smaller; e.g.
        // density 2 asks for 104x60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height makes both ends of the track round.
        float radius = height / 2;
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = 2 * getResources().getDisplayMetrics().density;
        float knobX = isChecked() ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the chosen end and shrinks by 2 dp, leaving a
        // track-coloured rim. Example: height 60 at density 2 gives radius 30 and a knob of radius
        // 26.
        canvas.drawCircle(knobX, radius, radius - inset, mPaint);
    }
}
