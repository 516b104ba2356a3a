package com.jallelia.visorlibrary.util;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the maximum texture size of the device through an OpenGL ES 1 context (before API 17).
 */
public class UtilOpenGL1 {

    /**
     * Size returned when no GL context gives a value; every device handles it.
     */
    private static final int DEFAULT_MAXIMUM_TEXTURE_SIZE = 2048;

    /**
     * Creates a 1x1 pbuffer context, reads GL_MAX_TEXTURE_SIZE and releases the context. Returns
     * DEFAULT_MAXIMUM_TEXTURE_SIZE when there is no GL library, display, config or value.
     */
    public static int getMaximumTextureSize() {
        int[] _maxTextureSize = new int[1];

        try {
            EGL10 _egl = (EGL10) EGLContext.getEGL();
            EGLDisplay _display = _egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int[] _version = new int[2];
            if (_egl.eglInitialize(_display, _version)) {
                int[] _configAttributes = {EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
                EGLConfig[] _configs = new EGLConfig[1];
                int[] _numConfigs = new int[1];
                if (_egl.eglChooseConfig(_display, _configAttributes, _configs, 1, _numConfigs) && _numConfigs[0] > 0) {
                    int[] _surfaceAttributes = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};
                    EGLSurface _surface = _egl.eglCreatePbufferSurface(_display, _configs[0], _surfaceAttributes);
                    EGLContext _context = _egl.eglCreateContext(_display, _configs[0], EGL10.EGL_NO_CONTEXT, null);

                    if (_egl.eglMakeCurrent(_display, _surface, _surface, _context)) {
                        GL10 _gl = (GL10) _context.getGL();
                        _gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, _maxTextureSize, 0);
                        _egl.eglMakeCurrent(_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    }
                    _egl.eglDestroySurface(_display, _surface);
                    _egl.eglDestroyContext(_display, _context);
                }
                _egl.eglTerminate(_display);
            }
        } catch (LinkageError e) {
            // The process has no native GL library (a host without GL): the default applies.
        }

        return _maxTextureSize[0] > 0 ? _maxTextureSize[0] : DEFAULT_MAXIMUM_TEXTURE_SIZE;
    }
}
