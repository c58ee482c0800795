/*
 * Draws a rendered time-stamp bitmap over a view and lets the user move it with one finger and
 * resize it with a pinch. setStamp renders the bitmap, fits it to 70% of the view width at the
 * centre, and registers onStampChanged so the bitmap is rendered again when the registry fires; a
 * null stamp clears the rect and unregisters the callback. onTouch shifts stampRect on drags and
 * passes events to the ScaleGestureDetector, whose onScale resizes the rect about its centre.
 * clampToView keeps the size and position in range, and the final rect is saved to AppSettings on
 * release, cancel and scale end.
 */
package app.timestamp.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sellatia.camera.main.AppSettings;

import app.camera.core.ui.render.OverlayRenderer;
import app.camera.core.filter.common.CallbackRegistry;
import app.filter.menu.TimeStampManager;

import java.util.Date;

public class TimeStampRenderer extends OverlayRenderer implements ScaleGestureDetector.OnScaleGestureListener
{
	public Bitmap bitmap;
	/**
	 * Source rect covering the whole bitmap; draw does nothing while it is null.
	 */
	public Rect bitmapBounds;
	/**
	 * Destination of the bitmap in view coordinates; stays null until fitToView runs with a
	 * non-zero view size.
	 */
	public Rect stampRect;
	public Point lastTouch; // 上一次事件的 坐标.
	public int rotation; // 调整和剪切后图片的旋转 rotation
	public float aspectRatio; // 图片对应的剪切框的 Aspect
	public Rect viewBounds;
	public Paint shadePaint;
	public Path cornerPath;
	public Paint borderPaint;
	public boolean dragging = false;
	/**
	 * Reused by containsPoint so a rotated hit test does not allocate a Rect on every touch.
	 */
	public Rect rotatedRect;
	public ScaleGestureDetector scaleDetector;
	public boolean multiTouch = false;
	public boolean scaling;
	public CallbackRegistry callbackRegistry;
	public TimeStampManager.TimeStamp stamp; // 要画的 time stamp


	// ties to stamp
	public Runnable onStampChanged = new Runnable()
	{
		@Override
		public void run()
		{
			if (null != bitmap)
			{ // clear old bitmap
				bitmap.recycle(); bitmap = null;
			}
			if (null != stamp) {
				// Only the bitmap and bitmapBounds are rebuilt; stampRect stays as it is, so a
				// re-render with a different size is stretched into the old rect.
				bitmap = stamp.renderBitmap(getContext(), new Date(), -1);
				bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				invalidate();
			}
		}
	};

	public TimeStampRenderer(Context context, CallbackRegistry callbackRegistry)
	{
		this.callbackRegistry = callbackRegistry;
		enabled = false;
		invalidate();
		lastTouch = new Point();
		rotation = 0;
		// Used as height over width in setAspectRatio, so a band is 4/3 as tall as the view is
		// wide.
		aspectRatio = 4 / 3f;
		viewBounds = new Rect();
		shadePaint = new Paint();
		shadePaint.setAntiAlias(true); shadePaint.setColor(0xCC000000); shadePaint.setStyle(Paint.Style.FILL);
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE); borderPaint.setStrokeWidth(10); borderPaint.setColor(0xFFF4A8D9);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean isInteractive() { return true; }
	@Override
	public boolean isExclusive() {return false;}

	@Override
	public void setBounds(int t, int l, int r, int b)
	{
		boundsTop = t; boundsRight = r; boundsLeft = l; boundsBottom = b;
		// The stamp is fitted only when it has no rect yet, so a rect the user has placed survives
		// a bounds change.
		if (null != bitmapBounds && null == stampRect)
		{
			fitToView();
		}
		setAspectRatio(aspectRatio);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (null != bitmap && null != bitmapBounds && null != stampRect)
		{
			// The canvas turns by the inverse of rotation about the stamp centre; rotation 90
			// gives 270. The corner marks are drawn inside the save/restore pair, so they turn
			// with the bitmap.
			int r = (360 - rotation) % 360;
			canvas.save();
			canvas.rotate(r, stampRect.centerX(), stampRect.centerY());
			canvas.drawBitmap(bitmap, bitmapBounds, stampRect, null);
			if (dragging)
			{
				int l = stampRect.left, t = stampRect.top, rr = stampRect.right, bb = stampRect.bottom;
				// Corner arms are one sixth of the stamp height, for example 20 px on a 120 px
				// tall stamp.
				int sz = stampRect.height() / 6;
				if (null == cornerPath) cornerPath = new Path();
				cornerPath.reset();
				cornerPath.moveTo(l, t + sz); cornerPath.lineTo(l, t); cornerPath.lineTo(l + sz, t);
				cornerPath.moveTo(l, bb - sz); cornerPath.lineTo(l, bb); cornerPath.lineTo(l + sz, bb);
				cornerPath.moveTo(rr - sz, t); cornerPath.lineTo(rr, t); cornerPath.lineTo(rr, t + sz);
				cornerPath.moveTo(rr, bb - sz); cornerPath.lineTo(rr, bb); cornerPath.lineTo(rr - sz, bb);
				canvas.drawPath(cornerPath, borderPaint);
			}
			canvas.restore();
			// Shade is drawn only when the band is shorter than the view; it fills the strips
			// above and below the band.
			if (null != viewBounds && viewBounds.width() > 0 && viewBounds.height() > 0 && viewBounds.height() != getHeight())
			{
				// draw shade
				Rect shade = new Rect(viewBounds);
				shade.top = 0; shade.bottom = viewBounds.top;
				canvas.drawRect(shade, shadePaint);
				shade.top = viewBounds.bottom; shade.bottom = getHeight();
				canvas.drawRect(shade, shadePaint);
			}
		}
	}

