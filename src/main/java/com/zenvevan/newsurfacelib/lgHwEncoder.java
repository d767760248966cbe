/*
 * Encodes frames drawn onto the encoder's input Surface into H.264 with the platform MediaCodec,
 * writes them to an MP4 file through MediaMuxer, and can also hand the raw stream to a callback.
 * The constructor configures and starts the codec, opens the muxer and launches a drain thread.
 * That thread pulls output buffers; when the output format is known it adds the muxer track and
 * passes SPS/PPS on, then writes each frame until end of stream. destroy() signals end of input,
 * waits for the thread to finish, then stops the codec and muxer.
 */
package com.zenvevan.newsurfacelib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 类专门为硬编码H264
 */
public class lgHwEncoder {
    private static final String TAG = "VideoEncoderCore";
    /**
     * At 30 frames per second with a 1-second I-frame interval, a key frame comes about every 30
     * frames; 8,000,000 bits per second is roughly 1 MB of video per second.
     */
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    private static final int FRAME_RATE = 30;               // 帧
    private static final int IFRAME_INTERVAL = 1;           // 1秒
    private static final int BIT_RATE = 8000000;            // 8Mbps码率

    private MediaCodec mVEncoder;                           //视频编码器
    private MediaMuxer mAVMuxer;                            //混合器
    private Surface mInputSurface;                          //编码器输入的画面
    private MediaCodec.BufferInfo mVBufferInfo;             //编码视频参数

    private lgEncoderThread lgEThread;                      //编码线程
    /**
     * 0 before start and after destroy, 1 once the constructor finishes, 2 once the muxer has been
     * started by the drain thread.
     */
    private int RecordState=0;                              //运行状态

