/*
 * Turns drags of a round knob into the shared static stick values elev and aile (mode 1) or thro
 * and rudd (mode 2), on a 0..255 scale centred on 128. Touch events arrive on the UI thread, which
 * stores the finger position in x and y and posts message 1 (grab), 2 (drag) or 3 (release) to a
 * private HandlerThread. On that thread firstmode clamps the knob inside the circle, move sorts
 * the knob centre into bands and calls the axis methods, and up recentres. setSpeed narrows the
 * elevator and aileron range for every instance, and exitSld stops the worker thread.
 */
package com.garravex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.R;
import com.garravex.activity.MyApplication;
import com.garravex.activity.StartActivity;

import java.util.Timer;

public class AirSld extends View {
	/**
	 * Y is the screen width from MyApplication, and every size below is derived from it with
	 * integer division: for example, width 1080 gives radius 108 and airsize 540.
	 */
	private int Y = MyApplication.width;
	public boolean gravitytof = false;
	/**
	 * Static, so every AirSld instance and every other class reads and writes the same four
	 * channel values.
	 */
	public static int elev,rudd,thro,aile ;
	// Elev: mode 1 , Thro: mode 2
	public int mode;
	private boolean pressed = false;
	private int MAXVALUE = 255;
	private int MIDVALUE = 128;
	private int MINVALUE = 0;
	/**
	 * Shared by all instances: 30 and 60 select narrower output ranges (90..165 and 65..191), and
	 * any other value keeps the full 0..255.
	 */
	private static int speed;
	private Handler SldLoop = null;
	private Handler RefreshUi = null;
	
	public static Timer mTimer;
	private boolean middleBool = false;
	public int radius = Y/10;
	public  float airsize = Y/2;
	public float currentX = (airsize - radius)/2;
	public float currentY = (airsize - radius)/2;
	/**
	 * With airsize 540 and radius 108, smallR 54 and bigDiamSubSmallR 486 are the extreme
	 * positions of the knob centre, while BigRsubSmallR 216 and bigRAddSmallR 324 bound the dead
	 * zone around the centre at 270.
	 */
	float smallR = radius/2;
	float BigRsubSmallR = airsize/2-radius/2;
	float bigRAddSmallR = airsize/2+radius/2;
	float bigDiamSubSmallR = airsize - radius/2;
	// throttle range from TT (top) to TB (bottom)
	float TT = radius/2; 
	/**
	 * TB is airsize minus radius (432 in the example), so the throttle already reads zero before
	 * the knob centre reaches the bottom edge at 486.
	 */
	float TB = airsize - radius;
	