	// 设置剪切比例
	public void setAspectRatio(float ratio)
	{
		aspectRatio = ratio;
		viewBounds.left = 0;
		viewBounds.right = getWidth();
		viewBounds.top = 0;
		viewBounds.bottom = getHeight();
		// For a 1080x1920 view with ratio 4/3, h is 720, so the band runs from 240 to 1680. bottom
		// is computed first because assigning top moves centerY.
		int h = (int) (viewBounds.width() * ratio / 2);
		int bottom = viewBounds.centerY() + h;
		viewBounds.top = viewBounds.centerY() - h;
		viewBounds.bottom = bottom;
		invalidate();
	}

	public void setStamp(TimeStampManager.TimeStamp stamp)
	{
		this.stamp = stamp;
		// Cleared first so draw skips the stamp if rendering fails or the stamp is null.
		bitmapBounds = null;
		if (null != bitmap)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if (null != stamp)
		{ // to draw
			bitmap =  stamp.renderBitmap(getContext(), new Date(), -1);
			if (null != bitmap && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
			{
				bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				// Reset so a new stamp is fitted again; if the view has no size yet, setBounds
				// fits it later.
				stampRect = null;
				if (getWidth() > 0 && getHeight() > 0)
				{
					fitToView();
				}
			}

			if (null != callbackRegistry)
			{
				callbackRegistry.addCallback(onStampChanged);
			}
		}
		else
		{
			stampRect = null;
			if (null != callbackRegistry)
			{
				callbackRegistry.removeCallback(onStampChanged);
			}
		}
	}

	/**
	 * Shows the text in place of a time stamp; null shows none.
	 */
	public void setCustomText(String text)
	{
		// The text is wrapped in single quotes and each embedded quote is doubled, so it's becomes
		// 'it''s'.
		setStamp(text == null ? null : new TimeStampManager.TimeStamp("'" + text.replace("'", "''") + "'", new float[]{17}));
	}

	// save Stamp bounds
	public void saveStampBounds(Rect stampRect)
	{
		AppSettings.setTimeStampDrawRect(getContext(), stampRect);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			multiTouch = false; dragging = false;
			// A drag starts only when the first finger lands on the stamp, using the rotated hit
			// test; otherwise the method returns false.
			if (null != stampRect && containsPoint(x, y))
			{
				dragging = true;
				scaling = false;
				lastTouch.x = x;lastTouch.y = y;
				scaleDetector.onTouchEvent(event);
				return true;
			}
		}
		else if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked())
		{
			int pointerIndex = event.getActionIndex();
			int multiTouchx = (int) event.getX(pointerIndex);
			int multiTouchy = (int) event.getY(pointerIndex);

			// A second finger counts only if it also lands on the stamp; the drag then becomes a
			// pinch.
			if (null != stampRect && containsPoint(multiTouchx, multiTouchy))
			{
				multiTouch = true;
				boolean dragBefore = dragging; dragging = false;
				// Redraws so the corner marks shown during the drag disappear.
				if (dragBefore) invalidate();
			}
		}

		if (dragging || multiTouch)
		{
			scaleDetector.onTouchEvent(event);

			// During a pinch only the detector acts and the stamp is not translated.
			if (multiTouch) return true;
			if (scaling) return true; // 缩放过程中 移动不用管

			if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) return true; // ScaleGestureDetector 处理.
			// Lifting either finger ends both the pinch and the drag.
			if (MotionEvent.ACTION_POINTER_UP == event.getActionMasked())
			{
				multiTouch = false;
				dragging = false;
				invalidate();
				return true;
			}

