/*
 * Builds a sphere of radius 10 as Java-side lists of positions and texture coordinates plus an
 * index array, all in the constructor. On each draw it turns them into direct native-order buffers
 * and issues one indexed draw call. The attributes "position" (3 floats) and "uv" (2 floats) are
 * registered in the inherited attribute map, so their locations can be read back in draw. The
 * vertex, texture-coordinate and index buffers are inherited fields, and draw fills each one only
 * while it is still null.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLSphere extends GLGeometry {

	private static final String TAG = "GLSphere";
    /**
     * Float approximation of pi used for every latitude and longitude angle below.
     */
    float Pi = 3.141592654f;
    
    Vector<float[]> vertices = null;
    Vector<float[]> normals = null;
    Vector<float[]> colors = null;
    Vector<float[]> texture_coords = null;
    /**
     * Has more slots than the strip uses; only the first indexCount entries (8918 with the sizes
     * below) are drawn.
     */
    int [] indices;
    int indexCount = 0;

    private GLAttribute mPosition;
    private GLAttribute mUv ;
    
    /**
     * When true, draw uses GL_LINE_STRIP, and the index pair for each odd column is written with
     * the upper ring first.
     */
    boolean drawLineDebug = false;
    
    public GLSphere(){
        vertices = new Vector<float[]>();
        normals = new Vector<float[]>();
        colors = new Vector<float[]>();
        texture_coords = new Vector<float[]>();

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
        mAttributes.put("position",mPosition);
        mAttributes.put("uv", mUv);
        // The geometry is built once here; no other method rebuilds it.
        BuildSphere();
    }




    private void BuildSphere() {

        // With the extra third-spaced rings near the poles, the loop makes 50 rings of 91
        // vertices, 4550 in all. That keeps every index below the 32767 limit of the short cast in
        // draw.
        int Latitudes = 45;
        int Longitudes = 90;

        // Generate the group of rings for the sphere;
        // the first and last three rings are spaced a third of a ring apart

        for (int i = 0; i <= Latitudes+4; i++) {
        	
            // V runs from 0 to 1, with finer steps near the poles: i=0,1,2 gives 0, 1/135, 2/135;
            // i=3 gives 1/45; i=46 gives 44/45; i=47,48 give (44+1/3)/45 and (44+2/3)/45; i=49
            // gives 1.
            float V;
            if(i<=2)
            	V = ((float)i/3.0f ) / Latitudes;
            else if(i>=Latitudes+2)
            	V = (Latitudes-1+(i-(Latitudes+1))/3.0f) / Latitudes;
            else	
            	V = (float)(i-2) / Latitudes;
            // V=0 maps to -pi/2, the ring at y=-10, and V=1 maps to +pi/2, the ring at y=+10.
            float latitude = (V - 0.5f) * Pi;


            // Generate the group of segments for the current ring
            float r;
            // r scales the ring's radius in the x/z plane, while yf holds its fixed height, so
            // each ring lies on the sphere of radius 10.
            r = (float) Math.cos(latitude);

            float yf = 10f * (float)Math.sin(latitude);
            for (int j = 0; j <= Longitudes ; j++) {
            	float longitude;

            	float U = (float)j / Longitudes;            	
            	// The quarter-turn offset moves the seam: for U=0 the longitude is pi/2, so the
            	// first vertex of each ring sits at x=0, z=10r.
            	longitude = (U + 0.25f)* Pi * 2;
            	
            	float[] VectorPosition = new float[3];
            	// Each ring adds exactly 91 entries, so i*(Longitudes+1) is the ring's first
            	// vertex. The closing vertex reuses that position but gets its own list slot,
            	// because its texture U is 1 rather than 0.
            	if(j==Longitudes)
            	{
            		// close the ring by reusing its first vertex
            		float[] vect_tmp = vertices.get(i * (Longitudes + 1) + 0);
            		vertices.add(vect_tmp); 
            	}
            	else
            	{
	                // Add the vertex to the group of vertices
	            	VectorPosition[0] = (float) Math.cos(longitude) * r * 10f;
	            	VectorPosition[1] = yf;
	            	VectorPosition[2] = (float) Math.sin(longitude) * r * 10f;
	            	
            		vertices.add(VectorPosition);
            	}

                float[] texVertex = new float[2];
                
                // On the two pole rings r is about 0, so all 91 vertices share a point, and all of
                // them get the middle U of 0.5.
                if(i==0 || i==Latitudes+4) texVertex[0] = 0.5f;
                else texVertex[0] = U;
                // V is flipped so the texture's v=0 row lands on the last, top ring.
                texVertex[1] = 1-V;
            	texture_coords.add(texVertex); 
            }
        }

        // Generate the group of quadruplets for the sphere
        
        indices = new int[22050];
    	// For each band between rings i and i+1, the strip alternates a vertex from each ring for
    	// j=0..90. That gives 182 indices per band and 49 bands, 8918 in total.
    	int indexPos = 0;
        
        for (int i = 0; i < Latitudes + 4; i++) {
            for (int j = 0; j <= Longitudes; j++) {
            	if(drawLineDebug == false)
            	{
            		indices[indexPos+0] = (i * (Longitudes+1) + j);
                	indices[indexPos+1] = (i+1) * (Longitudes+1) + j;
                	indexPos+=2;
            	}
            	else
            	{
            		// Even columns emit the lower ring first and odd columns emit the upper ring
            		// first, so the line strip zigzags.
            		if(j%2 == 0)
            		{
            			indices[indexPos+0] = (i * (Longitudes+1) + j);
            			indices[indexPos+1] = (i+1) * (Longitudes+1) + j;            			
            			indexPos+=2;
            		}
            		else
            		{
            			indices[indexPos+1] = (i * (Longitudes+1) + j);
            			indices[indexPos+0] = (i+1) * (Longitudes+1) + j;
            			indexPos+=2;
            		}
            	}
            }
        }
        
        // The count of indices actually written, which draw passes to glDrawElements.
        indexCount = indexPos;
    }

	@Override
	public void release() {
		// Only the Java-side lists are emptied; buffers that draw has already built stay set.
		vertices.clear();
        normals.clear();
        colors.clear();
        texture_coords.clear();
	}

    

	@Override
	public void draw() {

		if(vertBuf == null)
		{
			// 4 bytes per float and 3 floats per vertex: 4550 vertices need 54600 bytes.
			ByteBuffer bb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
	        bb.order(ByteOrder.nativeOrder());
	        FloatBuffer fb = bb.asFloatBuffer();
	        for(int i=0;i<vertices.size();i++)
	        {
	        	float[] v = vertices.get(i);
	        	fb.put(v);
	        }
	        // fb.put advances the float view's own position, so bb's position is reset explicitly
	        // before it is stored.
	        bb.position(0);
	        vertBuf = bb;
		}
		
		if(texCoordsBuf == null)
        {
	        ByteBuffer bb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
			bb.order(ByteOrder.nativeOrder());
			FloatBuffer fb = bb.asFloatBuffer();
			for(int i=0;i<texture_coords.size();i++)
			{
				float[] v = texture_coords.get(i);
				fb.put(v);
			}
			bb.position(0);
			texCoordsBuf = bb;
        }
		
	    if (indicesBuf == null) 
        {
		    ByteBuffer bb = ByteBuffer.allocateDirect(
		    // (# of indices * 2 bytes per short)
			        indices.length * 2);
			bb.order(ByteOrder.nativeOrder());
			ShortBuffer fb = bb.asShortBuffer();
			// Converts every slot of indices, including the unused zeros past indexCount; only the
			// first indexCount slots are drawn.
			for(int i=0;i<indices.length;i++)
			{
				short v = (short)indices[i];
				fb.put(v);
			}
			bb.position(0);
			indicesBuf = bb;
        }

        //--------------------------------------------
        int attribute_position = mPosition.getLocation();
        // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0
        // first; the stride of 12 bytes equals 3 floats.
        vertBuf.position(0);
        GLES20.glVertexAttribPointer(attribute_position, 3, GLES20.GL_FLOAT, false, 12, vertBuf);
        GLError.check(TAG, "glVertexAttribPointer: position");
        GLES20.glEnableVertexAttribArray(attribute_position);
        GLError.check(TAG, "glEnableVertexAttribArray: position");
        //--------------------------------------------
        int attribute_uv =mUv.getLocation();
        texCoordsBuf.position(0);
        // The stride of 8 bytes equals the 2 floats per texture coordinate.
        GLES20.glVertexAttribPointer(attribute_uv, 2, GLES20.GL_FLOAT, false, 8, texCoordsBuf);
        GLError.check(TAG, "glVertexAttribPointer: uv");
        GLES20.glEnableVertexAttribArray(attribute_uv);
        GLError.check(TAG, "glEnableVertexAttribArray: uv");
        //--------------------------------------------render

        if(drawLineDebug == false)
        	GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
        else
        	GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
	}
}
