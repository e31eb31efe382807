// Stand-in for the Tencent player UI SDK's BatteryView: the battery level in the player's title bar.
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.widget.ImageView;

/**
 * Draws a small battery filled to the charge level. While attached to a window it follows
 * ACTION_BATTERY_CHANGED; before the first report it shows full.
 */
public class BatteryView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel = 100;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setLevel(intent);
        }
    };

    public BatteryView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLevel(getContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    private void setLevel(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            mLevel = Math.min(100, level * 100 / scale);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
                resolveSize((int) (12 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float stroke = Math.max(1f, height / 10);
        float capWidth = width / 12;
        float bodyRight = width - capWidth;
        mPaint.setColor(Color.rgb(179, 179, 179));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, height / 3, width, height * 2 / 3, mPaint);
        mPaint.setColor(mLevel <= 20 ? Color.RED : Color.WHITE);
        float inner = stroke * 2;
        canvas.drawRect(inner, inner, inner + (bodyRight - 2 * inner) * mLevel / 100f, height - inner, mPaint);
    }
}
