/*
 * Turns GLSL source into GL objects on the thread that owns the current context: compileShader
 * yields stage handles, and createAndLinkProgram attaches two of them to a new program and links
 * it. Both methods follow the same steps: create, act, query the status, and on failure log,
 * delete and throw. A handle that is returned is therefore never 0.
 */
package com.telvarel.UTCalendario2016.Engine3D.Shaders;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shader stages and links them into a program. A stage or program that fails is logged
 * with GL's info log, deleted, and reported by a RuntimeException, since Shader keeps whatever
 * handle it gets back without checking it.
 */
public class ShaderHelper {
	private static final String TAG = "ShaderHelper";

	/**
	 * type is GLES20.GL_VERTEX_SHADER or GLES20.GL_FRAGMENT_SHADER. Returns the compiled shader's
	 * handle.
	 */
	public static int compileShader(final int shaderType, final String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);

		// glCreateShader gives 0 when no object can be made, for instance with no current context,
		// and that case goes straight to the exception below.
		if (shaderHandle != 0) {
			GLES20.glShaderSource(shaderHandle, shaderSource);
			GLES20.glCompileShader(shaderHandle);

			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			// The failed shader is deleted before the throw, so the caller never holds an object
			// it would have to free.
			if (compileStatus[0] == 0) {
				Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}

		if (shaderHandle == 0)
			throw new RuntimeException("Error creating shader.");

		return shaderHandle;
	}

	/**
	 * Attribute i of attributes is bound to location i before linking, so the order given is the
	 * location order. Returns the linked program's handle.
	 */
	public static int createAndLinkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes) {
		int programHandle = GLES20.glCreateProgram();

		if (programHandle != 0) {
			GLES20.glAttachShader(programHandle, vertexShaderHandle);
			GLES20.glAttachShader(programHandle, fragmentShaderHandle);

			// With null attributes no locations are bound and the linker chooses them.
			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++)
					GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
			}

			// Bindings take effect only at link time, which is why glBindAttribLocation runs
			// before this call.
			GLES20.glLinkProgram(programHandle);

			final int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

			if (linkStatus[0] == 0) {
				Log.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(programHandle));
				GLES20.glDeleteProgram(programHandle);
				programHandle = 0;
			}
		}

		if (programHandle == 0)
			throw new RuntimeException("Error creating program.");

		return programHandle;
	}
}
