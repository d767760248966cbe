/*
 * Turns accelerometer tilt into two stick channels, writing values from 0 to 255, centered on 128,
 * to AirSld.aile and AirSld.elev. It also moves the stick dot of whichever of StartActivity's two
 * AirSld views is in mode 1. startGravity marks both views as tilt-driven and registers for sensor
 * events; stopGravity unregisters, recenters the channels and dots, and clears that mark. The
 * static speed narrows the output: 60 or 30 give a smaller span around 128, and any other value
 * gives the full range.
 */
package com.garravex.myview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.garravex.activity.MyApplication;
import com.garravex.activity.StartActivity;

//重力传感器控制遥控器类
public class Accelerate implements SensorEventListener 
{
	private SensorManager mSensorManager;
	private Sensor asensor;
	//控制X的正负角度最大值
	private int MAX_ANGLE;
	private int left_right;//偏转的角度对应的摇杆的X坐标
	private int forword_back;//偏转的角度对应的摇杆的Y坐标
	private float size;//大圆形的宽或高
	private float middle;//中间值
	private static int speed;//速度
	private boolean endacc;
	/**
	 * These views are read from StartActivity when the object is built, so both must exist first;
	 * the constructor dereferences show1 right away.
	 */
	AirSld show1 = StartActivity.show1;//获取摇杆视图对象1
	AirSld show2 = StartActivity.show2;//获取摇杆视图对象2
	
	
	@SuppressWarnings("static-access")
	public Accelerate(Context context)
	{
		//获取系统服务
		mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		//获取传感器类型
		asensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器
		// Without an accelerometer only a toast is shown, and construction goes on with a null
		// sensor.
		if(asensor==null)//为空则提醒手机无该传感器
		{
			Toast.makeText(context, "No sensor, can not control!",Toast.LENGTH_LONG).show();
		}
		
		// Tilt readings beyond plus or minus 7 clamp to the stick ends, readings from 1 to 7 in
		// size scale linearly, and readings under 1 in size give the center.
		MAX_ANGLE=7;
		left_right=128;
		forword_back=128;
		size=MyApplication.height/2;
		// Used by stopGravity to recenter the dots, while onSensorChanged computes its own center
		// from size instead.
		middle=(show1.airsize-show1.radius)/2.0F;

	}
	
	
	//设置油门大小
	public static void setSpeed(int th)
	{
		speed = th;
	}
	
	public void startGravity()
	{
		// Cleared here and set by stopGravity, so onSensorChanged ignores any event once stopping
		// has begun.
		endacc = false;
		show1.gravitytof = true;
		show2.gravitytof = true;
		 mSensorManager.registerListener(this,asensor,SensorManager.SENSOR_DELAY_GAME);//注册加速度监听传感器
	}
	
