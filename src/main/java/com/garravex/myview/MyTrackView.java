/*
 * Lets the user draw a track with one finger and then replays it. An animated ball
 * (StartActivity.trackball) runs along the recorded points, while xv and yv are set segment by
 * segment to stick values for that direction, with 128 as centre. Touch down clears the old path
 * and stops any replay; moves add a point once the finger has moved TOUCH_TOLERANCE pixels on
 * either axis. Touch up adds the last point and, given at least three points, starts the replay
 * through message 291. Each finished segment posts 291 again until the last one, after which
 * initballp parks the ball and recentres the values.
 */
package com.garravex.myview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.activity.MyApplication;
import com.garravex.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class MyTrackView extends View {
    // Screen width and height, read once when the class loads.
    private static int X = MyApplication.width;
    private static int Y = MyApplication.height;
    // Seconds the ball takes to cross the screen width; touchDown turns this into Translate_Speed
    // in pixels per millisecond.
    public static double Translate_Time = 2.3;
	private float x, y;
	private float xv = 128, yv = 128;
	private double Translate_Speed;
	private float distancetime;
	public static int speed;
	
	// Number of recorded points; touchDown, touchMove and touchUp keep it equal to
	// positionlist.size().
	public int count;
	private List<Point> positionlist = new ArrayList<Point>();
	private Point lastPoint;
	// Static path drawn by onDraw; endAnimer resets it at each new touch.
	public static Path mPath = new Path();
	private float preX, preY;
	private final Paint mGesturePaint = new Paint();
	private int balldp = 16;        //画轨迹的笔的粗细
	private int ballsizedp = 30;    //实际小球的直径
	public static float ballsizepx;      // 小球的直径
	private float ballpx;           // 小球半径
	private int pointIndex = 0;
	// Static, so endAnimer can stop the set started by the latest message.
	static AnimatorSet animatorSet = new AnimatorSet();
	
	
	// animates the ball from point pointIndex to the next one and sets the stick values for that segment
	Handler handler  = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==291){
				animatorSet = new AnimatorSet();
				// pointIndex+1 stays inside the list because the chain stops when pointIndex
				// reaches count-2.
				if(count>=3){
					Point curpoint = positionlist.get(pointIndex);
					Point nextpoint = positionlist.get(pointIndex+1);
					float distancex = nextpoint.x-curpoint.x;
					float distancey = nextpoint.y-curpoint.y;
					float truedistance = (float) (Math.sqrt(distancex*distancex+distancey*distancey));
	   				// Duration in ms: width 1080 and Translate_Time 2.3 give about 0.47 px/ms, so
	   				// a 100 px segment takes 212 ms.
	   				distancetime = (int) (truedistance/Translate_Speed);

	   				// Movement within 6 px on an axis counts as none and leaves that value at 128.
	   				if(distancex>6){
	   					if(distancex>truedistance){
	   						distancex = truedistance;
	   					}
	   					if(speed==60){
	   						xv = Math.round(63*distancex/truedistance + 128);
	   					}else if(speed==30){
	   						xv = Math.round(37*distancex/truedistance + 128);
	   					}
						// Rightward movement maps to 128..255 by the share of the segment along x:
						// a 45-degree segment gives (int)(127*0.707+128) = 217.
						xv = (int) (127*distancex/truedistance + 128);
						setTrackValueX(xv);
						}
					else if(distancex<-6){
						if(distancex<-truedistance){
							distancex = -truedistance;
						}
						if(speed==60){
	   						xv = Math.round(63 + 128*distancex/truedistance);
	   					}else if(speed==30){
	   						xv = Math.round(38 + 128*distancex/truedistance);
	   					}
						// Leftward movement maps to 0..128 the same way.
						xv = (int) (128 + 128*distancex/truedistance);
						setTrackValueX(xv);
						
					}else {
						xv = 128;
						setTrackValueX(xv);
					}
					
					
					if(distancey>6){
						if(distancey>truedistance){
							distancey = truedistance;
	   					}
						if(speed==60){
	   						yv = Math.round(63 - 128*distancey/truedistance);
	   					}else if(speed==30){
	   						yv = Math.round(38 - 128*distancey/truedistance);
	   					}
						// Screen y grows downward, so downward movement pushes yv below 128 and
						// upward movement raises it.
						yv =(int) (128 - 128*distancey/truedistance);
						setTrackValueY(yv);
						}
					else if(distancey<-6){
						if(distancey<-truedistance){
							distancey = -truedistance;
	   					}
						if(speed==60){
							yv = Math.round(63*-distancey/truedistance + 128);
	   					}else if(speed==30){
	   						yv = Math.round(37*-distancey/truedistance + 128);
	   					}
						yv =( int) (-127*distancey/truedistance + 128);
						setTrackValueY(yv);
					}else {
						yv = 128;
						setTrackValueY(yv);
					}

					// The translations subtract the ball radius ballpx so that the ball's centre
					// follows the recorded points.
					final ObjectAnimator animatorx = ObjectAnimator.ofFloat(StartActivity.trackball, "translationX",
							new float[] { curpoint.x-ballpx, nextpoint.x-ballpx });
				    final  ObjectAnimator animatory = ObjectAnimator.ofFloat(StartActivity.trackball, "translationY",
							new float[] { curpoint.y-ballpx, nextpoint.y-ballpx });
				    animatorSet.playTogether(animatorx, animatory);
				    animatorSet.setDuration((long) Math.abs(distancetime));
				    animatorSet.start();
				    animatorSet.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// endAnimer clears animend before ending the set, so a stopped replay
							// does not chain on to the next segment.
							if(animend){
								if(pointIndex == count-2){ // last segment of the track
									initballp(); //初始化遥感方向 ，隐藏小球
								}else {
									pointIndex++;
									handler.sendEmptyMessage(291);
								}
							}
							
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					
					
				}
			}
		};
	};

	public static boolean animend;
	public MyTrackView(Context context) {
		super(context);
		
	}
	public MyTrackView(Context context, AttributeSet attrs) {
		super(context,attrs);

		mGesturePaint.setAntiAlias(true);
		mGesturePaint.setDither(true);
		mGesturePaint.setStyle(Paint.Style.STROKE);
		mGesturePaint.setColor(Color.BLACK);
		mGesturePaint.setStrokeWidth(balldp);
		
		float scale = getResources().getDisplayMetrics().density;

		// Ball radius and diameter in pixels from 30 dp, rounded by adding 0.5: density 2 gives
		// 30.5 and 60.5.
		ballpx = ballsizedp/2*scale + 0.5f;
		ballsizepx = ballsizedp*scale + 0.5f ;
		Translate_Time = 2.3;
	}
	
	

	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				endAnimer();  //中止小球移动，并且初始化其位置
				touchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				touchUp(event);
				break;
			}
			// The path is redrawn after each event; exceptions are printed and the touch is still
			// consumed.
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mGesturePaint);  //画路径
	}
	private static final float TOUCH_TOLERANCE = 20; //轨迹精度


	/**
	 *记录手指按下的xy坐标，便于连线
	 */
	private void touchDown(MotionEvent event) {
		mPath.moveTo(x, y);
		preX = x;
		preY = y;
		
		count = 1;
		positionlist.clear();  //清除列表的数据
		lastPoint = new Point();
		lastPoint.set((int)x, (int)y);
		positionlist.add(lastPoint);
		pointIndex=0;
		// Pixels per millisecond for the replay, fixed at touch down from the current
		// Translate_Time.
		Translate_Speed = X/(Translate_Time*1000);
		
	}

	/**
	 *当手指在屏幕上移动时连续记录手指的xy坐标
	 */
	private void touchMove(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final float dx = Math.abs(x - preX);
		final float dy = Math.abs(y - preY);
		// Points closer than TOUCH_TOLERANCE on both axes are skipped.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			final float cX = (x + preX) / 2;
			final float cY = (y + preY) / 2;
			// Curving through the previous point to the midpoint smooths the drawn line, while the
			// point list keeps the raw positions.
			mPath.quadTo(preX, preY, cX, cY);
			preX = x;
			preY = y;
			
			lastPoint = new Point();
			lastPoint.x = (int)x;
			lastPoint.y = (int)y;
			positionlist.add(lastPoint);
			count++;
		}
	}

	
	
	public void touchUp(MotionEvent event) {
		// The lift point is always added, even if the finger never moved.
		mPath.quadTo(preX, preY, x, y);
		lastPoint = new Point();
		lastPoint.set((int)x, (int)y);
		positionlist.add(lastPoint);
		
		count++;
		if(count>=3){  //判断是否输出点
			// Three points mean at least one accepted move besides down and up; the ball is then
			// shown at the first point and the replay starts.
			StartActivity.trackball.setVisibility(View.VISIBLE);
			StartActivity.trackball.setX(positionlist.get(0).x-ballpx);  //初试小球位	    
			StartActivity.trackball.setY(positionlist.get(0).y-ballpx);

			animend = true;
			handler.sendEmptyMessage(291);
		}
		System.out.println("count = "+count);
	}

	
	
	// Move 时坐标实时transfer
	public void setTrackValueX(float x){
		xv = x;
	}
	public void setTrackValueY(float y){
		yv = y;
	}
	
	public float getTrackValueX(){
		return xv;
	}
	public float getTrackValueY(){
		return yv;
	}
	
	public static void setSpeed(int sp){
		speed =sp;
	}
	
	public void initballp(){
		// Recentres both values and hides the ball at the bottom-right corner.
		yv = 128;
		xv = 128;
		StartActivity.trackball.setVisibility(View.GONE);
		StartActivity.trackball.setX(X - ballsizepx); // 初试小球位	    
		StartActivity.trackball.setY(Y - ballsizepx);
	}
	
	public void endAnimer(){
	    // animend is cleared before end(), because end() reports onAnimationEnd to the listener.
	    animend = false;
		animatorSet.end();
		initballp();
		mPath.reset();//清空画布，实现隐藏轨迹
	}
}
