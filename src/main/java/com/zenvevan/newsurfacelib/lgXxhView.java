/*
 * A SurfaceView that shows YUV frames or a bitmap on its window through an EGL window surface and
 * a rectangle shader program, and can also render each YUV frame into a hardware encoder's input
 * surface for recording. Frames come either from a Wi-Fi stream through the public doFrame, or
 * from the device camera's YV12 preview through onPreviewFrame; DrawModel decides which of the two
 * reaches the screen, and the bitmap is the fallback image. The holder callbacks create and drop
 * the window surface and program and set IsReady, which every draw path checks first. Drawing,
 * camera changes and encoder start and stop all synchronize on the view object, so a frame is
 * never drawn while the surface or encoder it uses is being replaced.
 */
package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgProgram.lgRectangle;
import com.garravex.R;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * Implements the holder callback to follow the window surface's life, and the camera preview
 * callback to receive camera frames as byte arrays.
 */
public class lgXxhView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    private static final String TAG = "lgXxhView";
    //--------------------------------------------
    public boolean      EnableVR = false;
    /**
     * Copied into RectProgram.Mirror before every draw; setMirror stores it and redraws the
     * current content at once.
     */
    public  int         Mirror = 0;
    //--------------------------------------------
    private boolean     IsReady=false;
    Context             mContext=null;
    private Bitmap      mBitmap=null;
    /**
     * The stream doFrame returns unless this is 1 and the camera doFrame returns unless it is 0,
     * so only one source is shown at a time; doFrame(Bitmap) ignores it.
     */
    public int          DrawModel=1;/* 1 视频流/图片模式，0 摄像头模式*/
    //--------------------------------------------
    private lgSize      glYUVSize=new lgSize();/*最近一帧YUV图像的尺寸*/

    /**
     * The Y plane holds at most 4,000,000 bytes, for example 2000x2000, and U and V a quarter of
     * that each; fitsYUV rejects a frame before any put that would overflow these.
     */
    private ByteBuffer  glYBuffer=ByteBuffer.allocateDirect(2000*2000);
    private ByteBuffer  glUBuffer=ByteBuffer.allocateDirect(1000*1000);
    private ByteBuffer  glVBuffer=ByteBuffer.allocateDirect(1000*1000);

    /**
     * Becomes null when eglInit fails or after destroy; surfaceCreated and surfaceChanged do
     * nothing then.
     */
    private lgEglEnv    EglEnv=new lgEglEnv();
    private EGLSurface  mWindowSurface=null;
    private lgRectangle RectProgram=null;
    private lgSize      WinSize=new lgSize();

    private SurfaceHolder mHolder = null;
    //---------------------------------------------
    public  int CameraIsBusy=0;/*摄像头占用计数，打开时置10，每帧减1，0表示空闲*/
    public  Camera mCamera=null;
    SurfaceTexture surfaceTexture=null;
    /////////////////////////////////////////////
    private int mOffscreenTid=-1;
	private int mFramebuffer=-1;
	private int mDepthBuffer=-1;
    /////////////////////////////////////////////
	lgHwEncoder mHwEncoder=null;
	private EGLSurface mHwEncoderSerface=null;
    /**
     * A value of 0 means no frame has been recorded yet; the first encoded frame stores its own
     * time here.
     */
    private long StartRecTimeNs;/*开始录制的时间*/
    private long DurRecTimeNs;//录像一共走过了多少时间ns
	/**
	 * Viewport size used when drawing into the encoder surface; 0 when no encoder is active.
	 */
	private int RecWidth=0;/*录像的尺寸*/
	private int RecHeight=0;
    /////////////////////////////////////////////
    public lgXxhView(Context context)
    {
        super(context);
        init(context);
    }

    public lgXxhView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * If eglInit returns nonzero, EglEnv is nulled and the method returns before the holder
     * callback is registered, so surfaceCreated never runs and the view never becomes ready.
     */
    private void init(Context ctx)
    {
        if(EglEnv.eglInit()!=0) {
            EglEnv=null;
            return;
        }
        //获取SurfaceHolder并注册回调
        mHolder = getHolder();
        mHolder.addCallback(this);
        // This decoded resource is what surfaceCreated draws first and what setMirror and
        // setEnableVR redraw when the program is in bitmap mode.
        mBitmap=BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.bg);
        mContext=ctx;

        glYBuffer.order(ByteOrder.nativeOrder());
        glUBuffer.order(ByteOrder.nativeOrder());
        glVBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * Releases the recorder, the camera, the buffers, the EGL surface and environment, and the
     * program; with IsReady false, the draw paths return before touching the released buffers.
     */
    public void destroy()
    {
        synchronized (this)
        {
            // Recording is stopped before the EGL environment goes away, because the encoder's
            // surface was created from that environment. The camera and its texture go too.
            stopRecord();
            camerasClose();
            IsReady=false;
            mContext=null;
            mBitmap=null;

            glYUVSize=null;
            WinSize=null;
            if(glYBuffer!=null) {glYBuffer.clear();glYBuffer=null;}
            if(glUBuffer!=null) { glUBuffer.clear();glUBuffer=null;}
            if(glVBuffer!=null) { glVBuffer.clear();glVBuffer=null;}

            if(EglEnv!=null)
            {
                // The window surface belongs to this environment, so it is destroyed before the
                // environment itself.
                EglEnv.destroySurface(mWindowSurface);
                EglEnv.destroy();
                EglEnv = null;
            }
            if(RectProgram!=null)
            {
                RectProgram.destroy();
                RectProgram=null;
            }
            Log.i(TAG, "destroy: 释放 lgXxhView !");
        }
    }

    /*打开摄像头,返回0表示摄像头打开成功并使用摄像头数据显示,其他值表示显示bitmap资源的图片;*/
    public int camerasPlay(int Id)
    {
        // Stays -1 unless a camera is opened and its preview started.
        int ret=-1;
        if(CameraIsBusy!=0) return -1;
        // The busy count is set before the lock is taken, so a second call arriving meanwhile is
        // refused. It only returns to 0 after ten preview frames, through camerasClose or when the
        // camera cannot be opened, and until then camerasPlay returns -1.
        CameraIsBusy=10;

        synchronized (this)
        {
            // Any previous camera and texture are released first, so calling again with another Id
            // switches cameras instead of holding two.
            if(mCamera!=null)
            {
                {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
            if(surfaceTexture!=null)
            {
                surfaceTexture.release();
                surfaceTexture=null;
            }
            try
            {
                // Camera.open throws when the camera cannot be opened, for example when it is in
                // use; the exception is logged and mCamera stays null, which leads to the fallback
                // branch below.
                mCamera = Camera.open(Id);
            }catch (Exception e)
            {
                Log.e(TAG, "创建相机失败");
            }
            if(mCamera==null)
            {
                // On failure the view returns to stream or image mode and frees the busy count at
                // once, so the caller can retry.
                DrawModel=1;
                CameraIsBusy=0;
            }
            else
            {
                Camera.Parameters cps = mCamera.getParameters();
                Camera.CameraInfo cif =new Camera.CameraInfo();
                int i;
                for (i = 0; i < Camera.getNumberOfCameras(); ++i)
                    Camera.getCameraInfo(i, cif);//相机的前后位置

                List<Camera.Size> s=cps.getSupportedPreviewSizes();
                if(s.size()>1)
                {
                    Iterator<Camera.Size> it = s.iterator();
                    while (it.hasNext())
                    {
                        Camera.Size psize = it.next();
                    }
                }
                cps.setPictureFormat(ImageFormat.JPEG);
                // Sizes the camera does not list would make setParameters throw; the camera's own
                // size is kept then, and onPreviewFrame reads whatever size is in use.
                if(cps.getSupportedPictureSizes().contains(mCamera.new Size(640, 480))) cps.setPictureSize(640, 480);
                // At 320x240 the Y plane is 76,800 bytes and each chroma plane 19,200, well inside
                // the buffer capacities.
                if(s.contains(mCamera.new Size(320, 240))) cps.setPreviewSize(320, 240);
                // YV12 stores the full Y plane, then the V plane, then the U plane, which is why
                // the camera doFrame copies V before U.
                cps.setPreviewFormat(ImageFormat.YV12);/*预览格式YV12*/
                mCamera.setParameters(cps);

                // The preview needs a target to run; the frames that get drawn come from the
                // callback's byte array, not from this texture.
                surfaceTexture=new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                try {
                    mCamera.setPreviewTexture(surfaceTexture);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each preview frame now arrives in onPreviewFrame, which draws it and counts
                // CameraIsBusy down.
                mCamera.setPreviewCallback(this );
                mCamera.startPreview();
                DrawModel=0;
                ret=0;
            }
        }
        return ret;
    }
    /**
     * Stops the preview, releases the camera and its texture, switches back to DrawModel 1 and
     * clears the busy count so camerasPlay can be called again.
     */
    public void camerasClose()
    {
        synchronized (this)
        {
            DrawModel=1;
            if(mCamera!=null)
            {
                {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
            if(surfaceTexture!=null)
            {
                surfaceTexture.release();
                surfaceTexture=null;
            }
            CameraIsBusy=0;
        }
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        synchronized (this)
        {
            try {
                if(DrawModel==0)
                {
                    if(camera!=null && camera.getParameters()!=null)
                    {
                        Camera.Size previewSize = camera.getParameters().getPreviewSize();
                        if(previewSize.height>0 && previewSize.width>0) doFrame(previewSize.width,previewSize.height,data);
                        // After ten frames the count reaches 0, and from then on camerasPlay may
                        // be called again.
                        if(CameraIsBusy>0) CameraIsBusy--;
                    }
                }
            }catch (Exception e){ e.printStackTrace();}
        }
    }

	/**
	 * Draws one frame of the stream, whose data holds a full Y plane followed by U and then V
	 * planes a quarter of its size. For 640x480: Y takes bytes 0 to 307,199, U takes 76,800 bytes
	 * from 307,200, V takes 76,800 bytes from 384,000, and the data must be at least 460,800
	 * bytes.
	 */
	public void doFrame(LogicWiFi.lgFrameInFo finfo, byte[] dataBufUVY)
    {
        // Checked before taking the lock, so stream frames that arrive in camera mode return
        // without waiting for a camera draw.
        if(DrawModel!=1) return;/*摄像头模式，不显示视频流数据*/
        synchronized (this)
        {
            if(finfo==null ||dataBufUVY == null) return;
            int w=finfo.Width;
            int h=finfo.Height;
            if(IsReady==false || mWindowSurface == null || RectProgram == null || w < 0 || h < 0 || !fitsYUV(w, h, dataBufUVY.length)) return;

            int yPixels=w * h;
            int uvPixels= yPixels/ 4;
            glYUVSize.set(w, h);//记下要刷新的区域
            // clear resets each position to 0, so every put writes its plane from the start of the
            // buffer.
            glYBuffer.clear();
            glUBuffer.clear();
            glVBuffer.clear();
            //拷贝Y、U、V分量
            glYBuffer.put(dataBufUVY, 0, yPixels);
            glUBuffer.put(dataBufUVY,yPixels, uvPixels);
            glVBuffer.put(dataBufUVY,yPixels+uvPixels, uvPixels);

            //开始更新纹理数据
            {

                // The encoder pass uses this full-width, unshifted layout whatever EnableVR says;
                // the window pass sets its own values below.
                RectProgram.ScaleFit = 0;
                RectProgram.lgScaleX = 1;
                RectProgram.MoveX = 0;
                RectProgram.Mirror =Mirror;

    //------------------------------------------
                //录像
                if(mHwEncoder!=null && mHwEncoder.getRecordState()>0 && mHwEncoder.EncoderCount<4)
                {
                    // The recording clock starts at the first encoded frame, and DurRecTimeNs
                    // grows with each one after it; getRecTimeMs reads it.
                    long nowtime = System.nanoTime();
                    if(StartRecTimeNs==0) StartRecTimeNs = nowtime;
                    DurRecTimeNs = (nowtime - StartRecTimeNs);

                    // If the encoder surface cannot be made current, the method returns here and
                    // this frame is not shown on the window either.
                    if(EglEnv.makeCurrent(mHwEncoderSerface)==false) return ;

                    // The viewport matches the recording size, not the window size.
                    GLES20.glViewport(0, 0, RecWidth,RecHeight);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    if(RectProgram!=null) RectProgram.drawSelf(glYBuffer,glUBuffer,glVBuffer,w,h);
                    // Swapping the encoder surface hands the finished frame to the encoder's
                    // input.
                    EglEnv.swapBuffers(mHwEncoderSerface);
                    ///////////////////////////////////////////////////////////////////////////////////////
                    mHwEncoder.EncoderCount++;
                }
    //------------------------------------------
                //显示

                if (EglEnv.makeCurrent(mWindowSurface))
                {

                    // Binding framebuffer 0 sends drawing to the window surface and not to an
                    // offscreen framebuffer.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    // The viewport is read from the window surface on every frame, so a resize
                    // takes effect with the next frame.
                    GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    RectProgram.ScaleFit = 0;
                    RectProgram.lgScaleX = 1;
                    RectProgram.MoveX = 0;
                    RectProgram.lgScaleY = 1;

                    if (EnableVR)
                    {
                        RectProgram.ScaleFit = 2;
                        RectProgram.lgScaleX = 0.5f;
                        RectProgram.MoveX = -0.25f;
                        RectProgram.lgScaleY = 0.7f;
                    }
                    // With VR on, this draws the left half of the pair; the second call below
                    // moves the same image to the right.
                    RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);

                    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

                    if (EnableVR)
                    {
                        RectProgram.MoveX = 0.25f;
                        RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);
                    }
                    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                    ///////////////////////////////////////////////////////////////////////////////////////
                    EglEnv.swapBuffers(mWindowSurface);
                }
            }
        }

    }
    /*摄像头，显示图像*/
    private void doFrame(int w,int h,byte[] dataBufUVY)
    {
        // Draws one camera frame; the checks mirror the stream path, with the chroma planes read
        // in YV12 order.
        if(DrawModel!=0) return;/*不是摄像头模式，不显示*/
        synchronized (this)
        {
            if(dataBufUVY == null ||IsReady==false || mWindowSurface == null || RectProgram == null || w < 0 || h < 0) return;
            if(!fitsYUV(w, h, dataBufUVY.length)) return;
            glYUVSize.set(w, h);//记下要刷新的区域

            glYBuffer.clear();
            glUBuffer.clear();
            glVBuffer.clear();
            //拷贝Y、U、V分量
            glYBuffer.put(dataBufUVY, 0, (w * h));
            //摄像头Y  V U
            glVBuffer.put(dataBufUVY, (w * h), (w * h / 4));
            // U follows V, at five quarters of the Y size. For 320x240: V is read from 76,800 for
            // 19,200 bytes and U from 96,000 for 19,200, for 115,200 bytes in all.
            glUBuffer.put(dataBufUVY, (w * h * 5 / 4), (w * h / 4));
            //开始更新纹理数据
            {
                RectProgram.ScaleFit = 0;
                RectProgram.lgScaleX = 1;
                RectProgram.MoveX = 0;
                RectProgram.Mirror =Mirror;

                //------------------------------------------
                //录像
                if(mHwEncoder!=null && mHwEncoder.getRecordState()>0 && mHwEncoder.EncoderCount<4)
                {
                    long nowtime = System.nanoTime();
                    if(StartRecTimeNs==0) StartRecTimeNs = nowtime;
                    DurRecTimeNs = (nowtime - StartRecTimeNs);

                    if(EglEnv.makeCurrent(mHwEncoderSerface)==false) return ;

                    GLES20.glViewport(0, 0, RecWidth,RecHeight);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    if(RectProgram!=null) RectProgram.drawSelf(glYBuffer,glUBuffer,glVBuffer,w,h);
                    EglEnv.swapBuffers(mHwEncoderSerface);
                    ///////////////////////////////////////////////////////////////////////////////////////
                    mHwEncoder.EncoderCount++;
                }
                //------------------------------------------
                //显示

                if (EglEnv.makeCurrent(mWindowSurface))
                {

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    RectProgram.ScaleFit = 0;
                    RectProgram.lgScaleX = 1;
                    RectProgram.MoveX = 0;
                    RectProgram.lgScaleY = 1;

                    if (EnableVR)
                    {
                        RectProgram.ScaleFit = 2;
                        RectProgram.lgScaleX = 0.5f;
                        RectProgram.MoveX = -0.25f;
                        RectProgram.lgScaleY = 0.7f;
                    }
                    RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);

                    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

                    if (EnableVR)
                    {
                        RectProgram.MoveX = 0.25f;
                        RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer, w, h);
                    }
                    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                    ///////////////////////////////////////////////////////////////////////////////////////
                    EglEnv.swapBuffers(mWindowSurface);
                }
            }
        }
    }

    /*检查YUV帧尺寸是否在缓冲区容量和数据长度之内*/
    private boolean fitsYUV(int w, int h, int dataLen)
    {
        // Sizes are multiplied as longs, so a product above the int range, such as 50000x50000,
        // fails the checks instead of wrapping. The data must hold one and a half times the Y
        // size; 640x480 needs 460,800 bytes.
        long yLen = (long) w * (long) h;
        long uvLen = yLen / 4;
        return yLen <= glYBuffer.capacity()
                && uvLen <= glUBuffer.capacity()
                && uvLen <= glVBuffer.capacity()
                && yLen + yLen / 4 + uvLen <= dataLen;
    }

    /**
     * Stores the flag and redraws at once: drawSelf mode 1 redraws mBitmap, and mode 2 redraws the
     * YUV planes last copied, at glYUVSize. Does nothing before a program exists.
     */
    public void setEnableVR(boolean mode)
    {
        if(RectProgram==null) return ;
        EnableVR=mode;
        if(RectProgram.getDrawSelfMode()==1) doFrame(mBitmap);
        else if(RectProgram.getDrawSelfMode()==2) upDataDrawSelf(glYBuffer,glUBuffer,glVBuffer,glYUVSize.w,glYUVSize.h);
    }
    public void setMirror(int mirror)
    {
        if(RectProgram==null) return ;
        Mirror=mirror;

        if(RectProgram.getDrawSelfMode()==1) doFrame(mBitmap);
        else if(RectProgram.getDrawSelfMode()==2) upDataDrawSelf(glYBuffer,glUBuffer,glVBuffer,glYUVSize.w,glYUVSize.h);
    }
    /**
     * Redraws planes already in the buffers onto the window only, without touching the encoder;
     * sizes below 1 are refused.
     */
    private void upDataDrawSelf(Buffer dataBufY,Buffer dataBufU,Buffer dataBufV,int w,int h)
    {
        synchronized (this)
        {
            if(dataBufY == null || dataBufU == null || dataBufV == null || IsReady==false || mWindowSurface == null || RectProgram == null || w < 1 || h < 1) return;
            if (EglEnv.makeCurrent(mWindowSurface))
            {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
                GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

                RectProgram.ScaleFit = 0;
                RectProgram.lgScaleX = 1;
                RectProgram.MoveX = 0;
                RectProgram.lgScaleY = 1;

                if(EnableVR)
                {
                    RectProgram.ScaleFit=2;
                    RectProgram.lgScaleX=0.5f;
                    RectProgram.MoveX=-0.25f;
                    RectProgram.lgScaleY=0.7f;
                }
                RectProgram.Mirror=Mirror;
                RectProgram.drawSelf(dataBufY,dataBufU,dataBufV,w,h);
                /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                if(EnableVR)
                {
                    RectProgram.MoveX=0.25f;
                    RectProgram.drawSelf(dataBufY,dataBufU,dataBufV,w,h);
                }
                /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                EglEnv.swapBuffers(mWindowSurface);//显示
            }
        }
    }

    /**
     * Draws a bitmap onto the window whatever DrawModel is, as long as the surface and program are
     * ready; nothing is sent to the encoder.
     */
    public void doFrame(Bitmap bitmap)
    {
        synchronized (this)
        {
            if(bitmap == null || IsReady==false || mWindowSurface == null || RectProgram == null ) return;
            if (EglEnv.makeCurrent(mWindowSurface))
            {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
                GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

                RectProgram.ScaleFit = 0;
                RectProgram.lgScaleX = 1;
                RectProgram.MoveX = 0;
                RectProgram.lgScaleY = 1;

                if(EnableVR)
                {
                    RectProgram.ScaleFit=2;
                    RectProgram.lgScaleX=0.5f;
                    RectProgram.MoveX=-0.25f;
                    RectProgram.lgScaleY=0.7f;
                }
                RectProgram.Mirror=Mirror;
                RectProgram.drawSelf(bitmap);

                /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                if(EnableVR)
                {
                    RectProgram.MoveX=0.25f;
                    RectProgram.drawSelf(bitmap);
                }
                /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                EglEnv.swapBuffers(mWindowSurface);//显示
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        if(EglEnv!=null)
        {
            mWindowSurface = EglEnv.createWindowSurface(surfaceHolder);
            if (EglEnv.makeCurrent(mWindowSurface) ==true)
            {
                if(RectProgram!=null) RectProgram.destroy();
                RectProgram =new lgRectangle(null);
                IsReady = true;
                // The fallback image is shown at once, so the window is not left blank before the
                // first frame.
                doFrame(mBitmap);
                Log.i(TAG, "surfaceCreated" + " 创建------");
            }
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h)
    {
        if(EglEnv!=null)
        {
            Log.i(TAG, "surfaceCreated: 设置窗口:w="+w+"  h="+h);
            //设置屏幕显示范围
            GLES20.glViewport(0, 0, w, h);
            WinSize.set(w,h);
            RectProgram.ViewSizeChanged(w,h);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Draws stop until surfaceCreated gives a new window surface and program.
        synchronized (this)
        {
            IsReady=false;
            // The EGL window surface is released while the lock keeps any draw from using it.
            if(EglEnv!=null) EglEnv.destroySurface(mWindowSurface);
            mWindowSurface=null;
        }
    }
    /**
     * Builds an offscreen target of this size: an RGBA texture as the colour attachment and a
     * 16-bit depth renderbuffer, both attached to a new framebuffer. Throws RuntimeException if
     * the framebuffer is not complete, and rebinds framebuffer 0 before returning.
     */
    private void createdFramebuffer(int width,int height)
    {
    	int[] temp = new int[1];
		GLES20.glGenTextures(1, temp, 0);
		mOffscreenTid = temp[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOffscreenTid);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
			0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		GLES20.glGenFramebuffers(1, temp, 0);
		mFramebuffer = temp[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);

		GLES20.glGenRenderbuffers(1, temp, 0);
		mDepthBuffer = temp[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthBuffer);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16, width, height);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mDepthBuffer);
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, mOffscreenTid, 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE)
			throw new RuntimeException("Framebuffer not complete, status=" + status);
	
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
    /**
     * Deletes whichever of the three objects exist and marks each as -1, so calling it twice does
     * nothing the second time.
     */
    private void destroyFramebuffer()
    {
        int[] temp=new int[1];
        if(mOffscreenTid>0)
        {
        	temp[0] = mOffscreenTid;
        	GLES20.glDeleteTextures(1,temp,0);
        	mOffscreenTid = -1;
        }
        if(mFramebuffer>0)
        {
        	temp[0] = mFramebuffer;
        	GLES20.glDeleteFramebuffers(1,temp,0);
        	mFramebuffer = -1;
        }
        if(mDepthBuffer>0)
        {
        	temp[0] = mDepthBuffer;
        	GLES20.glDeleteRenderbuffers(1,temp,0);
        	mDepthBuffer = -1;
        }
    }
    /**
     * Has effect only while an encoder exists; startHwEncoder sets the interface itself.
     */
    public  void setHwEncoderInterface(lgHwEncoder.lgHwEncoderInterface Interface)
    {
        if(mHwEncoder==null) return ;
        mHwEncoder.Interface=Interface;
    }
    /**
     * This returns -1 when an encoder already exists or the surface is not ready, -2 when the
     * encoder or its EGL surface cannot be created, and 0 on success. Unlike startRecord, it
     * passes a null path and does not reset the recording clock.
     */
    public synchronized int startHwEncoder(int videoWidth, int videoHeight,lgHwEncoder.lgHwEncoderInterface Interface/*接口*/)
    {
        int ret=-1;
        if(mHwEncoder!=null || IsReady==false) return ret;
        ret=-2;

        try {
            mHwEncoder=new lgHwEncoder(videoWidth,videoHeight,null);
        } catch (IOException e) {
            e.printStackTrace();
            if(mHwEncoder!=null) mHwEncoder=null;
            return ret;
        }
        RecWidth=videoWidth;
        RecHeight=videoHeight;
        mHwEncoder.Interface=Interface;//设置接口
        ret=0;
        // The encoder's input surface is wrapped as an EGL window surface, so the draw paths can
        // render into it like a second window.
        mHwEncoderSerface = EglEnv.createWindowSurface(mHwEncoder.getInputSurface());
        // On failure the encoder just created is released through stopHwEncoder, so a later start
        // is not refused.
        if(mHwEncoderSerface==null) {stopHwEncoder();return -2;}
		{
			Log.i("FboSurfaceCreated", "开始编码");
		}
        return ret;
    }
    /**
     * Releases the encoder and its EGL surface and clears the recording size; unlike stopRecord,
     * it leaves the recording clock as it is.
     */
    public void stopHwEncoder()
    {
        synchronized (this)
        {
            if(mHwEncoder!=null)
            {
                mHwEncoder.destroy();
                mHwEncoder=null;
                EglEnv.destroySurface(mHwEncoderSerface);
                mHwEncoderSerface=null;
                RecWidth=0;
                RecHeight=0;
                Log.e(TAG, "停止编码!");
            }
        }
    }
    //录像已进行的时长(ms)
    public long getRecTimeMs()
    {
    	// Converts nanoseconds to milliseconds, so 2,500,000,000 ns gives 2500; it stays 0 until
    	// the first recorded frame is drawn.
    	return DurRecTimeNs/1000000;
    }
    /**
     * Returns -1 if an encoder exists or the window is not ready, -2 if the encoder or its surface
     * cannot be created, and 0 when frames will be recorded to Path.
     */
    public synchronized int startRecord(int videoWidth, int videoHeight,String Path/*路径文件名称*/)
    {
        int ret=-1;
        if(mHwEncoder!=null || IsReady==false) return ret;
        ret=-2;
        // Resetting the clock makes the next encoded frame the start of timing.
        StartRecTimeNs=0;
        DurRecTimeNs =0;

        try {
            mHwEncoder=new lgHwEncoder(videoWidth,videoHeight,Path);
        } catch (IOException e) {
            e.printStackTrace();
            if(mHwEncoder!=null) mHwEncoder=null;
            return ret;
        }
        RecWidth=videoWidth;
        RecHeight=videoHeight;


        ret=0;
        mHwEncoderSerface = EglEnv.createWindowSurface(mHwEncoder.getInputSurface());
        // stopRecord releases the encoder so that a later startRecord is not refused.
        if(mHwEncoderSerface==null) {stopRecord();return -2;}
		{
			Log.i("FboSurfaceCreated", "开始录像 Path: " + Path);
		}

        return ret;
    }

    /**
     * Releases the encoder and its EGL surface, then resets the clock and the recording size; with
     * no encoder it does nothing.
     */
    public void stopRecord()
    {
        synchronized (this)
        {
            if(mHwEncoder!=null)
            {
                mHwEncoder.destroy();
                mHwEncoder=null;
                EglEnv.destroySurface(mHwEncoderSerface);
                mHwEncoderSerface=null;
                StartRecTimeNs=0;
                DurRecTimeNs =0;
                RecWidth=0;
                RecHeight=0;
                Log.d(TAG, "停止录像!");
            }
        }
    }
    //----------------------------------------------------------------------------------------
    public class lgSize
    {
        int w=0;
        int h=0;
        public void set(int wl,int hl)
        {
            w=wl;
            h=hl;
        }
    }

}