	private boolean bounary; 
	float x ,y ;
	int width,height;
	/**
	 * The knob image is scaled to a radius-by-radius square, and onDraw places its top-left corner
	 * at currentX, currentY.
	 */
	Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.mipmap.slider_point);  
	Bitmap circleBitmap =   
	  ThumbnailUtils.extractThumbnail(bubble, radius,radius); 
	boolean bottom ,leftmax,stopY,top; 
	boolean strightY,strightX,stopX,rightmax,up,down,right,left;   
	boolean throtop, throbottom,thromidle,stopThro,nbool;
	int n;
	boolean fanwei;
	float middleX;
	float middleY;
	
	public AirSld(Context context, final AttributeSet attrs) {  
        super(context,attrs);   
        
        // Each view gets its own worker thread, so firstmode, move and up run off the UI thread
        // and publish the new knob position with postInvalidate.
        final HandlerThread sldThread = new HandlerThread("" + System.currentTimeMillis());
		sldThread.start();
		SldLoop = new Handler(sldThread.getLooper()){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					firstmode(x,y);		
					
					break;
				case 2:				
					move();
					
					break;
				case 3:				
					up();			
					break;
					
				case 4:
					// stop the slider thread
					sldThread.getLooper().quit();

					break;
				}
			}
		};
       	// middleBool is still false while the constructor runs, so thro starts at MINVALUE here;
       	// setMidlleBoolean only affects later resets.
       	elev = MIDVALUE; aile =MIDVALUE;rudd = MIDVALUE;
        
       		if(middleBool)
        		thro=MIDVALUE;
        	else
        		thro=MINVALUE;

		
	}  
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// currentX and currentY are the bitmap's top-left corner, not the knob centre.
		canvas.drawBitmap(circleBitmap, currentX, currentY, null);
	}
	
	
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		y = event.getY();
		x = event.getX();
		// In mode 1 with gravitytof set, touches are ignored and no message is posted.
		if(mode == 1 && gravitytof){
		}else{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	
				// only react when the touch hits the knob
				if((y >= currentY && y <= (currentY + radius)) && (x >= currentX && x <= (radius + currentX) ) ) {
					pressed = true;
					// Message 1 snaps the knob under the finger at once, before any move arrives.
					SldLoop.sendEmptyMessage(1);
				}
				break;
			case MotionEvent.ACTION_UP:		
				pressed = false;
				// Release is handled even when the knob was never grabbed, so any lift of the
				// finger resets the stick as up decides.
				SldLoop.sendEmptyMessage(3);
				break;
			case MotionEvent.ACTION_MOVE:				
				// the knob follows only a finger that grabbed it
				if(pressed)
					SldLoop.sendEmptyMessage(2);
				
				
					// a pending roll fires once the stick leaves the dead zone of the current speed
					if(speed==30){
						// At speed 30 the output spans 90..165, so the stick must pass above 146
						// or below 109, roughly half of its travel from centre.
						bounary = (aile>(MIDVALUE+18) || aile< (MIDVALUE-19)||  elev>(MIDVALUE+18) || elev<(MIDVALUE-19)  );
						if(StartActivity.rollBool && bounary  ){
							// Setting bit 0x08 of newtargets[5] and clearing rollBool makes the
							// roll fire once; the delayed runnable clears the bit again 500 ms
							// later and restores the roll button image.
							StartActivity.newtargets[5]|=0x08;
							StartActivity.rollBool=false;
							Runnable rollRunable = new Runnable() {
	
	
								@Override
								public void run() {
									StartActivity.mRoll_img.setImageResource(R.mipmap.roll_nor);
					
											StartActivity.newtargets[5]&=0xf7; 
									
								}
							};
							// This Handler binds to the UI thread's looper, because onTouchEvent
							// runs there, and the image change needs that thread.
							Handler handler = new Handler(); 
							handler.postDelayed(rollRunable, 500);
						}
					}else if(speed==60){
						// At speed 60 the range is 65..191, and the thresholds are above 159 or
						// below 97.
						bounary = (aile>(MIDVALUE+31) || aile< (MIDVALUE-31)||  elev>(MIDVALUE+31) || elev<(MIDVALUE-31)  );
						
						if(StartActivity.rollBool && bounary  ){
							StartActivity.newtargets[5]|=0x08;
							StartActivity.rollBool=false;
							Runnable rollRunable = new Runnable() {
	
	
								@Override
								public void run() {
									StartActivity.mRoll_img.setImageResource(R.mipmap.roll_nor);
					
										StartActivity.newtargets[5]&=0xf7; 
	
								}
							};
							Handler handler = new Handler(); 
							handler.postDelayed(rollRunable, 500);
						}
	
					} else {
						// At full range the thresholds are above 191 or below 64.
						bounary = (aile>(MIDVALUE+63) || aile< (MIDVALUE-64)||  elev>(MIDVALUE+63)
								|| elev<(MIDVALUE-64) );
	
						if(StartActivity.rollBool && bounary  ){
							StartActivity.newtargets[5]|=0x08;
							StartActivity.rollBool=false;
							Runnable rollRunable = new Runnable() {
	
								@Override
								public void run() {
									StartActivity.mRoll_img.setImageResource(R.mipmap.roll_nor);
	
										StartActivity.newtargets[5]&=0xf7;
	
								}
							};
							Handler handler = new Handler(); 
							handler.postDelayed(rollRunable, 500);
						}
					}
				
				
				break;
			}
		}
		return true;
	  }
	
	public void firstmode(float x,float y){
	
	
	float bubbleCx = x;
	float bubbleCy = y;

	float backCx = airsize/2; 
	float backCy = airsize/2;
	float backRadius = (airsize - radius)/2;
	// Distance from the touch to the centre of the area; the knob centre may travel up to
	// backRadius, which is half of what remains of airsize after the knob's own size.
	double distance = Math.sqrt( (bubbleCx- backCx) * (bubbleCx- backCx)
								+(bubbleCy- backCy) * (bubbleCy - backCy) );
	if(distance < backRadius){
		currentX = x - radius/2;
		currentY = y - radius/2;
	}else{ // outside the circle: clamp the knob to its edge
		float offsetX=x-backCx;
		float offsetY=backCy-y;
		// The offset is scaled down to backRadius while keeping its direction. For example, with
		// airsize 540, radius 108 and a touch at (702, 270): distance is 432 and cx is 216, so
		// currentX becomes 432 and currentY 216, with the knob at the right edge. The y offset is
		// taken upward, which is why it is subtracted again below.
		float cx =(float) (backRadius*offsetX/distance);
		float cy=(float) (backRadius*offsetY/distance);
		currentX = cx + backCx - radius/2;
		currentY = backCy - cy - radius/2;
		
	}
	 
    // postInvalidate is used because this runs on the worker thread.
    postInvalidate();
	}
	/**
	 * 
	 根據x,y值判斷
	  currentX ,currentY 
	 */
	private void move(){
		firstmode(x,y);
		// The flags use the knob centre. A boundary value can satisfy two flags, and because the
		// axis methods test them in order, the later check wins.
		middleY = currentY+radius/2;
		middleX = currentX+radius/2;
		top = middleY <=smallR;
		strightY = middleY >=smallR && middleY <= bigDiamSubSmallR;
		bottom = middleY >=bigDiamSubSmallR;
		// stopY, stopX and stopThro mark a dead zone of smallR on either side of the centre, where
		// the channel is forced to MIDVALUE.
		stopY = middleY>=BigRsubSmallR && middleY<=bigRAddSmallR;

		leftmax = middleX <=smallR;
		strightX = middleX >=smallR && middleX <= bigDiamSubSmallR;
		rightmax = middleX >=bigDiamSubSmallR;
		stopX = middleX>=BigRsubSmallR && middleX<=bigRAddSmallR;

		throtop = middleY <=TT;
		thromidle = middleY >=TT && middleY <= TB;
		throbottom = middleY >=TB;
		stopThro = middleY>=BigRsubSmallR && middleY<=bigRAddSmallR;
		
		// Modes other than 1 and 2 move the knob but change no channel.
		if(mode == 1){
			ELEV();
			AILE();
		}
		if(mode ==2){
			THRO();
			RUDD();
		}
	}
	
	 public void setMiddleThro(){

		 if(mode == 1){
			 aile = MIDVALUE;
		    	elev = MIDVALUE;
		}else if(mode ==2){
			rudd = MIDVALUE;
		    thro = MIDVALUE;
		}
		// A top-left of (airsize-radius)/2 puts the knob centre on the area centre.
		currentX = (airsize - radius)/2;
		currentY = (airsize - radius)/2;
		postInvalidate();
	 }
	
	 /**
	  * Without middle throttle, mode 2 parks the knob at the bottom edge (top-left y of airsize -
	  * radius, centre at bigDiamSubSmallR) to match thro MINVALUE.
	  */
	 public void setlowThro(){
		 if(middleBool){
			 if(mode == 1){
				 aile = MIDVALUE;
			     elev = MIDVALUE;
			}else if(mode ==2){
				rudd = MIDVALUE;
			    thro = MIDVALUE;
			}
			currentX = (airsize - radius)/2;
			currentY = (airsize - radius)/2;
		 }else{
			if(mode == 1){
			 aile = MIDVALUE;
		     elev = MIDVALUE;
		     currentX = (airsize - radius)/2;
			 currentY = (airsize - radius)/2;
		    }else if(mode ==2){
			 rudd=MIDVALUE;
			 thro=MINVALUE;
			 currentX = (airsize - radius)/2;
			 currentY = airsize - radius;
		     }
		 }
		 postInvalidate();
		
	 }
	 
	 
	public void setMidlleBoolean(boolean middle){
		middleBool=middle;
	}
	
	/**
	 * Recenters the knob on release; in throttle mode without middle throttle the throttle keeps its value.
	 */
	private void up() {
			if(middleBool){ 
			setMiddleThro();	
		}else{
			 if(mode == 1){
				 aile = MIDVALUE;
				 elev = MIDVALUE;
				 currentX = (airsize - radius)/2;
				 currentY = (airsize - radius)/2;
			     }else if(mode ==2){
				 rudd = MIDVALUE;
				 // Only X recentres; currentY stays where it was, so the knob remains at the
				 // throttle height.
				 currentX = (airsize - radius)/2;
			     }
			postInvalidate();
		}
		
	}
	

	public void ELEV(){																						    	
		
		// Higher on screen gives a larger value. The checks run top, linear, dead zone, bottom,
		// and each one overrides the one before.
		if(top){									
				elev = MAXVALUE;
																										
				if(speed==60){	
					elev = 191;
				}else if (speed==30){
					elev = 165;
				}
																															
		}
		if(strightY){
				// Linear map from centre y 486 (value 0) to 54 (value 255) in the example: middleY
				// 162 gives round(255*324/432) = 191.
				elev = Math.round(MAXVALUE*(middleY-bigDiamSubSmallR)/(smallR -bigDiamSubSmallR));
																															
				if(speed==60){
					// At speed 60 the same fraction is mapped onto 65..191 instead, so 0.75 gives
					// round(159.5) = 160.
					elev = Math.round((middleY-bigDiamSubSmallR)/(smallR -bigDiamSubSmallR)*(191-65)+65);		
				}else if (speed==30){
					elev = Math.round((165-90)*(middleY-bigDiamSubSmallR)/(smallR -bigDiamSubSmallR)+90);		
				}
		}
		if(stopY){
			elev = MIDVALUE;
		}
		if(bottom){
			elev = MINVALUE;
																																												
			if(speed==60){
				elev = 65;
			}else if (speed==30){
				elev = 90;
			}
		
		}
	}

	public static void setSpeed(int sp){
		speed = sp;
	}
					
	public void RUDD(){
		if(leftmax){
			rudd = MINVALUE;
		}
		if(strightX){
			// Left to right maps to 0..255: middleX 378 gives round(255*324/432) = 191.
			rudd = Math.round(MAXVALUE*(middleX-smallR)/(bigDiamSubSmallR-smallR));
		}
		if(stopX){
			rudd = MIDVALUE;
		}
		if(rightmax){
			rudd = MAXVALUE;
		}

	}
	
	public void THRO(){
		if(throtop){
			thro = MAXVALUE;
		}
		if(thromidle){
			// TB-TT is 378 in the example, so middleY 180 gives round(255*252/378) = 170.
			thro = Math.round(MAXVALUE*(TB-middleY)/(TB-TT));
		}
		if(stopThro){
			thro = MIDVALUE;
		}
		if(throbottom){
			thro = MINVALUE;
		}


		
	}
	
	public void AILE(){
		if(leftmax){
			if(speed==60){
				aile = 65;
			}else if (speed==30){
				aile = 90;
			}else {
				aile = MINVALUE;
			}
		}
		if(strightX){
			// aile follows the same fraction as RUDD, then speed 60 or 30 rescales it to 65..191
			// or 90..165.
			aile = Math.round(MAXVALUE*(middleX-smallR)/(bigDiamSubSmallR-smallR));
				
			if(speed==60){

				aile = Math.round((191-65)*(middleX-smallR)/(bigDiamSubSmallR-smallR)+65);
			}else if (speed==30){
					aile = Math.round((165-90)*(middleX-smallR)/(bigDiamSubSmallR-smallR)+90);					
			}
		}
		if(stopX){
			aile = MIDVALUE;
		}
		if(rightmax){
			if(speed==60){
				aile = 191;
			}else if (speed==30){
				aile = 165;
			}else {
				aile = MAXVALUE;
			}
		}

	}
	
	public void exitSld(){
		// Message 4 quits the worker looper; messages posted after that are not handled, so the
		// knob no longer moves.
		SldLoop.sendEmptyMessage(4);
	}
	
}
