/*
 * Draws one rectangle as two triangle strips over the same corners: a front strip and a back
 * strip, each with its own texture and texture-coordinate buffer. setBounds writes the rectangle's
 * corners into the vertex buffer twice. setBitmaps or reset stores the front and back
 * DeferedBitmap sources and uploads them into two GL textures. draw renders the front strip with
 * back faces culled and the back strip with front faces culled, so each side appears only when it
 * faces the viewer. setUVS replaces both coordinate sets and switches later uploads to repeat
 * wrapping.
 */
package com.soltefen.samui.curl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FlatMesh {

	/**
	 * Copy of the last rectangle passed to setBounds; empty until then.
	 */
	private final RectF mBoundsRect = new RectF();

	/**
	 * Index 0 is the front source and index 1 the back source; they are kept after upload so reset
	 * can upload them again.
	 */
	private DeferedBitmap[] mDefered = new DeferedBitmap[2];

	/**
	 * When true, draw sets mRGBA as the current color and restores opaque white afterwards.
	 */
	private boolean mDrawColor = false;

	/**
	 * Corners in strip order: left-bottom, right-bottom, left-top, right-top, which covers the
	 * rectangle with two triangles.
	 */
	private final Utils.Vertex[] mFrontVertices = new Utils.Vertex[4];

	private final float[] mRGBA = new float[4];

	/**
	 * Read and cleared by draw, which then uploads the textures before drawing.
	 */
	private boolean mShouldLoadTexture = false;
	/**
	 * Picks GL_REPEAT over GL_CLAMP_TO_EDGE at upload time; only setUVS sets it.
	 */
	private boolean mShouldWrapTexture = false;

	/**
	 * Two GL texture names, front then back; null until the first upload, and set to null again by
	 * reset.
	 */
	private int[] mTextures;

/**
 * Eight (u,v) pairs; the front strip reads only the first four, one per vertex 0 to 3.
 */
private final float texCoords[] = { 
            
            // Mapping coordinates for the vertices
                        
            0.0f, 1.0f,     // top left     (V2)
            
            1.0f, 1.0f,     // top right    (V1)
            
            0.0f, 0.0f,     // bottom left  (V4)
            
            1.0f, 0.0f,     // bottom right (V3) 
            
			1.0f, 1.0f,     // top right    (V1)

			0.0f, 1.0f,     // top left     (V2)

            0.0f, 0.0f,     // bottom left  (V4)

            1.0f, 0.0f,     // bottom right (V3) 
    };  

	/**
	 * The back strip draws vertices 4 to 7, so it reads only pairs 4 to 7 (floats 8 to 15). Vertex
	 * 4 is left-bottom and gets u=1, so the image is mirrored and reads correctly from behind.
	 */
	private final float texCoordsBack[] = { 
            
        // Mapping coordinates for the vertices
                    
        0.0f, 1.0f,     // top left     (V2)
        
        1.0f, 1.0f,     // top right    (V1)
        
        0.0f, 0.0f,     // bottom left  (V4)
        
        1.0f, 0.0f,     // bottom right (V3) 
        
		1.0f, 1.0f,     // top right    (V1)

		0.0f, 1.0f,     // top left     (V2)

        0.0f, 0.0f,     // bottom left  (V4)

        1.0f, 0.0f,     // bottom right (V3) 
};  
	private FloatBuffer mTextureBuffer;
	private FloatBuffer mTextureBufferBack;
	private FloatBuffer mVerticesBuffer;
	private RemoteLoadingListener mLoadingListener;

	/**
	 * The listener is handed to DeferedBitmap.get each time a texture is uploaded.
	 */
	public FlatMesh(RemoteLoadingListener loadingListener) {
		mLoadingListener = loadingListener;
		init();
	}

	/**
	 * Writes to absolute float offsets, so the buffer position is unchanged. Vertex i lands at
	 * floats 3i and 12+3i; for example, vertex 2 fills floats 6 to 8 and 18 to 20. The second copy
	 * supplies vertices 4 to 7 for the back strip.
	 */
	private void addVertexToBuffer(Utils.Vertex vertex, int index) {
		mVerticesBuffer.put(index, (float) vertex.mPosX);
		mVerticesBuffer.put(index + 1, (float) vertex.mPosY);
		mVerticesBuffer.put(index + 2, (float) vertex.mPosZ);
		// add the vertex a second time, for the back face
		mVerticesBuffer.put(index + 3 * 4, (float) vertex.mPosX);
		mVerticesBuffer.put(index + 3 * 4 + 1, (float) vertex.mPosY);
		mVerticesBuffer.put(index + 3 * 4 + 2, (float) vertex.mPosZ);
	}

	/**
	 * With both pointers starting at element 0, drawing from vertex 4 also offsets the texture
	 * coordinates by four pairs.
	 */
	private void drawBackFace(GL10 gl) {
		if (mTextures != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[1]);
		}

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBufferBack);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
	}

	private void drawFrontFace(GL10 gl) {
		if (mTextures != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[0]);
		}
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Texture buffers are direct and in native byte order because GL reads them outside the Java
	 * heap.
	 */
	private void init() {
		for (int i = 0; i < mFrontVertices.length; i++) {
			mFrontVertices[i] = new Utils.Vertex();
		}
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		mTextureBuffer = byteBuffer.asFloatBuffer();
		mTextureBuffer.put(texCoords);
		// Rewinds after the relative put so GL reads from the first pair.
		mTextureBuffer.position(0);
		
		ByteBuffer byteBufferBack = ByteBuffer.allocateDirect(texCoordsBack.length * 4);
		byteBufferBack.order(ByteOrder.nativeOrder());
		mTextureBufferBack = byteBufferBack.asFloatBuffer(); 
		mTextureBufferBack.put(texCoordsBack);
		mTextureBufferBack.position(0);

		// 4 vertices x 3 coords x 2 faces x float size = 96
		ByteBuffer vbb = ByteBuffer.allocateDirect(1 * 12 * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mVerticesBuffer = vbb.asFloatBuffer();
		// Stays at 0 because addVertexToBuffer writes by absolute index.
		mVerticesBuffer.position(0);
	}

	/**
	 * Generates two texture names only once. Each non-null source is then bound, given wrap and
	 * filter settings, and uploaded as mip level 0. A null source leaves its texture untouched.
	 */
	private void loadGLTexture(GL10 gl) {
		if (mTextures == null) {
			mTextures = new int[2];
			gl.glGenTextures(2, mTextures, 0);
		}
		for (int i = 0; i < 2; i++) {
			if (mDefered[i] != null) {

				gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[i]);
				if (mShouldWrapTexture) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
							GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
							GL10.GL_CLAMP_TO_EDGE);
				}
				// bilinear filtering:
				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				Bitmap bitmap = mDefered[i].get(mLoadingListener);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				// The bitmap is recycled right after upload and cannot be drawn again.
				bitmap.recycle();
			}
		}
	}

	/**
	 * draw the front and the back face of the blended quad
	 */
	public void draw(GL10 gl) {

		// Every state enabled here is disabled again before returning.
		gl.glEnable(GL10.GL_BLEND);

		// Counterclockwise is front-facing; with y growing upward, the first triangle
		// (left-bottom, right-bottom, left-top) is counterclockwise.
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// update vertex array
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);

		if (mDrawColor) {
			gl.glColor4f(mRGBA[0], mRGBA[1], mRGBA[2], mRGBA[3]);
		}

		// update texture references if necessary
		if (mShouldLoadTexture) {
			mShouldLoadTexture = false;
			loadGLTexture(gl);
		}
		if (mTextures != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		// Both strips share the same positions, so exactly one of them survives culling for any
		// orientation.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		drawFrontFace(gl);
		gl.glCullFace(GL10.GL_FRONT);
		drawBackFace(gl);

		gl.glDisable(GL10.GL_CULL_FACE);
		if (mTextures != null) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		if (mDrawColor) {
			// Resets the color so later draws are not tinted.
			gl.glColor4f(1f, 1f, 1f, 1f);
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDisable(GL10.GL_BLEND);
	}

	public RectF getBoundsRect() {
		return this.mBoundsRect;
	}

	/**
	 * Drops the texture names without deleting them, so loadGLTexture generates two new names and
	 * uploads the stored sources again.
	 */
	public void reset(GL10 gl) {
		mTextures = null;
		this.setBitmaps(gl, mDefered[0], mDefered[1]);
	}

	/**
	 * Uploads at once, so it needs the GL context to be current.
	 */
	public void setBitmaps(GL10 gl, DeferedBitmap front, DeferedBitmap back) {
		mDefered[0] = front;
		mDefered[1] = back;
		loadGLTexture(gl);
	}

	/**
	 * Only x and y are set; z keeps what the vertices already hold. For rect (0,0,2,1), vertex 0
	 * becomes (0,1) and vertex 3 becomes (2,0).
	 */
	public void setBounds(RectF rect) {
		mFrontVertices[0].mPosX = rect.left;
		mFrontVertices[0].mPosY = rect.bottom;

		mFrontVertices[1].mPosX = rect.right;
		mFrontVertices[1].mPosY = rect.bottom;

		mFrontVertices[2].mPosX = rect.left;
		mFrontVertices[2].mPosY = rect.top;

		mFrontVertices[3].mPosX = rect.right;
		mFrontVertices[3].mPosY = rect.top;

		this.mBoundsRect.set(rect);
		// fill the vertices buffer with the bounds rectangle
		for (int i = 0; i < mFrontVertices.length; i++) {
			addVertexToBuffer(mFrontVertices[i], i * 3);
		}
		mVerticesBuffer.position(0);

	}

	/**
	 * Both arrays need at least 16 elements. Values go into the arrays and, by absolute index,
	 * into the buffers. The front face uses the first eight values and the back face the last
	 * eight. The wrap flag takes effect only at the next upload.
	 */
	public void setUVS(float[] frontUvs, float[] backUvs) {
		this.mShouldWrapTexture = true;
		for (int i = 0; i < 16; i++) {
			texCoords[i] = frontUvs[i];
			mTextureBuffer.put(i, frontUvs[i]);
			texCoordsBack[i] = backUvs[i];
			mTextureBufferBack.put(i, backUvs[i]);
		}
	}
}
