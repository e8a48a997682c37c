package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.SleepType;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

public class CurvedLineView extends View {
	
    private static final int STROKE = 3;
	private int width;
	private int height;
	private List<StepLog> list;
	private Paint paint;

	public CurvedLineView(Context context) {
		super(context);
	}

	public CurvedLineView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CurvedLineView(Context context, int width, int height, List<StepLog> list) {
		super(context);
		this.list = list;
		this.width = width;
		this.height = height;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.green03));
		paint.setStrokeWidth(STROKE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// With a single entry the divisor is 0 and w becomes Infinity; an empty list makes the
		// divisor -1 but draws nothing.
		double w = (double) width / (list.size() - 1);
		float previousY = 0;
		Path path = new Path();
		for (int i = 0; i < list.size(); i++) {
			StepLog log = list.get(i);
			SleepType type;
			if(log.deep_sleep > 0){
				type = SleepType.DEEP;
			}else if( log.light_sleep > 0){
				type = SleepType.LIGHT;
			}else{
				type = SleepType.WALK;
			}
			
			if (i == 0) {
				if(type == SleepType.DEEP){
					// The y position is half the height times the type id. Deep sleep is raised by
					// STROKE, light sleep is lowered by STROKE, and walking is lowered by 6
					// pixels, so lines that touch stay apart.
					path.moveTo((float)(i * w), height / 2 * type.getid() - STROKE);
				}else if(type == SleepType.LIGHT){
					path.moveTo((float)(i * w), height / 2 * type.getid() + STROKE);
				}else{
					path.moveTo((float)(i * w), height / 2 * type.getid() + 6);
				}
                previousY = height / 2 * type.getid();
            } else {

            	if(type == SleepType.DEEP){
            		//深睡眠の場合はSTROKE分高くなる
                    path.cubicTo((float)((i - 1) * w + 0.5 * w), previousY - STROKE,
                    		(float)((i - 1) * w + 0.5 * w), height / 2 * type.getid() - STROKE,
                    		(float)(i * w), height / 2 * type.getid() - STROKE);
            	}else if(type == SleepType.LIGHT){
            		//浅睡眠の場合はSTROKE分低くなる
                    path.cubicTo((float)((i - 1) * w + 0.5 * w), previousY + STROKE,
                    		(float)((i - 1) * w + 0.5 * w), height / 2 * type.getid() + STROKE,
                            	 (float)(i * w), height / 2 * type.getid() + STROKE);
            		
            	}else{
                    // Both control points sit at the midpoint x between the samples, so each step
                    // is an S-shaped change from the old level to the new one.
                    path.cubicTo((float)((i - 1) * w + 0.5 * w), previousY + 6,
                    		(float)((i - 1) * w + 0.5 * w), height / 2 * type.getid() + 6,
                            	 (float)(i * w), height / 2 * type.getid() + 6);
            	}
                previousY = height / 2 * type.getid();
            }         
        }

		if (list.size() > 0)
			canvas.drawPath(path, paint);

	}

}
