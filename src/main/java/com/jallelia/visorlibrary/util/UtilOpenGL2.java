package com.jallelia.visorlibrary.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads the maximum texture size of the device through an OpenGL ES 2.0 context (API 17 and up).
 */
public class UtilOpenGL2 {

    /**
     * Size returned when no GL context gives a value; every device handles it.
     */
    private static final int DEFAULT_MAXIMUM_TEXTURE_SIZE = 2048;

    /**
     * Creates a 1x1 pbuffer context, reads GL_MAX_TEXTURE_SIZE and releases the context. Returns
     * DEFAULT_MAXIMUM_TEXTURE_SIZE when there is no display, config or value.
     */
    public static int getMaximumTextureSize() {
        int[] _maxTextureSize = new int[1];

        EGLDisplay _display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] _version = new int[2];
        if (EGL14.eglInitialize(_display, _version, 0, _version, 1)) {
            int[] _configAttributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] _configs = new EGLConfig[1];
            int[] _numConfigs = new int[1];
            if (EGL14.eglChooseConfig(_display, _configAttributes, 0, _configs, 0, 1, _numConfigs, 0) && _numConfigs[0] > 0) {
                int[] _surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
                EGLSurface _surface = EGL14.eglCreatePbufferSurface(_display, _configs[0], _surfaceAttributes, 0);
                int[] _contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                EGLContext _context = EGL14.eglCreateContext(_display, _configs[0], EGL14.EGL_NO_CONTEXT, _contextAttributes, 0);

                if (EGL14.eglMakeCurrent(_display, _surface, _surface, _context)) {
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, _maxTextureSize, 0);
                    EGL14.eglMakeCurrent(_display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                }
                EGL14.eglDestroySurface(_display, _surface);
                EGL14.eglDestroyContext(_display, _context);
            }
            EGL14.eglTerminate(_display);
        }

        return _maxTextureSize[0] > 0 ? _maxTextureSize[0] : DEFAULT_MAXIMUM_TEXTURE_SIZE;
    }
}
