package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.GraphModel;

public class StraightLineView extends View {

    private static final int STROKE = 5;
    private Paint paint;

    private List<GraphModel> list;

    public StraightLineView(Context context) {
        super(context);
    }

    public StraightLineView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public StraightLineView(Context context, List<GraphModel> list){
        super(context);
        this.list = list;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas){
        // The drawing size is fixed at 360x138 dp, whatever size the view actually has.
        int width = Util.dp2px(360);
        int height = Util.dp2px(138);
        paint = new Paint();

        Shader s = new LinearGradient(0, 0, 0, height, new int[]{
                Color.parseColor("#ffdd7f"),
                Color.parseColor("#a4f4bc"),
                Color.parseColor("#4ec1e0")},
                new float[]{0, 0.5f, 1.0f}, Shader.TileMode.CLAMP );
        paint.setShader(s);

        paint.setStrokeWidth(STROKE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Points are spread evenly across the width; e.g. 5 points over 720 px gives 180 px per
        // step. With one point the divisor is 0 and w becomes infinite.
        double w = (double) width / (list.size()-1);
        int currentY = 0;

        for(int i = 0; i < list.size(); i++){
            GraphModel m = list.get(i);
            if(i != 0){
                // Each segment runs from the previous point's y to this one; y is (height/2)*m.y,
                // shifted down by the stroke width.
                canvas.drawLine((float)((i-1)*w), currentY+STROKE, (float)(i*w), (height/2)*m.y+STROKE, paint);
            }
            currentY = (height/2)*m.y;
        }
    }
}
