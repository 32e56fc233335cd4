package com.calnovo.samsung.android.view.issue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.calnovo.samsung.android.model.PageAction;
import com.calnovo.samsung.android.model.PageRegion;
import com.calnovo.samsung.android.module.ModuleRegistry;
import com.calnovo.samsung.android.module.TransformModule;
import com.calnovo.samsung.android.modules.overlays.OverlayRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page (or spread) image scaled to fit the surface, drawn as a textured quad centred in it.
 * The bitmap is uploaded to a texture name from PageTextureCache on the first draw after it
 * changes. The page's interactive regions are kept in page units (0..1) and are drawn and
 * hit-tested through the overlay module registered for this class.
 */
public class PageDrawable extends GLTexture
{
	private int viewWidth;
	private int viewHeight;
	private int scaledWidth;
	private int scaledHeight;
	private List<PageRegion> regions;
	private OverlayRenderer overlay;
	private boolean overlaysEnabled = true;
	private boolean highRes = false;
	private boolean recycled = false;
	private final FloatBuffer vertexBuffer;
	
	public PageDrawable(int page, Bitmap bitmap, int width, int height, List<PageRegion> regions)
	{
		super(page, bitmap);
		this.regions = regions;
		this.vertexBuffer = ByteBuffer.allocateDirect(4 * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		resize(width, height);
		this.overlay = createOverlay(this);
	}
	
	/**
	 * A high-resolution bitmap of a page already shown: it keeps that page's index, regions and
	 * on-screen size.
	 */
	public PageDrawable(PageDrawable source, Bitmap bitmap)
	{
		super(source.page, bitmap);
		this.regions = source.regions;
		this.overlay = source.overlay;
		this.overlaysEnabled = source.overlaysEnabled;
		this.viewWidth = source.viewWidth;
		this.viewHeight = source.viewHeight;
		this.scaledWidth = source.scaledWidth;
		this.scaledHeight = source.scaledHeight;
		this.highRes = true;
		this.vertexBuffer = ByteBuffer.allocateDirect(4 * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	private static OverlayRenderer createOverlay(PageDrawable drawable)
	{
		if(drawable.regions == null || drawable.regions.isEmpty())
			return null;
		List modules = ModuleRegistry.findModules(PageDrawable.class);
		if(modules == null || modules.isEmpty())
			return null;
		return (OverlayRenderer) ((TransformModule) modules.get(0)).transform(drawable);
	}
	
	public static void useProgram(DrawMode mode)
	{
		ShaderManager.getInstance().useProgram(mode);
	}
	
	/**
	 * Uploads the bitmap into the texture bound to GL_TEXTURE_2D, with linear filtering and
	 * clamped edges.
	 */
	public static void uploadBitmap(Bitmap bitmap)
	{
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}
	
	public static void checkGlError(String op)
	{
		int error = GLES20.glGetError();
		if(error != GLES20.GL_NO_ERROR)
			throw new RuntimeException(op + ": glError " + error);
	}
	
	/**
	 * The GL names of the old context are gone: the pooled names are dropped, so every page
	 * uploads its bitmap again.
	 */
	public static void releaseTextures()
	{
		PageTextureCache.getInstance().reset();
	}
	
	public static void restoreTextures()
	{
		PageTextureCache.getInstance().reset();
	}
	
	public static void releaseShaders()
	{
		ShaderManager.release();
	}
	
	public static void releaseShaderProgram()
	{
		ShaderManager.release();
	}
	
	public final boolean isRecycled()
	{
		return this.recycled;
	}
	
	/**
	 * Frees the texture slot; the bitmap itself may still be shared with the thumbnail cache, so
	 * it is only dropped.
	 */
	public final void recycle()
	{
		if(!this.recycled)
		{
			this.recycled = true;
			PageTextureCache.getInstance().releaseTexture(this);
			this.bitmap = null;
		}
	}
	
	public final int getScaledWidth()
	{
		return this.scaledWidth;
	}
	
	public final int getScaledHeight()
	{
		return this.scaledHeight;
	}
	
	/**
	 * The height the page (both pages of a spread) takes when fitted into the view. The page
	 * image's size the callers pass has the page's shape, which the bitmap already has.
	 */
	public final int scaleWidthFor(Integer width, Integer height)
	{
		return this.scaledHeight;
	}
	
	/**
	 * The width the page (both pages of a spread) takes when fitted into the view.
	 */
	public final int scaleHeightFor(int width, Integer height)
	{
		return this.scaledWidth;
	}
	
	public final int getPageIndex()
	{
		return this.page;
	}
	
	public final void setPageIndex(int page)
	{
		this.page = page;
	}
	
	public final void setBitmap(Bitmap bitmap)
	{
		setBitmap(bitmap, -1);
		this.recycled = false;
		resize(this.viewWidth, this.viewHeight);
	}
	
	/**
	 * Fits the bitmap into width x height keeping its aspect ratio.
	 */
	public final void resize(int width, int height)
	{
		this.viewWidth = width;
		this.viewHeight = height;
		float scale = fitScale(width, height);
		this.scaledWidth = (int) (bitmapWidth() * scale);
		this.scaledHeight = (int) (bitmapHeight() * scale);
	}
	
	private int bitmapWidth()
	{
		return this.bitmap == null ? 0 : this.bitmap.getWidth();
	}
	
	private int bitmapHeight()
	{
		return this.bitmap == null ? 0 : this.bitmap.getHeight();
	}
	
	private float fitScale(int width, int height)
	{
		if(bitmapWidth() == 0 || bitmapHeight() == 0)
			return 0f;
		return Math.min((float) width / bitmapWidth(), (float) height / bitmapHeight());
	}
	
	/**
	 * Makes the next draw upload the bitmap again.
	 */
	public final void requestRedraw()
	{
		this.textureId = -1;
	}
	
	public final void setOverlaysEnabled(boolean enabled)
	{
		this.overlaysEnabled = enabled;
	}
	
	public final boolean isHighRes()
	{
		return this.highRes;
	}
	
	public final List<PageRegion> getRegions()
	{
		return this.regions;
	}
	
	/**
	 * Maps page units (0..1) to the pixels of the page quad centred in the view.
	 */
	private float[] pageMatrix()
	{
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		Matrix.translateM(m, 0, (this.viewWidth - this.scaledWidth) / 2, (this.viewHeight - this.scaledHeight) / 2, 0);
		Matrix.scaleM(m, 0, this.scaledWidth, this.scaledHeight, 1);
		return m;
	}
	
	/**
	 * The page and, when enabled, its region marks.
	 */
	public final void drawTransformed(GL10 gl, float[] projection, float[] model)
	{
		draw(gl, projection, model);
		if(this.overlaysEnabled)
			drawOverlays(gl, projection, model);
	}
	
	public final void draw(GL10 gl, float[] projection, float[] model)
	{
		if(this.recycled || this.bitmap == null)
			return;
		float[] matrix = new float[16];
		Matrix.multiplyMM(matrix, 0, model, 0, pageMatrix(), 0);
		
		this.vertexBuffer.position(0);
		this.vertexBuffer.put(new float[] {
			// position        texture
			1f, 0f, 0f,        1f, 0f,
			0f, 0f, 0f,        0f, 0f,
			1f, 1f, 0f,        1f, 1f,
			0f, 1f, 0f,        0f, 1f
		});
		
		useProgram(DrawMode.TEX_QUAD);
		GLES20.glUniformMatrix4fv(ShaderManager.uPMatrixLocation, 1, false, projection, 0);
		GLES20.glUniformMatrix4fv(ShaderManager.uMMatrixLocation, 1, false, matrix, 0);
		
		this.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(ShaderManager.aPositionLocation, 3, GLES20.GL_FLOAT, false, 4 * (3 + 2), this.vertexBuffer);
		GLES20.glEnableVertexAttribArray(ShaderManager.aPositionLocation);
		this.vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(ShaderManager.aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * (3 + 2), this.vertexBuffer);
		GLES20.glEnableVertexAttribArray(ShaderManager.aTextureCoordLocation);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		PageTextureCache cache = PageTextureCache.getInstance();
		// The name is reused while the cache still holds it for this page; otherwise a (possibly
		// evicted) name is taken and the bitmap uploaded into it.
		if(this.textureId == -1 || !cache.touchTexture(gl, this.textureId, this))
		{
			this.textureId = cache.getTextureId(gl, this);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			uploadBitmap(this.bitmap);
		}
		else
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
		}
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(ShaderManager.aPositionLocation);
		GLES20.glDisableVertexAttribArray(ShaderManager.aTextureCoordLocation);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
	
	/**
	 * Marks the page's regions with the colour program. The overlay renderer maps the region
	 * corners to view pixels itself, so only the projection is left to the shader.
	 */
	public final void drawOverlays(GL10 gl, float[] projection, float[] model)
	{
		if(this.overlay == null || this.recycled)
			return;
		float[] modelPage = new float[16];
		Matrix.multiplyMM(modelPage, 0, model, 0, pageMatrix(), 0);
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		
		useProgram(DrawMode.COL_LINE);
		GLES20.glUniformMatrix4fv(ShaderManager.colorPMatrixLocation, 1, false, projection, 0);
		GLES20.glUniformMatrix4fv(ShaderManager.colorMMatrixLocation, 1, false, identity, 0);
		this.overlay.draw(modelPage, ShaderManager.colorAPositionLocation, ShaderManager.uColorLocation);
	}
	
	/**
	 * The action of the first region that the touch rectangle (view pixels, page at fit zoom)
	 * meets, or null.
	 */
	public final PageAction findOverlay(RectF touch)
	{
		if(this.overlay == null)
			return null;
		return this.overlay.findHitItem(pageMatrix(), touch);
	}
}