	public void stopGravity()
	{
		endacc = true;
		mSensorManager.unregisterListener(this);//注销传感器
		AirSld.aile = 128;
		AirSld.elev = 128;
		if(show1.mode==1)
		{
			show1.currentY=middle;
			show1.currentX=middle;
			show1.postInvalidate();
		}
		if(show2.mode==1)
		{
			show2.currentY=middle;
			show2.currentX=middle;
			show2.postInvalidate();
		}
		show1.gravitytof = false;
		show2.gravitytof = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor,//传感器设备精度改变时被调用
			int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) //传感器状态或者数值改变时被调用
	{
		   float[] values=event.values;
		   int sensorType=event.sensor.getType();//获取传感器类型
		   switch(sensorType)
		   {
		    case Sensor.TYPE_ACCELEROMETER:
		      if(!endacc)
		      {
			    // values[0] drives forward and back, and values[1] drives left and right.
			    float fba=values[0];//前后倾斜值
		        float lra=values[1];//左右倾斜值
		        float middle=(size-show1.radius)/2;//最中间值
		        float x=middle;//左右坐标
		        float y=middle;//上下坐标
		        
		        if(lra<-MAX_ANGLE)//最左边范围
		        {
		        	x=0;
		        	left_right = 0;//偏转的角度对应的摇杆的X坐标
		        	if(speed == 60)
		        		left_right = 65;
		        	else if(speed == 30)
		        		left_right = 90;
		        }
		        else if(lra<=-1&&lra>=-MAX_ANGLE)//接近中间时
		        {
		        	// At lra -4 with full range, x is 3/6 of middle and left_right is 128*3/6 =
		        	// 64; at speed 60 it is 63*3/6+65 = 96.5, cast to 96.
		        	x=((lra+MAX_ANGLE)/(MAX_ANGLE-1))*middle;
		        	left_right = (int) ((128*(lra+MAX_ANGLE))/(MAX_ANGLE-1));
		        	if(speed == 60)
		        		left_right = (int) ((63*(lra+MAX_ANGLE))/(MAX_ANGLE-1)+65);
		        	else if(speed == 30)
		        		left_right = (int) ((38*(lra+MAX_ANGLE))/(MAX_ANGLE-1)+90);
		        }
		        else if(-1<lra&&lra<1)//正中间时,左右偏转角度在-1到1之间
		        {
		        	x=middle;
		        	left_right = 128;
		        }
		        else if(lra>=1&&lra<=MAX_ANGLE)//接近最右边时
		        {
		        	x=(lra-1)/(MAX_ANGLE-1)*middle+middle;
		        	// At lra 4, left_right is 127*3/6+128 = 191.5, cast to 191, and x is 1.5 times
		        	// middle.
		        	left_right = (int) ((127*(lra-1))/(MAX_ANGLE-1)+128);
		        	if(speed == 60)
		        		left_right = (int) ((63*(lra-1))/(MAX_ANGLE-1)+128);
		        	else if(speed == 30)
		        		left_right = (int) ((37*(lra-1))/(MAX_ANGLE-1)+128);
		        }
		        else if(lra>MAX_ANGLE)//最右边
		        {
		        	x=2*middle;
		        	left_right = 255;
		        	if(speed == 60)
		        		left_right = 191;
		        	else if(speed == 30)
		        		left_right = 165;
		        }
		        
		        
		        
		        // Forward and back are inverted: a negative reading gives a high value, up to 255,
		        // and a positive one gives a low value, down to 0.
		        if(fba<-MAX_ANGLE)//最前边范围
		        {
		        	y=0;
		        	forword_back = 255;//偏转的角度对应的摇杆的Y坐标
		        	if(speed == 60)
		        		forword_back = 191;
		        	else if(speed == 30)
		        		forword_back = 165;
		        }
		        else if(fba<=-1&&fba>=-MAX_ANGLE)//接近中间时
		        {
		        	y=((fba+MAX_ANGLE)/(MAX_ANGLE-1))*middle;
		        	// At fba -4, forword_back is 127*(-3)/(-6)+128 = 191.5, cast to 191, while y
		        	// is half of middle.
		        	forword_back = (int) ((127*(fba+1))/(1-MAX_ANGLE)+128);
		        	if(speed == 60)
		        		forword_back = (int) ((63*(fba+1))/(1-MAX_ANGLE)+128);
		        	else if(speed == 30)
		        		forword_back = (int) ((37*(fba+1))/(1-MAX_ANGLE)+128);
		        }
		        else if(-1<fba&&fba<1)//正中间时,前后偏转角度在-1到1之间
		        {
		        	y=middle;
		        	forword_back = 128;
		        }
		        else if(fba>=1&&fba<=MAX_ANGLE)//接近最后边时
		        {
		        	y=(fba-1)/(MAX_ANGLE-1)*middle+middle;
		        	// At fba 4, forword_back is 128*(-3)/6+128 = 64.
		        	forword_back = (int) ((128*(1-fba))/(MAX_ANGLE-1)+128);
		        	if(speed == 60)
		        		forword_back = (int) ((63*(1-fba))/(MAX_ANGLE-1)+128);
		        	else if(speed == 30)
		        		forword_back = (int) ((38*(1-fba))/(MAX_ANGLE-1)+128);
		        }
		        else if(fba>MAX_ANGLE)//最后边
		        {
		        	y=2*middle;
		        	forword_back = 0;
		        	if(speed == 60)
		        		forword_back = 65;
		        	else if(speed == 30)
		        		forword_back = 90;
		        }
		        
		        //赋值给升降舵和副翼
		        AirSld.elev = forword_back;
		        AirSld.aile = left_right;
		        
	    	   
		        // Only views in mode 1 follow the tilt, and postInvalidate schedules their redraw.
		        if(show1.mode==1)
		    	{
		    		show1.currentX=x;
		    		show1.currentY=y;
		    		show1.postInvalidate();
		    	}
	    	    if(show2.mode==1)
	    	    {
	    	    	show2.currentX=x;
		    		show2.currentY=y;
		    		show2.postInvalidate();
	    	    }
		      }
		      break;
		    default:
		      break;
	        }	
    }

}