    /**
     * The drain thread lowers this by one for each released output buffer while it is above zero;
     * nothing here raises it.
     */
    public int EncoderCount=0;
    private boolean IsBusy=false;
    /**
     * Callbacks run on the drain thread, not the caller's thread.
     */
    public  lgHwEncoderInterface Interface=null;
    /**
     * Non-positive sizes throw ArithmeticException; a null OutFile means no file, so output goes
     * only to Interface.
     */
    public lgHwEncoder(int Width, int Height, String OutFile) throws IOException {

        if((Width<=0) || (Height<=0)){
            throw new ArithmeticException("lgHwEncoder Error!");
        }

        mVBufferInfo = new MediaCodec.BufferInfo();

        //设置视频编码器
        MediaFormat mVMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, Width, Height);
        // Surface color format means frames arrive through the input Surface, so no input buffers
        // are ever queued.
        mVMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mVMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mVMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mVMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mVEncoder.configure(mVMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        //创建编码器输入Surface
        mInputSurface=mVEncoder.createInputSurface();
        // The input Surface has to be created after configure and before start, which is why start
        // comes here.
        mVEncoder.start();


        //创建合成文件
        if(OutFile!=null) {
            File saveFile = new File(OutFile);
            try {
                mAVMuxer = new MediaMuxer(saveFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                // The drain thread is not running yet, so the codec and Surface are released here
                // before rethrowing to leave nothing active.
                mVEncoder.stop(); mVEncoder.release(); mInputSurface.release();
                throw e;
            }
        }else{
            mAVMuxer =null;
        }

        //开启线程
        lgEThread=new lgEncoderThread();
        // Draining begins at once; RecordState turns 1 only after the thread is started.
        lgEThread.start();

        RecordState=1;
    }

    /**
     * 退出 清空处理
     */
    public void destroy() {
        // Signals end of input first, so the encoder emits the pending frames and then an
        // END_OF_STREAM buffer, which ends the loop in run() once all of them are written.
        EndOfInputStream();
        // Polls every 2 ms until run() sets IsRuning to -1; an interrupt ends the wait early.
        if (lgEThread!=null) {

            while (lgEThread.IsRuning>=0){
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

            // The codec is stopped only after the drain loop has ended, so dequeueOutputBuffer is
            // not called on a stopped codec.
            if (mVEncoder != null) {
                mVEncoder.stop();
                mVEncoder.release();
                mVEncoder = null;
            }

            if (mAVMuxer != null) {
                // A track index of -1 means the muxer was never started, and stopping an unstarted
                // MediaMuxer throws IllegalStateException.
                if(lgEThread.mTrackIndex != -1) {
                    mAVMuxer.stop();
                }
                mAVMuxer.release();
                mAVMuxer = null;
            }
            Log.d(TAG, "release:  mAVMuxer.release !");
        IsBusy=false;
        RecordState=0;
        lgEThread=null;
            mInputSurface=null;
            Log.d(TAG, "release: 释放编码器!");
    }
    /**
     * Valid for Surface input only; the codec then flushes pending frames and emits an
     * END_OF_STREAM buffer.
     */
    public  void EndOfInputStream(){
        if(mVEncoder!=null) {
            mVEncoder.signalEndOfInputStream();
        }
    }
    public int getRecordState(){
        return RecordState;
    }
    /**
     * All three methods are called on the drain thread.
     */
    public  interface  lgHwEncoderInterface{
        void lgHwEncoderH264(byte[] data,long pts,int Flag);
        void lgHwEncoderSpsPps(byte[] SPS,byte[] PPS,int width,int height);
        void lgHwEncoderStop();
    }
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * 线程定义
     */
    public class lgEncoderThread extends Thread {
        /**
         * 0 before run, 1 while draining, -1 after exit; volatile because destroy() polls it from
         * another thread.
         */
        public volatile int IsRuning=0;
        private int mTrackIndex=-1;
        private int countstate=100;
        @Override
        public void run() {
            Log.i(TAG, "run: 我开的线程");
            IsRuning=1;
            mTrackIndex = -1;
            // Legacy buffer array, refreshed when INFO_OUTPUT_BUFFERS_CHANGED is returned.
            ByteBuffer[] ebuffers =mVEncoder.getOutputBuffers ();

            while (IsRuning>0) {


                try {
                    // An interrupt leaves the loop but still reaches the stop callback below.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    break;
                }


                // Waits up to 5000 microseconds, i.e. 5 ms, for an encoded buffer.
                int VideoOutIndex =mVEncoder.dequeueOutputBuffer (mVBufferInfo, 5000);
                if(countstate!=VideoOutIndex){
                    countstate=VideoOutIndex;
                }
                if(VideoOutIndex<0){
                    if (VideoOutIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        //暂无输出数据
                    } else if (VideoOutIndex ==  MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        //编码后的数据缓冲区变化
                        ebuffers =mVEncoder.getOutputBuffers ();

                    }else if (VideoOutIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        //输出格式确定，可以开始写入数据
                        MediaFormat newFormat = mVEncoder.getOutputFormat ();
                        // The format change arrives before the first data buffer, so the track
                        // exists before any sample is written.
                        if (mAVMuxer != null) {
                            mTrackIndex = mAVMuxer.addTrack(newFormat);
                            mAVMuxer.start();
                            RecordState=2;
                        }
                        if(Interface!=null){
                            // For AVC, csd-0 holds the SPS and csd-1 the PPS.
                            ByteBuffer eSPS=newFormat.getByteBuffer("csd-0");
                            ByteBuffer ePPS=newFormat.getByteBuffer("csd-1");

                            byte[] data1 = new byte[eSPS.remaining()];
                            eSPS.get(data1);

                            byte[] data2 = new byte[ePPS.remaining()];
                            ePPS.get(data2);

                            Interface.lgHwEncoderSpsPps(data1,data2,newFormat.getInteger("width"),newFormat.getInteger("height"));
                        }
                    }


                }else {
                    ByteBuffer buf = ebuffers [VideoOutIndex];
                    if (buf == null) {
                        continue;
                    }
                    // Config data is delivered through the format's csd buffers, so zeroing the
                    // size keeps it out of the file and callback.
                    if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        mVBufferInfo.size = 0;
                    }

                    if (mVBufferInfo.size > 0) {
                        // Limits the buffer to the valid bytes of this frame.
                        buf.position (mVBufferInfo.offset);
                        buf.limit (mVBufferInfo.offset + mVBufferInfo.size);

                        if (mAVMuxer != null && mTrackIndex>=0) {

                            mAVMuxer.writeSampleData (mTrackIndex, buf, mVBufferInfo);
                        }
                        if(Interface!=null){
                            // Only exact flag values pass: a key frame that also carries
                            // END_OF_STREAM has flags 1|4 = 5 and is not forwarded.
                            if(mVBufferInfo.flags==MediaCodec.BUFFER_FLAG_KEY_FRAME || mVBufferInfo.flags==0){
                                // Rewinds to the offset so the copy starts at the first valid byte
                                // wherever the muxer left the position.
                                buf.position(mVBufferInfo.offset);
                                byte[] data = new byte[buf.remaining()];
                                buf.get(data);

                                Interface.lgHwEncoderH264(data,mVBufferInfo.presentationTimeUs,mVBufferInfo.flags);
                            }
                        }
                    }

                    // Buffers must go back to the codec, or it runs out of output buffers and
                    // stalls.
                    mVEncoder.releaseOutputBuffer (VideoOutIndex, false);

                    if(EncoderCount>0){
                        EncoderCount--;
                    }
                    // Checked after release so the final buffer is still returned to the codec.
                    if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }

            }


            if(Interface!=null) {
                Interface.lgHwEncoderStop();
            }
            Interface=null;
            // Set last, so destroy() stops the codec only after the stop callback has returned.
            IsRuning=-1;
            Log.i(TAG, "run: 我的线程退出了 "+IsRuning);
        }
    }
}
