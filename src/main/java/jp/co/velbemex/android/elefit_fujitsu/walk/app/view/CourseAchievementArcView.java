package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;

public class CourseAchievementArcView extends View {

	private int width;
	private int height;
	private int achievement;

	public CourseAchievementArcView(Context context) {
		super(context);
	}

	public CourseAchievementArcView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CourseAchievementArcView(Context context, int width, int height, int achievement) {
		super(context);
		this.width = width;
		this.height = height;
		this.achievement = achievement;
		
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.theme_text_purple_1));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.8f * getResources().getDisplayMetrics().density);
		
		//達成率が100を超えるときは100と同じにする
		if(achievement > 100){
			achievement = 100;
		}
		
		float inset = 1.55f * getResources().getDisplayMetrics().density;
		RectF oval = new RectF(inset, inset, width - inset,  height - inset);
		// The arc starts at 295 degrees, and 3.1 degrees are drawn per percent using integer
		// arithmetic, so 100 gives 310 degrees and 50 gives 155.
		canvas.drawArc(oval, 295, achievement * 31 / 10, false, paint);

	}
}
