package com.zenvevan.newsurfacelib;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL environment of lgXxhView: one OpenGL ES 2 context and the window surfaces it draws
 * to, the screen's and the encoder's (the config is recordable).
 */
public class lgEglEnv {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private EGL10 mEgl;
	private EGLDisplay mDisplay;
	private EGLContext mContext;
	private EGLConfig mConfig;

	/**
	 * Returns 0 when the context is ready. A negative value tells which step failed; -1 means this
	 * system has no EGL at all. EGL10's constants need EGL too, so they are first read here.
	 */
	public int eglInit() {
		try {
			mEgl = (EGL10) EGLContext.getEGL();
		} catch (Throwable e) {
			return -1;
		}
		mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (mDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mDisplay, new int[2])) {
			return -2;
		}
		int[] attribs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1,
				EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!mEgl.eglChooseConfig(mDisplay, attribs, configs, 1, count) || count[0] == 0) {
			return -3;
		}
		mConfig = configs[0];
		mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT,
				new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
		return mContext == EGL10.EGL_NO_CONTEXT ? -4 : 0;
	}

	/** surface is a SurfaceHolder or a Surface. */
	public EGLSurface createWindowSurface(Object surface) {
		EGLSurface eglSurface = mEgl.eglCreateWindowSurface(mDisplay, mConfig, surface,
				new int[] { EGL10.EGL_NONE });
		return eglSurface == EGL10.EGL_NO_SURFACE ? null : eglSurface;
	}

	public boolean makeCurrent(EGLSurface surface) {
		return surface != null && mEgl.eglMakeCurrent(mDisplay, surface, surface, mContext);
	}

	public boolean swapBuffers(EGLSurface surface) {
		return surface != null && mEgl.eglSwapBuffers(mDisplay, surface);
	}

	public int getWidth(EGLSurface surface) {
		return query(surface, EGL10.EGL_WIDTH);
	}

	public int getHeight(EGLSurface surface) {
		return query(surface, EGL10.EGL_HEIGHT);
	}

	private int query(EGLSurface surface, int what) {
		int[] value = new int[1];
		mEgl.eglQuerySurface(mDisplay, surface, what, value);
		return value[0];
	}

	public void destroySurface(EGLSurface surface) {
		if (surface != null) {
			mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mDisplay, surface);
		}
	}

	public void destroy() {
		if (mDisplay != null && mDisplay != EGL10.EGL_NO_DISPLAY) {
			mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroyContext(mDisplay, mContext);
			mEgl.eglTerminate(mDisplay);
		}
		mDisplay = null;
		mContext = null;
	}
}