			if (dragging)
			{
				if (MotionEvent.ACTION_MOVE == event.getActionMasked())
				{
					// The delta is taken from the previous event, and lastTouch is updated after
					// each move, so the offsets add up to the full finger path.
					int dx = x - lastTouch.x;
					int dy = y - lastTouch.y;

					if (null == stampRect) return true; // 已经没有 tracking

					stampRect.offset(dx, dy);
					// Passing true lets up to half of the stamp leave the view while it is being
					// dragged.
					clampToView(true);
					invalidate();
					lastTouch.x = x; lastTouch.y = y;
					return true;
				}
				else if (MotionEvent.ACTION_UP == event.getActionMasked())
				{
					saveStampBounds(stampRect);
					dragging = false;
					invalidate();
					return true;
				}
				else if (MotionEvent.ACTION_CANCEL == event.getActionMasked())
				{
					Log.d("TimeStampRenderer", "MotionEvent.ACTION_CANCEL");
					// Unlike ACTION_UP, this branch saves the rect and then falls through to
					// return false.
					saveStampBounds(stampRect);
					dragging = false;
					invalidate();
				}
			}

		}
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		float scale = detector.getScaleFactor();
		if (null != stampRect)
		{
			// Growth per event is limited to 1.5; shrinking is not limited here.
			scale = scale > 1 ? Math.min(scale, 1.5f) : scale;
			float newWidth = scale * stampRect.width(), minWidth = getWidth() * 0.2f;
			// Steps that would make the stamp narrower than 20% of the view width are skipped; on
			// a 1080 px wide view the minimum is 216 px.
			if (newWidth >= minWidth)
			{
				scaleStamp(scale);
				// Passing false keeps the scaled stamp fully inside the view.
				clampToView(false);

				invalidate();
			}
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		scaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		scaling = false;
		saveStampBounds(stampRect);
	}



/////////////////////////////////////////////////////////// helper ///////////////////////////////////////////////////////////////
	public final void scaleStamp(float scale)
	{
		// The height follows the bitmap's aspect, not the rect's. For a 400 px wide rect and scale
		// 1.5, w is 300; a 200x50 bitmap then gives h 75, so the rect becomes 600x150 about the
		// same centre. right, top and bottom are computed before left changes, so the centre does
		// not move.
		int w = (int) (stampRect.width() * scale / 2);
		int h = bitmap.getHeight() * w / bitmap.getWidth();

		int right = stampRect.centerX() + w;
		int top = stampRect.centerY() - h, bottom = stampRect.centerY() + h;
		stampRect.left = stampRect.centerX() - w;
		stampRect.right = right;
		stampRect.top = top;
		stampRect.bottom = bottom;
	}

	public final void clampToView(boolean translate)
	{
		if (null != stampRect && 0 != stampRect.width() && 0 != stampRect.height())
		{
			int left = 0, right = getWidth(), top = 0, bottom = getHeight();
			float minWidth = getWidth() * 0.2f;
			// Size is corrected first, in this order: the minimum width, then the view width, then
			// the view height.
			if (stampRect.width() < minWidth) { scaleStamp(minWidth / stampRect.width());}
			if (stampRect.width() > getWidth()) { scaleStamp((float) getWidth() / stampRect.width()); }
			if (stampRect.height() > getHeight()) { scaleStamp((float) getHeight() / stampRect.height()); }

			if (translate)
			{
				// When translate is true, the bounds reach half the stamp size beyond each edge of
				// the view.
				left = -(stampRect.width() / 2);
				right = getWidth() + stampRect.width() / 2;
				top = -(stampRect.height() / 2);
				bottom = getHeight() + stampRect.height() / 2;
			}

			// clamp horizontally
			if (stampRect.left < left)
			{
				int dx = -(stampRect.left - left);
				stampRect.offset(dx, 0);
			}

			if (stampRect.right >= right)
			{
				// The extra -1 leaves right one pixel inside the limit; with right at 1080 and the
				// rect ending at 1100, dx is -21, so the rect ends at 1079.
				int dx = right - stampRect.right - 1;
				stampRect.offset(dx, 0);
			}

			// clamp vertically
			if (stampRect.top < top)
			{
				int dy = -(stampRect.top - top);
				stampRect.offset(0, dy);
			}
			if (stampRect.bottom >= bottom)
			{
				int dy = bottom - stampRect.bottom - 1;
				stampRect.offset(0, dy);
			}
		}
	}

	public final boolean containsPoint(int x, int y)
	{
		Rect r = stampRect;
		// At 90 or 270 degrees the drawn stamp has its width and height swapped about its centre,
		// so the hit rect swaps the half sizes too.
		if (rotation % 180 != 0)
		{
			int hh = r.height() / 2, hw = r.width() / 2;
			int cx = r.centerX(), cy = r.centerY();
			if (null == rotatedRect) rotatedRect = new Rect();
			r = rotatedRect;
			r.left = cx - hh; r.right = cx + hh; r.top = cy - hw; r.bottom = cy + hw;
		}
		return r.contains(x, y);
	}


	public final void fitToView()
	{
		int width = getWidth(), height = getHeight();
		if (width > 0 && height > 0)
		{
			// The stamp is 70% of the view width, with its height taken from the bitmap's aspect;
			// for example, a 1080 px wide view and a 300x100 bitmap give 756x252, centred in the
			// view.
			int vw = (int) (width * 0.7f);
			int vh = vw * bitmapBounds.height() / bitmapBounds.width();

			stampRect = new Rect(0, 0, vw, vh);
			stampRect.offsetTo((width - vw) / 2, (height - vh) / 2);
			invalidate();
		}
	}


}
