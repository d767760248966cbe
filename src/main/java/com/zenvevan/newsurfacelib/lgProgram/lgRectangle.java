/*
 * Renders one image per call onto a full-view quad with OpenGL ES 2.0, taking a Bitmap, three
 * tightly packed Y, U and V planes, or an existing 2D texture id. The constructor builds the
 * vertex and texture-coordinate buffers, compiles either the embedded shaders or ones read from
 * assets, and creates four texture names. Every GL call here needs the calling thread to hold a
 * current GL context. Each drawSelf reads the public Mirror, ScaleFit, Rotate, MoveX and scale
 * fields and recomputes the aspect-fit scale from the stored image size and the size given to
 * ViewSizeChanged. It then sets the uniforms, uploads or binds the texture, and draws a
 * four-vertex strip. destroy releases the program and textures, after which every drawSelf returns
 * -1.
 */
package com.zenvevan.newsurfacelib.lgProgram;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * The Buffer and Bitmap draws and destroy lock on this instance, so they don't interleave across
 * threads; drawSelf(int) and the public fields take no lock.
 */
public class lgRectangle {

    /**
     * Values 4, 5 and 6 are also accepted and toggle the vertical, horizontal or both flips of the
     * row currently applied; see setTexCoordBuf.
     */
    public int Mirror = 0;          // 0：normal 1：vertical 2：horizontal 3：rotate 180

    public int ScaleFit = 0;        // 0：full screen，1：keep proportion
    /**
     * Converted to radians on each draw; it turns the sampled image inside the quad, not the quad
     * itself.
     */
    public double Rotate = 0.0f;    // rotation in degrees
    /**
     * Moves the quad along x by 2*MoveX in clip space, so 0.5 shifts it half the view width and
     * 1.0 a full width.
     */
    public float MoveX = 0.0f;      // x轴位移
    /**
     * Overwritten on every draw when ScaleFit is 0 (reset to 1), or when it is 1 and all sizes are
     * positive, so a value set here only lasts otherwise.
     */
    public float lgScaleX = 1.0f;   // x轴缩放比例 默认1.0f
    public float lgScaleY = 1.0f;   // y轴缩放比例 默认1.0f

    /**
     * Image size from the latest Bitmap or YUV draw; the texture-id draw reuses it, so it stays 0
     * until one of those has run.
     */
    private float ImgSizeW = 0.0f;
    private float ImgSizeH = 0.0f;

    /**
     * Zero until ViewSizeChanged is called, which keeps ScaleFit 1 from changing the scale.
     */
    private float ViewSizeW = 0.0f;
    private float ViewSizeH = 0.0f;

    /**
     * Direct, native-order client-memory arrays handed to glVertexAttribPointer on each draw;
     * mTexCoordBuf is replaced whenever the mirror row changes.
     */
    private FloatBuffer mVertexBuf = null;
    private FloatBuffer mTexCoordBuf = null;

    /**
     * 0 means no usable program; every drawSelf checks it before touching GL.
     */
    private int mProgram = 0;
    /**
     * Locations stay -1 until initShader links the program.
     */
    private int GpuaPosition = -1;
    private int GpuaTexCoord = -1;
    private int GpuFsMode = -1;
    private int GpuFsTextureY = -1;
    private int GpuFsTextureU = -1;
    private int GpuFsTextureV = -1;
    private int GpuVsRotate = -1;
    private int GpuVsScale = -1;
    private int GpuVsImgSize = -1;
    private int GpuVsScaleFit = -1;
    private int GpuVsMoveAxes = -1;
    /**
     * Texture names stay -1 until the constructor creates them after a successful link, and return
     * to -1 in destroy.
     */
    private int TextureYId = -1;
    private int TextureUId = -1;
    private int TextureVId = -1;
    private int TextureRGB = -1;
    /**
     * Vertex count from lgCreatMap, 4 for the triangle strip.
     */
    private int vCount = 0;
    /**
     * 1 after a Bitmap draw, 2 after a YUV draw, -1 before either; the texture-id draw leaves it
     * unchanged.
     */
    private int drawSelfMode = -1;
    /**
     * Mirror row currently in mTexCoordBuf, always 0 to 3; starts at 0 to match the row-0
     * coordinates lgCreatMap writes.
     */
    private int mMirror = 0;

