package com.soltefen.samui.curl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet of the album as a grid of vertices. The sheet is hinged at the left edge of its rect
 * (the spine); it lies flat there, lies turned over onto the mirrored rect left of the spine, or
 * is wrapped round a cylinder while it turns. Faces keep their winding, so the front texture is
 * drawn where the sheet faces the viewer and the back texture where it is turned over.
 */
public class CurlMesh {
    /**
     * Grid cells along each side of the sheet.
     */
    private static final int GRID = 20;
    private static final int VERTICES = (GRID + 1) * (GRID + 1);
    /**
     * Parts of the sheet on the cylinder darken down to this at its top.
     */
    private static final float SHADE_MIN = 0.65f;

    private final RectF mRect = new RectF();
    private final CurlPage mPage = new CurlPage();
    /**
     * The album page whose textures the sheet holds, -1 for none.
     */
    private int mPageIndex = -1;
    /**
     * Cylinder radius for a free curl, a part of the sheet width.
     */
    private float mRadius;

    private final FloatBuffer mVertices;
    private final FloatBuffer mColors;
    private final FloatBuffer mTexFront;
    private final FloatBuffer mTexBack;
    private final ShortBuffer mIndices;
    private int[] mTextureIds;

    public CurlMesh() {
        mVertices = floatBuffer(VERTICES * 3);
        mColors = floatBuffer(VERTICES * 4);
        mTexFront = floatBuffer(VERTICES * 2);
        mTexBack = floatBuffer(VERTICES * 2);
        ByteBuffer ibb = ByteBuffer.allocateDirect(GRID * GRID * 6 * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndices = ibb.asShortBuffer();
        for (int row = 0; row <= GRID; row++) {
            for (int col = 0; col <= GRID; col++) {
                int v = row * (GRID + 1) + col;
                float u = (float) col / GRID;
                float t = (float) row / GRID;
                // Row 0 is the top of the bitmap. The back is seen mirrored, so its u runs the
                // other way.
                mTexFront.put(v * 2, u);
                mTexFront.put(v * 2 + 1, t);
                mTexBack.put(v * 2, 1 - u);
                mTexBack.put(v * 2 + 1, t);
            }
        }
        // Rows run from the top down, so bottom-left, bottom-right, top-left is counter-clockwise
        // seen from the front.
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                short tl = (short) (row * (GRID + 1) + col);
                short tr = (short) (tl + 1);
                short bl = (short) (tl + GRID + 1);
                short br = (short) (bl + 1);
                mIndices.put(bl).put(br).put(tl);
                mIndices.put(br).put(tr).put(tl);
            }
        }
        mIndices.position(0);
    }

    private static FloatBuffer floatBuffer(int floats) {
        ByteBuffer bb = ByteBuffer.allocateDirect(floats * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }

    public CurlPage getPage() {
        return mPage;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    /**
     * The rect of the sheet lying flat on the right; its left edge is the spine.
     */
    public synchronized void setRect(RectF rect) {
        mRect.set(rect);
        mRadius = rect.width() / 6;
    }

    /**
     * Lays the sheet flat on the right, front up.
     */
    public synchronized void setFlat() {
        for (int v = 0; v < VERTICES; v++) {
            setVertex(v, gridX(v), gridY(v), 0, 1);
        }
    }

    /**
     * Lays the sheet turned over onto the left, back up.
     */
    public synchronized void setFlipped() {
        for (int v = 0; v < VERTICES; v++) {
            setVertex(v, 2 * mRect.left - gridX(v), gridY(v), 0, 1);
        }
    }

    /**
     * Bends the sheet so that its point pagePoint (in flat sheet coordinates) lands on target:
     * the fold line lies half way between them, perpendicular to the line joining them, and the
     * part beyond it wraps round a cylinder and lies turned over past it. The fold never passes
     * the spine, so the sheet stays hinged there.
     */
    public synchronized void curl(PointF pagePoint, PointF target) {
        double dx = pagePoint.x - target.x;
        double dy = pagePoint.y - target.y;
        double dist = Math.hypot(dx, dy);
        if (dist < 1e-6) {
            setFlat();
            return;
        }
        double nx = dx / dist;
        double ny = dy / dist;
        double sPoint = pagePoint.x * nx + pagePoint.y * ny;
        double sTarget = target.x * nx + target.y * ny;
        double sSpine = Math.max(mRect.left * nx + mRect.top * ny, mRect.left * nx + mRect.bottom * ny);
        // The fold line c = (sPoint + sTarget - PI r) / 2 must not pass the spine, so the radius
        // shrinks as the sheet comes near to lying on the left.
        double radius = Math.min(mRadius, Math.max(0, (sPoint + sTarget - 2 * sSpine) / Math.PI));
        if (dist < Math.PI * radius) {
            radius = dist / Math.PI;
        }
        double c = Math.max(sSpine, (sPoint + sTarget - Math.PI * radius) / 2);
        for (int v = 0; v < VERTICES; v++) {
            double x = gridX(v);
            double y = gridY(v);
            double d = x * nx + y * ny - c;
            if (d <= 0) {
                setVertex(v, x, y, 0, 1);
            } else if (d < Math.PI * radius) {
                double a = d / radius;
                double along = radius * Math.sin(a) - d;
                float shade = (float) (SHADE_MIN + (1 - SHADE_MIN) * Math.abs(Math.cos(a)));
                setVertex(v, x + nx * along, y + ny * along, radius * (1 - Math.cos(a)), shade);
            } else {
                double along = -(d - Math.PI * radius) - d;
                setVertex(v, x + nx * along, y + ny * along, 2 * radius, 1);
            }
        }
    }

    private double gridX(int v) {
        return mRect.left + mRect.width() * (v % (GRID + 1)) / GRID;
    }

    private double gridY(int v) {
        return mRect.top + (mRect.bottom - mRect.top) * (v / (GRID + 1)) / GRID;
    }

    private void setVertex(int v, double x, double y, double z, float shade) {
        mVertices.put(v * 3, (float) x);
        mVertices.put(v * 3 + 1, (float) y);
        mVertices.put(v * 3 + 2, (float) z);
        mColors.put(v * 4, shade);
        mColors.put(v * 4 + 1, shade);
        mColors.put(v * 4 + 2, shade);
        mColors.put(v * 4 + 3, 1);
    }

    /**
     * Forgets the texture names after the GL context was lost; the page has to be loaded again.
     */
    public synchronized void resetTexture() {
        mTextureIds = null;
        mPageIndex = -1;
    }

    /**
     * Draws the sheet; runs on the GL thread, where new page bitmaps are uploaded first.
     */
    public synchronized void onDrawFrame(GL10 gl) {
        if (mTextureIds == null) {
            mTextureIds = new int[2];
            gl.glGenTextures(2, mTextureIds, 0);
            for (int id : mTextureIds) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            }
        }
        Bitmap[] textures = mPage.takeTextures();
        if (textures != null) {
            for (int i = 0; i < 2; i++) {
                if (textures[i] != null) {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[i]);
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textures[i], 0);
                    textures[i].recycle();
                }
            }
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnable(GL10.GL_CULL_FACE);

        gl.glCullFace(GL10.GL_BACK);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[0]);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexFront);
        gl.glDrawElements(GL10.GL_TRIANGLES, GRID * GRID * 6, GL10.GL_UNSIGNED_SHORT, mIndices);

        gl.glCullFace(GL10.GL_FRONT);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[1]);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBack);
        gl.glDrawElements(GL10.GL_TRIANGLES, GRID * GRID * 6, GL10.GL_UNSIGNED_SHORT, mIndices);

        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
}
