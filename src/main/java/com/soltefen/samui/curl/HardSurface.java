/*
 * Treats a FlatMesh as a rigid page that turns about the y axis. moveCover turns a cursor x
 * position into an angle stored in yRotation. draw applies the stored translation and rotation to
 * the current matrix, then draws the mesh twice with different blend and color-mask settings. The
 * remaining methods pass through to the mesh.
 */
package com.soltefen.samui.curl;

import android.graphics.PointF;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class HardSurface
{

    private final FlatMesh mSurfaceMesh;
    /**
     * Added to the angle derived from the cursor, and the starting rotation set by setAngleOffset.
     */
    private float offsetAlfa = 0;
    public float xTranslation = 0;
    public float yRotation = 0;
    public float yTranslation = 0;
    public float zTranslation = 0;

    public HardSurface(RemoteLoadingListener loadingListener)
    {
        this.mSurfaceMesh = new FlatMesh(loadingListener);
    }

    public void draw(GL10 gl)
    {
        gl.glColorMask(false, false, false, true);
        // rotate by user-interaction
        gl.glTranslatef(xTranslation, yTranslation, zTranslation);
        // The matrix is not saved here, so the caller must push and pop around draw or the
        // transforms accumulate.
        gl.glRotatef(yRotation, 0.0f, 1.0f, 0.0f);

        // First pass blends RGB by source alpha; the second pass writes only alpha and adds source
        // alpha to the stored alpha.
        gl.glColorMask(true, true, true, false);
        // draw by color over transparent buffer
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mSurfaceMesh.draw(gl);
        gl.glColorMask(false, false, false, true);
        // accumulate alpha
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        mSurfaceMesh.draw(gl);
        gl.glColorMask(true, true, true, true);

        gl.glColorMask(true, true, true, true);

    }

    public RectF getBoundsRect()
    {
        return mSurfaceMesh.getBoundsRect();
    }

    /**
     * flip over the surface with cursor position relative to page width
     */
    public float moveCover(PointF cursor)
    {
        // calculate rotation from cursor: angle = acos(xoffset/width)
        final double rotationFactor = cursor.x / mSurfaceMesh.getBoundsRect().width();
        // Example: width 400 and cursor.x 200 give factor 0.5, acos 1.047 rad, alfa 60, yRotation
        // -60 plus the offset, and a return of -60.
        double alfaRadian = Math.acos(rotationFactor);
        double alfa = 180 * alfaRadian / Math.PI;
        // acos gives NaN outside [-1,1], so these checks replace it with the end angles.
        if (rotationFactor <= -1) {
            alfa = 180;
        }
        if (rotationFactor >= 1) {
            alfa = 0;
        }
        yRotation = (float) (-alfa + offsetAlfa);
        // The returned angle leaves out offsetAlfa.
        return -(float) alfa;
    }
    
    /**
     * Sets the angle directly, with no offset added.
     */
    public void moveCover(float alfa)
    {
        yRotation = alfa;
    }
    
    public void reset(GL10 gl)
    {
        mSurfaceMesh.reset(gl);
    }

    public void setAngleOffset(float angle)
    {
        offsetAlfa = angle;
        // Also resets the rotation to the offset.
        yRotation = offsetAlfa;
    }

    public void setBitmaps(GL10 gl, final DeferedBitmap front, final DeferedBitmap back)
    {
        mSurfaceMesh.setBitmaps(gl, front, back);
    }

    public void setBounds(RectF rect)
    {
        this.mSurfaceMesh.setBounds(rect);
    }

    public void setUVS(float[] frontUvs, float[] backUvs)
    {
        mSurfaceMesh.setUVS(frontUvs, backUvs);
    }
}
