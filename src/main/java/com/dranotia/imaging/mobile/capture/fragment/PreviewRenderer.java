/*
 * Renders the camera preview with OpenGL ES 2.0: onSurfaceCreated builds an external texture, a
 * shader program and the SurfaceTexture the camera writes into, then passes it to the fragment
 * handler. Once a texture exists, each onDrawFrame latches the newest camera image and draws it on
 * a full-view quad, multiplying each pixel's RGB by a 3x3 white-balance matrix and clamping to
 * 0..1. The lock on that matrix keeps a draw from reading a half-copied one.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL preview: draws the camera's surface texture over the whole view, with each colour
 * multiplied by the white balance matrix.
 */
class PreviewRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " uniform mat4 uTexMatrix;"
            + " void main() { gl_Position = aPos; vTex = (uTexMatrix * vec4(aTex, 0.0, 1.0)).xy; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES uTex; uniform mat3 uWhite;"
            + " void main() { vec4 c = texture2D(uTex, vTex); gl_FragColor = vec4(clamp(uWhite * c.rgb, 0.0, 1.0), c.a); }";
    /**
     * Each vertex is four floats: clip-space x,y then texture u,v, ordered for a triangle strip
     * covering the view from corner (-1,-1) to (1,1).
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private final FragmentHandler handler;
    /**
     * Row-major 3x3, starting as identity so colours pass through until a matrix is set.
     */
    private final float[] whiteMatrix = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
    private final float[] texMatrix = new float[16];
    private final FloatBuffer quad;
    private SurfaceTexture surfaceTexture;
    private int program;

    PreviewRenderer(FragmentHandler handler) {
        this.handler = handler;
        // GL reads vertex data from native memory, so the floats go into a direct buffer in the
        // device's byte order; 16 floats take 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    void setWhiteBalanceMatrix(float[] matrix) {
        synchronized (whiteMatrix) {
            System.arraycopy(matrix, 0, whiteMatrix, 0, 9);
        }
    }

    /** Drops the current surface texture, so the next surface starts the preview anew. */
    void startProcessor() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        surfaceTexture = new SurfaceTexture(tex[0]);
        // The handler posts startPreviewTexture to the fragment's UI thread, so the camera is
        // attached there rather than on the GL thread.
        handler.onSurfaceTextureReady(surfaceTexture);
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        // The transform maps the quad's u,v to the camera image's orientation and crop; the vertex
        // shader applies it.
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int texPos = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // Stride 16 bytes is one vertex of four floats; position 0 gives x,y and position 2 gives
        // u,v from the same buffer.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texPos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(texPos);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        synchronized (whiteMatrix) {
            // GL expects column-major matrices with transpose false, so the row-major array is
            // reordered: row r, column c moves to index c*3+r.
            float[] columns = {whiteMatrix[0], whiteMatrix[3], whiteMatrix[6], whiteMatrix[1], whiteMatrix[4],
                    whiteMatrix[7], whiteMatrix[2], whiteMatrix[5], whiteMatrix[8]};
            GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, "uWhite"), 1, false, columns, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
