/*
 * Draws a small icon, decoded from an app resource, centred in the page area as a textured quad
 * through OpenGL ES 2.0. In landscape, each half of the surface that holds a page gets its own
 * icon. The document's reading direction and its last page index decide which halves count. The
 * bitmap is uploaded to a GL texture on the first draw and then dropped, and later draws only bind
 * that texture. One direct vertex buffer is shared by all draws and is rewritten before each quad,
 * so draws must not overlap.
 */
package com.calnovo.samsung.android.view.issue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

final class PageIconRenderer
{
	/**
	 * Interleaves 3 position floats and 2 texture floats for each of four vertices; drawQuad
	 * overwrites it on every call.
	 */
	private final FloatBuffer vertexBuffer;
	private final ShortBuffer indexBuffer;
	private final float quadWidth;
	private final float quadHeight;
	
	private PageRenderer owner;
	
	private final boolean enabled = true;
	private final float iconScale = 0.75F;
	private final float iconAlpha = 0.8F;
	/**
	 * Set to null once uploaded, which is how drawQuad tells whether the texture already exists.
	 */
	private Bitmap icon = null;
	/**
	 * Holds the single GL texture name, generated on the first draw.
	 */
	private final int[] textureIds;
	
	public PageIconRenderer(PageRenderer owner)
	{
		this.textureIds = new int[1];
		this.owner = owner;
		
		// Decoding needs no GL context, so it happens here; the upload waits for drawQuad, which
		// does need one.
		this.icon = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.background_reader_icon);
		
		this.quadWidth = 1f;
		this.quadHeight = 1f;
		// Sets the buffer size to 20 floats; the positions are replaced in drawQuad before
		// anything is drawn.
		float[] vertices = new float[] {
		//  position    texture
		    1.0f,         0.0f,            0.0f, this.quadWidth,      0.0f,           //lower right
		    0.0f,         0.0f,            0.0f, 0.0f,                0.0f,           //lower left
		    1.0f,         1.0f,            0.0f, this.quadWidth,      this.quadHeight, //upper right
		    0.0f,         1.0f,            0.0f, 0.0f,                this.quadHeight //upper left
		};
		
		// Float.SIZE / 8 gives 4 bytes per float, so 20 floats take 80 bytes; native byte order
		// lets GL read the buffer directly.
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * (Float.SIZE / 8));
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vertexByteBuffer.asFloatBuffer();
		this.vertexBuffer.put(vertices);
		this.vertexBuffer.position(0);
		
		// Drawn as a triangle strip, lower right, lower left, upper right and upper left form two
		// triangles covering the quad.
		short[] indices = new short[] {0, 1, 2, 3};
		ByteBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * (Short.SIZE / 8));
		indexBuffer.order(ByteOrder.nativeOrder());
		this.indexBuffer = indexBuffer.asShortBuffer();
		this.indexBuffer.put(indices);
		this.indexBuffer.position(0);
	}
	
	private void drawQuad(float[] pMatrix, int x, int y, int width, int height)
	{
		// The icon takes 25% of the area's width and about 20% of its height, centred. For x 0,
		// width 800 and height 1000: iconWidth is 200, iconHeight is about 200, left is 300 and
		// top is 400.
		float iconWidth = 0.25F * width;
		float iconHeight = 0.19999999F * height;
		float left = x + 0.5F * width - 0.5F * iconWidth;
		float top = y + 0.5F * height - 0.5F * iconHeight;
		
		float[] vertices = new float[] {
			//  position           texture
			    left + iconWidth, top,              0.0f, this.quadWidth,      0.0f,           //lower right
			    left,             top,              0.0f, 0.0f,                0.0f,           //lower left
			    left + iconWidth, top + iconHeight, 0.0f, this.quadWidth,      this.quadHeight,//upper right
			    left,             top + iconHeight, 0.0f, 0.0f,                this.quadHeight //upper left
		};
		
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		// Identity model matrix, because the vertices are already placed in the coordinates
		// pMatrix expects.
		float[] mMatrix = new float[16];
		Matrix.setIdentityM(mMatrix, 0);
		
		PageDrawable.useProgram(DrawMode.TEX_QUAD);
		GLES20.glUniformMatrix4fv(ShaderManager.uPMatrixLocation  , 1, false, pMatrix, 0);
		GLES20.glUniformMatrix4fv(ShaderManager.uMMatrixLocation,     1, false, mMatrix, 0);
		
		vertexBuffer.position(0);
		// Stride is 20 bytes (5 floats); positions read 3 floats from the start of each vertex.
		GLES20.glVertexAttribPointer(ShaderManager.aPositionLocation, 3, GLES20.GL_FLOAT, false, 4 * (3 + 2), vertexBuffer);
		GLES20.glEnableVertexAttribArray(ShaderManager.aPositionLocation);
		
		// Moving the position to 3 makes the texture coordinates start at the fourth float of each
		// vertex.
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(ShaderManager.aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * (3 + 2), vertexBuffer);
		GLES20.glEnableVertexAttribArray(ShaderManager.aTextureCoordLocation);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// On the first draw this generates the texture and uploads the bitmap on texture unit 0;
		// after that, icon is null and only textureIds[0] is bound.
		if(this.icon != null)
		{
			GLES20.glGenTextures(1, this.textureIds, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
			// Alignment 1 lets pixel rows of any byte width upload without padding.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			PageDrawable.uploadBitmap(this.icon);
			this.icon = null;
		}
		else
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
		}
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		GLES20.glDisableVertexAttribArray(ShaderManager.aPositionLocation);
		GLES20.glDisableVertexAttribArray(ShaderManager.aTextureCoordLocation);
		
		// Unbinds the texture and reads glGetError to clear the error flag, so no error is left
		// for later GL calls.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glGetError();
	}
	
	/**
	 * The matrix passes unchanged to every quad; in landscape each half is half the surface width.
	 */
	public final void draw(GL10 gl, float[] matrix, boolean isLandscape, int x, int y, int surfaceWidth, int surfaceHeight, int currentPageIndex)
	{
		boolean leftPage = false;
		boolean rightPage = false;
		
		if(isLandscape)
		{
			// Right to left, the left half is skipped past the last page index and the right half
			// at index 0. Left to right, these swap: at index 0 only the right half gets an icon.
			if(this.owner.surfaceView.document.isRightToLeft())
			{
				leftPage = currentPageIndex <= this.owner.surfaceView.document.getLastPageIndex();
				rightPage = currentPageIndex <= 0? false : true;
			}
			else
			{
				leftPage = currentPageIndex > 0;
				rightPage = currentPageIndex > this.owner.surfaceView.document.getLastPageIndex()? false : true;
			}
			
			if(leftPage)
				drawQuad(matrix, x, 0, surfaceWidth / 2, surfaceHeight);
			if(rightPage)
				drawQuad(matrix, x + surfaceWidth / 2, 0, surfaceWidth / 2, surfaceHeight);
		}
		else
			drawQuad(matrix, x, 0, surfaceWidth, surfaceHeight);
		
	}
}
