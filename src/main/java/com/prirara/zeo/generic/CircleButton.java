package com.prirara.zeo.generic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iva.dial.voip.R;

/**
 * The dialpad's call button: its icon on a filled circle. The circle is drawn here rather than
 * taken from a background drawable, so it stays round whatever size the layout gives the view.
 */
public class CircleButton extends ImageView {

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A pressed button dims, the only feedback a plain circle has.
        circlePaint.setAlpha(pressed ? 160 : 255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The icon goes on top of the circle.
        super.onDraw(canvas);
    }
}
