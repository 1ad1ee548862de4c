/*
 * Stands in for GLES20 under Robolectric. Each shadowed call either returns a value the caller
 * needs to go on, or records what a draw was given in public static fields that tests read and
 * reset with clear. Shader and program handles come from one increasing counter, and every shader
 * or program parameter query reports GL_TRUE. Locations are indexes into a shared name list, so
 * the matrix and vertex-pointer hooks recognise "mvp", "u_MVPMatrix" and "position" by asking for
 * their indexes again.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A GL that records what it is handed (the MVP matrix, vertex positions, draw counts, viewports,
 * programs used), for tests where no GPU runs. Uniform and attribute locations are given out by
 * name.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    /**
     * Never cleared, so a name keeps its index between tests, and the same name gets the same
     * location in every program.
     */
    private static final List<String> names = new ArrayList<>();
    public static final List<Integer> drawCounts = new ArrayList<>();
    public static final List<String> viewports = new ArrayList<>();
    public static final List<Integer> programs = new ArrayList<>();
    /**
     * Holds a copy of the last matrix set on an MVP location, so later changes to the caller's
     * array do not show here.
     */
    public static float[] mvp;
    /**
     * A float view over the caller's buffer from its current position, not a copy; the cast in the
     * pointer hook needs the caller to pass a ByteBuffer.
     */
    public static FloatBuffer positions;
    private static int nextHandle;

    /**
     * Resets only the per-draw records; names and nextHandle stay, so locations and handles remain
     * stable between clears.
     */
    public static void clear() {
        drawCounts.clear();
        viewports.clear();
        programs.clear();
        mvp = null;
        positions = null;
    }

    /**
     * The first request for a name appends it. For example, "position" asked first gets 0 and
     * "mvp" asked next gets 1, and both keep those indexes.
     */
    private static int location(String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        // Shaders and programs share the counter starting at 1, so no handle is 0, which
        // glIsProgram treats as no program.
        return ++nextHandle;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++nextHandle;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static boolean glIsProgram(int program) {
        return program != 0;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Calling location here registers both names if they are unseen, so a location matches
        // only a name the code asked for or that this check added.
        if (location == location("mvp") || location == location("u_MVPMatrix")) {
            mvp = value.clone();
        }
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        if (index == location("position")) {
            // Only the position attribute is kept; pointers for other locations are ignored.
            positions = ((ByteBuffer) ptr).asFloatBuffer();
        }
    }

    @Implementation
    protected static void glUseProgram(int program) {
        programs.add(program);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        // Stored as "x,y,width,height" strings, for example "0,0,1920,1080".
        viewports.add(x + "," + y + "," + width + "," + height);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        // Only the index count is kept; the mode, the index type and the index buffer are ignored.
        drawCounts.add(count);
    }
}
