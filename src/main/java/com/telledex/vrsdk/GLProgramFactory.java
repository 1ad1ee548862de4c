/*
 * Caches programs and shaders by generated name so that each named effect is built once and then
 * shared. create(name) returns the cached program, or looks up the vertex and pixel shader for the
 * name, builds and links a program from them, and caches it only if that succeeds. clear releases
 * every cached program, then every shader, and empties both maps.
 */
package com.telledex.vrsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * program和shader的工厂
 * @hide
 */

public class GLProgramFactory {

    private static String TAG ="GLProgramFactory";


	/**
	 * Index into mType, which supplies the suffix of each shader key.
	 */
	private static int VERTEX_SHADER = 0;
	private static int PIXEL_SHADER = 1;
	private static final  String[] mType = { "VertexShader", "PixelShader" };

	private static Map<String, GLShader>	mShaders	=new HashMap<String, GLShader>();
	private static Map<String, GLProgram>	mPrograms	=new HashMap<String, GLProgram>();


	/**
	 * 返回相应名字的shader
	 *@param name shader名字
	 *@param type shader类型，vs或者ps
	 *@return 对应的shader
	 */
	private static GLShader getShader(int type, String name) {
		// Example: name "Video" with type 1 gives "GLVideoPixelShader", which contains
		// "VideoPixel" and so selects GLVideoPixelShader.
		String class_name = "GL" + name + mType[type];
		GLShader shader = mShaders.get(class_name);
		if (shader == null) {
			new StringBuilder().append(class_name).append(" create shader by name .");
			if (class_name.contains("VideoVertex")) {
				shader = new GLVideoVertexShader();
			} else if (class_name.contains("VideoPixel")) {
				shader = new GLVideoPixelShader();
			} else if (class_name.contains("EnvVertex")) {
				shader = new GLEnvVertexShader();
			} else if (class_name.contains("EnvPixel")) {
				shader = new GLEnvPixelShader();
			} else if (class_name.contains("DistortionVertex")) {
				shader = new GLDistortionVertexShader();
			} else if (class_name.contains("DistortionPixel")) {
				shader = new GLDistortionPixelShader();
			}
			// An unmatched name stores a null entry, which is why clear checks each shader for
			// null.
			mShaders.put(class_name, shader);
		}
		return shader;
	}

	/**
	 * 清除所有program以及shader
	 */
	public static void clear() {

		for (Map.Entry<String, GLProgram> entry : mPrograms.entrySet()) {
			entry.getValue().release();
		}

		for (Map.Entry<String, GLShader> entry : mShaders.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().release();
			}
		}

		mPrograms.clear();
		mShaders.clear();

	}

	/**
	 * 根据类型（name）创建相应的program
	 *@param name 需要创建的program名字
	 *@return 创建好的相应program
	 */
	public static GLProgram create(String name) {
		GLProgram program = null;
		String program_name = "GL" + name;

		program = mPrograms.get(program_name);
		if (program != null) {

			return program;
		} else {
			GLShader vs = getShader(VERTEX_SHADER, name);
			if (vs != null) {
				GLShader ps = getShader(PIXEL_SHADER, name);
				if (ps != null) {
					program = new GLProgram();
					// If compile or link throws, the half-built program is released and null is
					// returned. Nothing is cached for it, while its shaders stay in mShaders.
					try{
						program.create(vs, ps);
						program.setName(program_name);
						mPrograms.put(program_name, program);
					}catch(Exception e){
						Log.e("devuser","program creat exception!! ");
						program.release();
						program =null;
					}

				}
			}
		}
		return program;
	}
}