    /**
     * The position is multiplied as a row vector, so the column-major mat4 constructor puts
     * Move.x*2 where it adds to x: MoveX 0.5 shifts the quad by 1.0 in clip space. Scale is
     * applied before the move, so the shift is not scaled. Rotation acts on texture coordinates:
     * each is centred to [-1,1], rotated by Rotate radians and mapped back with y inverted, so at
     * Rotate 0 a coordinate (0,1) becomes (0,0), the first uploaded row.
     */
    private static final String LG_VERTEX_SHADER =
            "precision highp float;\n" +
            // uniform variables
            "uniform float Rotate;\n" +     // 旋转弧度
            "uniform vec2 Scale;\n" +       // 缩放比例
            "uniform vec2 ImgSize;\n" +     // 图像长宽
            "uniform vec3 Move;\n" +        // 位移
            "uniform int ScaleFit;\n" +     // 是否等比缩放 0：全屏，1：等比
            // attribute variables
            "attribute vec3 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            // varying variables
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            // 位移矩阵
            "    mat4 MoveM4 =mat4(1.0,0.0,0.0,Move.x*2.0,  0.0,1.0,0.0,Move.y*2.0,  0.0,0.0,1.0,Move.z,  0.0,0.0,0.0,1.0);\n" +
            // 缩放矩阵
            "    highp mat4 ScaleMat = mat4(Scale.x, 0.0, 0.0, 0.0, 0.0, Scale.y, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0);\n" +
            // 计算几何顶点
            "    gl_Position = vec4(aPosition,1) * ScaleMat * MoveM4;\n" +
            // 预先计算旋转弧度的正余弦值
            "    highp float lsin = sin(Rotate);\n" +
            "    highp float lcos = cos(Rotate);\n" +
            "    vec2 st = aTexCoord;\n" +
            // 以图像中心为远点计算法则
            "    highp float u = (aTexCoord.x-0.5)*2.0;\n" +
            "    highp float v = (aTexCoord.y-0.5)*2.0;\n" +
            // 坐标旋转之后重新对应至真实位置
            "    highp float sx = u*lcos+v*lsin;\n" +
            "    highp float sy = -u*lsin+v*lcos;\n" +
            "    st.x = (sx + 1.0) / (1.0*2.0);\n" +
            "    st.y = (1.0 - sy) / (1.0*2.0);\n" +
            // 输出纹理坐标
            "    v_texCoord = st;\n" +
            "}\n";

    /**
     * TextureMode 1 samples TextureBitmap, 2 converts the Y, U and V planes, and any other value
     * gives black. U and V are centred by subtracting 0.5, so a byte of 128 means almost no
     * colour; the column-major mat3 gives R = Y + 1.13983V, G = Y - 0.39465U - 0.58080V, B = Y +
     * 2.03211U, so Y 0.5 with U and V at 0.5 yields grey 0.5. Coordinates rotated outside [0,1]
     * are painted black, filling the corners left by Rotate. TextureBitmap gets no location, so it
     * keeps the default unit 0, where the bitmap and texture-id draws bind.
     */
    private static final String LG_FRAGMENT_SHADER =
            "precision highp float;\n" +
            // uniform variables
            "uniform int TextureMode;\n" +
            // 1.Bitmap
            "uniform sampler2D TextureBitmap;\n" +
            // 2.YUV
            "uniform sampler2D TextureY;\n" +
            "uniform sampler2D TextureU;\n" +
            "uniform sampler2D TextureV;\n" +
            // 3.RGB
            "uniform sampler2D TextureRGB;\n" +
            // varying variables
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "    highp vec4 pixelColor = vec4(0.0,0.0,0.0,1.0);\n" +
            "    if(TextureMode == 1){\n" +
            "        pixelColor = texture2D(TextureBitmap, v_texCoord);\n" +
            "    }else if(TextureMode == 2){\n" +
            "        highp vec3 Yuv;\n" +
            "        Yuv.x = texture2D(TextureY, v_texCoord).r;\n" +
            "        Yuv.y = texture2D(TextureU, v_texCoord).r-0.5;\n" +
            "        Yuv.z = texture2D(TextureV, v_texCoord).r-0.5;\n" +
            "        highp vec3 Rgb = mat3(    1.0,      1.0,     1.0,\n" +
            "                                  0.0, -0.39465, 2.03211,\n" +
            "                              1.13983, -0.58080,     0.0) * Yuv;\n" +
            "        pixelColor = vec4(Rgb, 1.0);\n" +
            "    }\n" +
            "    if(v_texCoord.x > 1.0 || v_texCoord.x < 0.0 || v_texCoord.y > 1.0 || v_texCoord.y < 0.0){\n" +
            "        pixelColor = vec4(0.0,0.0,0.0,1.0);\n" +
            "    }\n" +
            "    gl_FragColor = pixelColor;\n" +
            "}\n";

