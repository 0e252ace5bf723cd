/*
 * Draws one bitmap from a list of drawable resources and crossfades to the next every three
 * seconds while attached to a window. Attaching posts message 1 with a 3000 ms delay. Each message
 * decodes the following image, runs a 500 ms animator whose listeners receive this view and the
 * resource array, and posts the next message. The loop continues until detaching cancels the
 * animator and removes pending messages. onDraw layers the two bitmaps by fadeAlpha, and onMeasure
 * sizes the view to the current bitmap.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.onboarding.CrossfadeEndListener;
import app.onboarding.CrossfadeUpdateListener;

import app.os.MessageHandler;

import kotlin.math.MathKt;

import kotlin.jvm.internal.Intrinsics;

public final class CrossfadingImageView extends View implements MessageHandler.MessageHandlerCallback {
    public Bitmap currentBitmap;
    public Bitmap nextBitmap;
    /**
     * Opacity of the next bitmap, 0 to 255, as applied in onDraw; the current bitmap's opacity is
     * derived from it.
     */
    public int fadeAlpha;
    public ValueAnimator animator;
    /**
     * -1 means no images are set; setImageResources sets 0 when the array is non-empty.
     * handleMessage reads this index but does not change it.
     */
    public int imageIndex = -1;
    public int[] imageResources;
    /**
     * 1 is Paint.ANTI_ALIAS_FLAG. One Paint serves both draws, and its alpha is set before each.
     */
    public Paint paint = new Paint(1);
    public MessageHandler handler = new MessageHandler(this);

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (msg.what != 1) {
            // no action for other message types
            return;
        }
        int[] resources = this.imageResources;
        // Returning here also ends the cycle, since the next message is posted only at the end of
        // this method. The length check keeps the modulo below from dividing by zero.
        if (resources == null || resources.length == 0) {
            return;
        }
        ValueAnimator currentAnimator = this.animator;
        if (currentAnimator != null) {
            // A fade still running is cut off before the next one starts, so two animators never
            // drive the view at once.
            currentAnimator.cancel();
        }

        // Wraps around: with six images and imageIndex 5 the next is 0, and with imageIndex -1 it
        // is also 0.
        int nextIdx = (this.imageIndex + 1) % resources.length;
        this.nextBitmap = BitmapFactory.decodeResource(getResources(), resources[nextIdx]);

        ValueAnimator newAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        newAnimator.setDuration(500);
        newAnimator.addUpdateListener(new CrossfadeUpdateListener(this, resources));
        newAnimator.addListener(new CrossfadeEndListener(this, resources));
        newAnimator.start();

        this.animator = newAnimator;

        // Each handled message schedules the next, giving 3000 ms between the starts of successive
        // fades.
        this.handler.sendEmptyMessageDelayed(1, 3000L);
    }

    public CrossfadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.handler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator currentAnimator = this.animator;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Removing pending messages ends the cycle; attaching again posts a new first message.
        this.handler.removeMessages(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Bitmap current = this.currentBitmap;
        if (current != null) {
            // The current bitmap stays fully opaque until fadeAlpha passes 129. At 0 it is 255, at
            // 200 it is 184, and at 255 it is 129, so the old image never fully vanishes beneath
            // the new one.
            this.paint.setAlpha(Math.min(384 - this.fadeAlpha, 255));
            canvas.drawBitmap(current, 0.0f, 0.0f, this.paint);
        }
        Bitmap next = this.nextBitmap;
        if (next != null) {
            this.paint.setAlpha(this.fadeAlpha);
            canvas.drawBitmap(next, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) {
            // In the layout editor there is no bitmap, so a 120 dp square is used: at density 2.0
            // that is 240 by 240 pixels.
            float dimPx = 120;
            Resources res = getResources();
            Intrinsics.checkNotNullExpressionValue(res, "resources");
            width = MathKt.roundToInt(dimPx * res.getDisplayMetrics().density);
            Resources res2 = getResources();
            Intrinsics.checkNotNullExpressionValue(res2, "resources");
            height = MathKt.roundToInt(dimPx * res2.getDisplayMetrics().density);
        } else {
            Bitmap current = this.currentBitmap;
            if (current == null) {
                // With no bitmap, the size already set by super.onMeasure stands.
                return;
            } else {
                Intrinsics.checkNotNull(current);
                width = current.getWidth();
                Bitmap bm = this.currentBitmap;
                Intrinsics.checkNotNull(bm);
                height = bm.getHeight();
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, which caps the natural size, and 1073741824 is
        // MeasureSpec.EXACTLY, which replaces it; UNSPECIFIED keeps it. A 300-pixel bitmap under
        // AT_MOST 200 measures 200.
        if (heightMode != Integer.MIN_VALUE) {
            if (heightMode == 1073741824) {
                height = heightSize;
            }
        } else {
            height = Math.min(height, heightSize);
        }

        if (widthMode != Integer.MIN_VALUE) {
            if (widthMode == 1073741824) {
                width = widthSize;
            }
        } else {
            width = Math.min(width, widthSize);
        }

        setMeasuredDimension(width, height);
    }

    public final void setImageResources(int[] resources) {
        this.imageResources = resources;
        if (resources != null && resources.length != 0) {
            this.imageIndex = 0;
            this.currentBitmap = BitmapFactory.decodeResource(getResources(), resources[this.imageIndex]);
        } else {
            this.imageIndex = -1;
            this.currentBitmap = null;
        }
        // Clearing the pending next bitmap and requesting layout lets the view resize to the new
        // first image.
        this.nextBitmap = null;
        requestLayout();
    }
}
