package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;

public class SleepAchievementArcView extends View {

    private int width;
    private int height;
    private int achievement;


    public SleepAchievementArcView(Context context) {
        super(context);
    }

    public SleepAchievementArcView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SleepAchievementArcView(Context context, int width, int height, int achievement){
        super(context);
        this.width = width;
        this.height = height;
        this.achievement = achievement;

    }

    /**
     * The drawing objects are made on every draw, and the size comes from the constructor, not
     * from the measured size.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.theme_text_green_1));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = 2.8f * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth);

        // Values over 100 are clamped and stored back, so the arc never goes past its full sweep.
        if(achievement > 100){
            achievement = 100;
        }

        // The oval is inset by about half the 2.8 dp stroke so the line is not clipped at the view
        // edges.
        float inset = 1.55f * getResources().getDisplayMetrics().density;
        RectF oval = new RectF(inset, inset, width-inset, height-inset);
        // The arc starts at 295 degrees (clockwise from 3 o'clock); integer math gives 100*31/10 =
        // 310 degrees for a full sweep and 50 → 155.
        canvas.drawArc(oval, 295, achievement*31/10, false, paint);
    }
}