    private static final String TAG = "lgRectangle";

    /**
     * Uploads the planes into units 0, 1 and 2 and points the samplers at them; the program must
     * already be in use, since glUniform1i writes to the current program. Y is width by height, U
     * and V are half size each way as in 4:2:0 planar data: 1280x720 takes 921600 Y bytes and
     * 230400 each for U and V. An odd width or height is truncated for the chroma planes.
     */
    private void setTexture(Buffer yBuf,Buffer uBuf,Buffer vBuf,int width,int height){

        // flip sets the limit to the current position and rewinds to 0, so each buffer must arrive
        // with its position at the end of the written bytes.
        yBuf.flip();
        // 配置纹理
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, TextureYId);
        // NEAREST minification needs no mipmaps; a mipmap filter on a texture without them would
        // leave it incomplete and sample black. ES 2.0 also requires clamp-to-edge for
        // non-power-of-two sizes such as 1280x720.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,     GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,     GL_CLAMP_TO_EDGE);
        // The planes are tightly packed, so rows are unpacked at an alignment of 1 for any width.
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
        // Storage is re-specified on every frame, so a change of frame size takes effect with no
        // other setup.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, width, height, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, yBuf);
        glUniform1i(GpuFsTextureY, 0);

        // The unpack alignment of 1 set above is still in effect for this and the V upload.
        uBuf.flip();
        // 配置纹理
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, TextureUId);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,     GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,     GL_CLAMP_TO_EDGE);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, width/2, height/2, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, uBuf);
        glUniform1i(GpuFsTextureU, 1);

        vBuf.flip();
        // 配置纹理
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, TextureVId);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,     GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,     GL_CLAMP_TO_EDGE);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, width/2, height/2, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, vBuf);
        glUniform1i(GpuFsTextureV, 2);

    }

    /**
     * Mode 0 resets the scale to 1 by 1; mode 1 sets it only when image and view sizes are all
     * positive and otherwise keeps the previous values; any other mode changes nothing. In mode 1
     * the axis on which the image fills the view stays at 1 and the other shrinks to keep the
     * image's proportion.
     */
    private void setScaleAspectFit(int mode){
        // 拉伸模式
        if(mode == 0) {
            lgScaleX = 1.0f;
            lgScaleY = 1.0f;
        // 等比拉伸模式
        }else if(mode == 1){
            // 图像和视图的长宽都有效
            if(ImgSizeW > 0.0f){
                if(ImgSizeH > 0.0f){
                    if(ViewSizeW > 0.0f){
                        if(ViewSizeH > 0.0f){
                            // 计算图像和视图的宽长比
                            float ImgRatio = ImgSizeH/ImgSizeW;
                            float ViewRatio = ViewSizeH/ViewSizeW;
                            // 视图较窄，图像相较于视图需要拉伸其高度
                            if(ImgRatio < ViewRatio) {
                                lgScaleX = 1.0f;
                                // Example: a 1920x1080 image in a 1080x1920 view gives ImgRatio
                                // 0.5625 < ViewRatio 1.778, so ScaleX is 1.0 and ScaleY 0.3164:
                                // the quad is 1080x607.5 on screen, the image's 16:9.
                                lgScaleY = ImgRatio/ViewRatio;
                            // 视图较宽，图像相较于视图需要拉伸其宽度
                            }else{
                                // Example: a 1000x500 image in a 1000x400 view gives ScaleX 0.8,
                                // ScaleY 1.0, an 800x400 quad.
                                lgScaleX = ViewRatio/ImgRatio;
                                lgScaleY = 1.0f;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 当视窗发生变化时，更新需要更新变量
     * @param viewW 当前视图宽度
     * @param viewH 当前视图高度
     */
    public void ViewSizeChanged(int viewW,int viewH){
        // Only stored; the scale is recomputed from it on the next draw.
        ViewSizeW = viewW*1.0f;
        ViewSizeH = viewH*1.0f;
    }

    public int getDrawSelfMode() {
        return drawSelfMode;
    }

    /**
     * Draws YUV planes and returns 0, or returns -1 without drawing when the program is missing,
     * any buffer is null or a size is below 1.
     */
    public int drawSelf(Buffer yBuf,Buffer uBuf,Buffer vBuf,int width,int height) {
        int err = -1;

        synchronized (this) {
            if(mProgram != 0) {
                // 图片数据有效
                if (yBuf != null) {
                    if (uBuf != null) {
                        if (vBuf != null) {
                            // 图像尺寸有效
                            if (width >= 1) {
                                if (height >= 1) {
                                    err = 0;

                                    ImgSizeW = width;
                                    ImgSizeH = height;
                                    // Must follow the size update so the fit uses this frame's
                                    // dimensions.
                                    setScaleAspectFit(ScaleFit);

                                    // 开始绘制
                                    glUseProgram(mProgram);
                                    // 定点变量
                                    glUniform1f(GpuVsRotate, (float) getRadiansWithDegrees(Rotate));
                                    // fragment变量
                                    drawSelfMode = 2;
                                    // These uniform writes land in mProgram only because
                                    // glUseProgram made it current just above.
                                    glUniform1i(GpuFsMode, drawSelfMode);
                                    glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
                                    glUniform1i(GpuVsScaleFit,ScaleFit);
                                    glUniform2f(GpuVsImgSize,ImgSizeW,ImgSizeH);
                                    glUniform3f(GpuVsMoveAxes,MoveX,0.0f,0.0f);
                                    // 顶点配置并启用
                                    setTexCoordBuf(Mirror);
                                    // setTexCoordBuf may swap in a new buffer, so it runs before
                                    // the pointer is taken; strides are 12 and 8 bytes, three and
                                    // two floats per vertex.
                                    glVertexAttribPointer(GpuaPosition, 3, GL_FLOAT, false, 12, mVertexBuf);
                                    glVertexAttribPointer(GpuaTexCoord, 2, GL_FLOAT, false, 8, mTexCoordBuf);
                                    glEnableVertexAttribArray(GpuaPosition);
                                    glEnableVertexAttribArray(GpuaTexCoord);
                                    // 设置纹理
                                    setTexture(yBuf, uBuf, vBuf, width, height);
                                    // 绘制
                                    glDrawArrays(GL_TRIANGLE_STRIP, 0, vCount);
                                    // 禁用顶点，去使能
                                    glDisableVertexAttribArray(GpuaPosition);
                                    // With the arrays disabled and program 0 bound next, later
                                    // draws in this context don't read these client-memory arrays
                                    // or inherit this program.
                                    glDisableVertexAttribArray(GpuaTexCoord);
                                    // 禁用OpenGL
                                    glUseProgram(0);
                                }
                            }
                        }
                    }
                }
            }
        }

        return err;
    }

    /**
     * Uploads the bitmap into the given texture on unit 0, re-specifying its storage on every
     * call; GLUtils takes the format and size from the bitmap.
     */
    private void setTexture(Bitmap mBitmap,int TextureBitmap){

        // initial textures
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, TextureBitmap);
        // set filtering
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        // set boundary
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,     GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,     GL_CLAMP_TO_EDGE);
        // set texture
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, mBitmap ,0);

    }

    /**
     * Does nothing when Mirror equals mMirror. 0 to 3 select a row directly; 4, 5 and 6 XOR
     * mMirror with 1, 2 or 3, so mMirror 2 with Mirror 4 gives row 3. Because mMirror never holds
     * 4 to 6, those values toggle again on every draw while Mirror keeps them: 1, 0, 1 for Mirror
     * 4 starting from 0. Other values return with the current row.
     */
    private void setTexCoordBuf(int Mirror){
        if(mMirror != Mirror) {
            switch (Mirror) {
                case 0:
                case 1:
                case 2:
                case 3:
                    mMirror = Mirror;
                    break;
                case 4:
                    mMirror ^= 1;
                    break;
                case 5:
                    mMirror ^=2;
                    break;
                case 6:
                    mMirror ^=3;
                    break;
                default:
                    return;
            }
            // Rows list s,t for the vertices in lgCreatMap order: top-left, bottom-left,
            // top-right, bottom-right. Row 1 swaps t top to bottom, row 2 swaps s left to right,
            // and row 3 swaps both, a 180-degree turn.
            float texCoords[][] = {
                    // 正常显示
                    {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f},
                    // 0度上下镜像
                    {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f},
                    // 0度水平镜像
                    {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f},
                    // 旋转180度
                    {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f},
            };

            // A fresh direct buffer is built on each change and the previous one is dropped.
            ByteBuffer cbb = ByteBuffer.allocateDirect(texCoords[(mMirror & 3)].length * 4);
            cbb.order(ByteOrder.nativeOrder());
            this.mTexCoordBuf = cbb.asFloatBuffer();
            this.mTexCoordBuf.put(texCoords[(mMirror & 3)]);
            this.mTexCoordBuf.position(0);
            Log.d(TAG, "setTexCoordBuf: "+(mMirror&3));
        }
    }

    /**
     * Draws a Bitmap through mode 1 and returns 0, or -1 when the program is missing or the bitmap
     * is null.
     */
    public int drawSelf(Bitmap mBitmap) {
        int err = -1;
        synchronized (this) {
            if(mProgram != 0) {
                // 图片数据有效
                if (mBitmap != null) {
                    err = 0;

                    // Size is read from the bitmap on each call so the fit follows it.
                    ImgSizeW = mBitmap.getWidth();
                    ImgSizeH = mBitmap.getHeight();
                    setScaleAspectFit(ScaleFit);

                    // 开始绘制
                    glUseProgram(mProgram);
                    // 定点变量
                    glUniform1f(GpuVsRotate, (float) getRadiansWithDegrees(Rotate));
                    // fragment变量
                    drawSelfMode = 1;
                    glUniform1i(GpuFsMode, drawSelfMode);
                    glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
                    glUniform1i(GpuVsScaleFit, ScaleFit);
                    glUniform2f(GpuVsImgSize, ImgSizeW, ImgSizeH);
                    glUniform3f(GpuVsMoveAxes, MoveX, 0.0f, 0.0f);
                    // 顶点配置并启用
                    setTexCoordBuf(Mirror);
                    glVertexAttribPointer(GpuaPosition, 3, GL_FLOAT, false, 12, mVertexBuf);
                    glVertexAttribPointer(GpuaTexCoord, 2, GL_FLOAT, false, 8, mTexCoordBuf);
                    glEnableVertexAttribArray(GpuaPosition);
                    glEnableVertexAttribArray(GpuaTexCoord);
                    // 设置纹理
                    setTexture(mBitmap, TextureRGB);
                    // 绘制
                    glDrawArrays(GL_TRIANGLE_STRIP, 0, vCount);
                    // 禁用顶点，去使能
                    glDisableVertexAttribArray(GpuaPosition);
                    glDisableVertexAttribArray(GpuaTexCoord);
                    // 禁用OpenGL
                    glUseProgram(0);

                }
            }
        }

        return err;
    }

    /**
     * Example: 90 degrees gives about 1.5708 radians.
     */
    private static double getRadiansWithDegrees(double dg){
        return (dg/180.0d*Math.PI);
    }

    /**
     * Draws an existing 2D texture through mode 1 on unit 0 and returns 0, or -1 when the program
     * is missing or the id is negative. It takes no lock, uploads nothing and leaves drawSelfMode
     * as it was.
     */
    public int drawSelf(int textureId) {
        int err = -1;
            if(mProgram != 0) {
                // 图片数据有效
                if (textureId >=0) {
                    err = 0;
                    // The fit uses the image size left by the last Bitmap or YUV draw; with
                    // ScaleFit 1 and no such draw the size is 0 and the scale stays as it was.
                    setScaleAspectFit(ScaleFit);
                    // 开始绘制
                    glUseProgram(mProgram);
                    // 定点变量
                    glUniform1f(GpuVsRotate, (float) getRadiansWithDegrees(Rotate));
                    // fragment变量
                    glUniform1i(GpuFsMode, 1);
                    glUniform2f(GpuVsScale, lgScaleX, lgScaleY);
                    glUniform1i(GpuVsScaleFit, ScaleFit);
                    glUniform2f(GpuVsImgSize, ImgSizeW, ImgSizeH);
                    glUniform3f(GpuVsMoveAxes, MoveX, 0.0f, 0.0f);
                    // 顶点配置并启用
                    setTexCoordBuf(Mirror);
                    glVertexAttribPointer(GpuaPosition, 3, GL_FLOAT, false, 12, mVertexBuf);
                    glVertexAttribPointer(GpuaTexCoord, 2, GL_FLOAT, false, 8, mTexCoordBuf);
                    glEnableVertexAttribArray(GpuaPosition);
                    glEnableVertexAttribArray(GpuaTexCoord);
                    // 设置纹理
                    glActiveTexture(GLES20.GL_TEXTURE0);
                    glBindTexture(GL_TEXTURE_2D, textureId );
                    // 绘制
                    glDrawArrays(GL_TRIANGLE_STRIP, 0, vCount);
                    // 禁用顶点，去使能
                    glDisableVertexAttribArray(GpuaPosition);
                    glDisableVertexAttribArray(GpuaTexCoord);
                    // 禁用OpenGL
                    glUseProgram(0);

                }
            }

        return err;
    }

    /**
     * Generates one texture name; its storage is defined later by the first upload.
     */
    private int createTexture(){
        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        return texture[0];
    }

    /**
     * Deletes the name when it is not negative; destroy sets the field to -1 afterwards so it is
     * not deleted twice.
     */
    private void destroyTexture(int TextureId){
        if(TextureId >= 0) {
            int[] texture = new int[1];
            texture[0] = TextureId;
            glDeleteTextures(texture.length, texture, 0);
        }
    }

    /**
     * The quad spans clip space from -1 to 1 on both axes in strip order top-left, bottom-left,
     * top-right, bottom-right, with the Mirror-0 texture row; returns 12 / 3 = 4 vertices.
     */
    private int lgCreatMap() {

        // create map
        float vertices[] = {
                -1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f
        };
        float texCoords[] = {
                0.0f, 1.0f, 0.0f, 0.0f,
                1.0f, 1.0f, 1.0f, 0.0f
        };

        // Android's GL bindings read these arrays straight from memory, so they must be direct
        // buffers in native byte order, 4 bytes per float.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.mVertexBuf = vbb.asFloatBuffer();
        this.mVertexBuf.put(vertices);
        // Rewinding to 0 makes GL read from the first float rather than from the end left by put.
        this.mVertexBuf.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        this.mTexCoordBuf = cbb.asFloatBuffer();
        this.mTexCoordBuf.put(texCoords);
        this.mTexCoordBuf.position(0);

        return vertices.length/3;
    }

    /**
     * With a Context the sources come from the assets vertex.c and fragment.c, without one from
     * the embedded strings. Returns -1 when the program fails to build, leaving all locations at
     * -1, or 0 after looking up the locations drawSelf uses.
     */
    private int initShader(Context context) {

        String mVertexShader;
        String mFragmentShader;
        if(context != null){
            mVertexShader = loadFromAssetsFile("vertex.c",context.getResources());
            mFragmentShader = loadFromAssetsFile("fragment.c",context.getResources());
        }else {
            mVertexShader = LG_VERTEX_SHADER;
            mFragmentShader = LG_FRAGMENT_SHADER;
        }

        mProgram = createProgram(mVertexShader,mFragmentShader);
        if(mProgram == 0){
            return -1;
        }

        // vs
        // variables in
        GpuaPosition = glGetAttribLocation(mProgram, "aPosition");
        GpuaTexCoord = glGetAttribLocation (mProgram, "aTexCoord");
        // 定点变量
        // 旋转
        GpuVsRotate = GLES20.glGetUniformLocation(mProgram, "Rotate");
        // 缩放
        GpuVsScale = GLES20.glGetUniformLocation(mProgram, "Scale");
        // 图片尺寸
        GpuVsImgSize = GLES20.glGetUniformLocation(mProgram, "ImgSize");
        // 是否等比缩放
        GpuVsScaleFit = GLES20.glGetUniformLocation(mProgram, "ScaleFit");
        // 坐标轴位移
        GpuVsMoveAxes = GLES20.glGetUniformLocation(mProgram, "Move");

        // fs
        // Sampler 模式（bitmap,YUV 等）
        GpuFsMode = glGetUniformLocation(mProgram, "TextureMode");
        // textures in
        GpuFsTextureY = GLES20.glGetUniformLocation(mProgram, "TextureY");
        GpuFsTextureU = GLES20.glGetUniformLocation(mProgram, "TextureU");
        GpuFsTextureV = GLES20.glGetUniformLocation(mProgram, "TextureV");

        return 0;

    }

    // 加载着色器
    private static int loadShader(int shaderType, String source) {
        // 创建着色器
        int shader = GLES20.glCreateShader(shaderType);
        // Returns 0 when the shader cannot be created or fails to compile, logging its info log
        // and deleting it first; callers treat 0 as failure.
        if (shader != 0) {
            // 添加着色器源代码并编译
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            // 检查编译状态
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == GL_FALSE) {
                Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    // 创建Program
    public static int createProgram(String vertexSource, String fragmentSource) {

        // Returns 0 if either shader fails, if glCreateProgram fails or if linking fails; a failed
        // link also deletes the program.
        int program = 0;

        // 添加顶点着色器
        int vertexShader = loadShader(GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return program;
        }

        // 添加片段着色器
        int pixelShader = loadShader(GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            // The vertex shader already exists, so it is deleted before giving up.
            glDeleteShader(vertexShader);
            return program;
        }

        // 创建程序
        program = glCreateProgram();
        if (program != 0) {
            // 附着顶点和片段着色器进程序
            glAttachShader(program, vertexShader);
            glAttachShader(program, pixelShader);
            // 链接程序
            glLinkProgram(program);
            int[] linkStatus = new int[1];
            // 检查链接状态
            glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("ES20_ERROR", "Could not link program: ");
                Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                glDeleteProgram(program);
                program = 0;
            }
        }
        // Flagged for deletion; a linked program keeps them until it is deleted itself.
        glDeleteShader(vertexShader);
        glDeleteShader(pixelShader);

        return program;
    }

    // 错误检查
    public static void checkGlError(String op) {
        // Throws on the first pending error, so the loop body runs at most once and any further
        // queued errors stay queued.
        int error;
        while ((error = GLES20.glGetError()) != 0) {
            Log.e("ES20_ERROR", op + ": glError:" + error+"->"+GLES20.glGetString(error));
            throw new RuntimeException(op + ": glError " + error+" "+GLES20.glGetString(error));
        }
    }

    public static String loadFromAssetsFile(String fname, Resources r) {
        // Reads the asset one byte at a time, decodes it as UTF-8 and turns CRLF line ends into
        // LF; returns null if opening, reading or decoding throws.
        String result = null;
        try {
            InputStream in = r.getAssets().open(fname);
            int ch = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((ch = in.read()) != -1) {
                baos.write(ch);
            }
            byte[] buff = baos.toByteArray();
            baos.close();
            in.close();
            result = new String(buff, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public lgRectangle(Context context){
        // Textures are made only after the program links; on failure mProgram stays 0 and the
        // texture fields -1, so every drawSelf returns -1.
        vCount = lgCreatMap();
        if(initShader(context) == 0){
            TextureRGB = createTexture();
            TextureYId = createTexture();
            TextureUId = createTexture();
            TextureVId = createTexture();
            glEnable(GL_TEXTURE_2D);
        }
    }

    // 释放资源
    public void destroy() {
        // Each resource is reset to its sentinel after release, so a second call does nothing
        // more. clear only resets a buffer's position and limit; dropping the reference is what
        // lets the buffer be collected.
        synchronized (this){
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
            if (TextureYId >= 0) {
                destroyTexture(TextureYId);
                TextureYId = -1;
            }
            if (TextureUId >= 0) {
                destroyTexture(TextureUId);
                TextureUId = -1;
            }
            if (TextureVId >= 0) {
                destroyTexture(TextureVId);
                TextureVId = -1;
            }
            if (TextureRGB >= 0) {
                destroyTexture(TextureRGB);
                TextureRGB = -1;
            }
            if(mVertexBuf != null) {
                mVertexBuf.clear();
                mVertexBuf = null;
            }
            if(mTexCoordBuf != null){
                mTexCoordBuf.clear();
                mTexCoordBuf = null;
            }
        }
    }

}
