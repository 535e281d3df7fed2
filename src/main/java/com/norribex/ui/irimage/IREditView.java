/*
 * Draws the measurement overlays of an infrared image view: points, lines, rectangles, ellipses,
 * the global max, min and average readout, a GPS caption, lock icons and caller-supplied green
 * boxes. It draws them either on screen in draw() or onto an export canvas or bitmap. Every shape
 * is stored in image pixel units and mapped to the target rect by getNewPoint or newRectF, which
 * apply the view's rotation and then scale by target size over image size. The shared paint
 * carries state between steps: helpers such as drawObjSize and possDrawAlarm set its color before
 * the caller strokes the path, so that order matters. The export methods scale text and marker
 * sizes by target width over display width and put them back afterwards.
 */
package com.norribex.ui.irimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

public class IREditView extends PossIRImagData {

	public IREditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IREditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IREditView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
			// showLock is set here and cleared by the export methods, so lock icons appear only on
			// screen. haveAlarm is cleared before any object is drawn so possDrawAlarm flips the
			// blink phase at most once per frame.
			if (showDrawObj) {
				showLock = true;
				RectF rect = getDisplayRect();
				haveAlarm = false;
				drawIrObj(canvas, rect, drawIRimageRect, paint);
				drawBaseinfo(canvas, rect, paint);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Boxes in image pixel units, paired by index with the labels in userString; set by drawRect
	 * and drawn after all other overlays.
	 */
	List<RectF> userRect;
	List<String> userString;

	/**
	 * Stores both lists by reference without copying; drawIrObj reads one label per box by index,
	 * so userString needs at least as many entries as list. Passing null for list turns the boxes
	 * off.
	 */
	public void drawRect(List<RectF> list, List<String> userString) {
		userRect = list;
		this.userString = userString;
	}

	private void drawUserRect(Canvas canvas, RectF rect, RectF bound,
			String str) {
		paint.setColor(Color.GREEN);
		// The 300f factors cancel, so this is just bound width over image width: a 600 wide bound
		// over a 200 wide image gives 3, placing an image left of 10 at bound.left + 30.
		float scaleX = bound.width() / 300f * (300f / iRImageWith);
		float scaleY = bound.height() / 300f * (300f / irImageHight);

		// Drawn from a copy, so the caller's rect stays in image units for the next frame.
		rect = new RectF(bound.left + rect.left * scaleX, bound.top + rect.top * scaleY,
				bound.left + rect.right * scaleX, bound.top + rect.bottom * scaleY);
		// Only the bottom edge is clamped to the bound; the label is drawn 5 scaled pixels in from
		// the box's lower-left corner.
		if (rect.bottom > bound.bottom) {
			rect.bottom = bound.bottom;
		}
		canvas.drawRect(rect, paint);
		canvas.drawText(str, rect.left + getScale() * 5, rect.bottom
				- getScale() * 5, paint);
	}

	private void drawBaseinfo(Canvas canvas, RectF bound, Paint paint) {

		// The readout is drawn only when the display rect starts within 10 pixels of the view's
		// left edge, and only from the first rectangle, which must be the Global one.
		if (drawBaseInfo && bound.left <= 10) {

			paint.setColor(drawIRobjColor);
			paint.setTextSize(textSize * getScale());
			float textX = 10 + bound.left, textY = 10 + bound.top;
			if (irRectList.size() > 0) {
				IRRectObj obj = irRectList.get(0);
				if (obj.getType() == IRObjType.Global) {
					String max = "H:" + tempToString(obj.getTempobj().getMaxTemp());
					String min = "C:" + tempToString(obj.getTempobj().getMinTemp());

					// Row height comes from the max string as measured before any debug suffix is
					// added.
					Rect textRect = getTextRect(max);

					// Text rows stack downward as avg, then max, then min. With text height 20 and
					// textY 10, this gives avg 30, max 60 and min 90. If max is hidden while avg is
					// shown, max becomes 20 and min 50.
					float avgY = 0;
					if (obj.getTempobj().isShowAvgTemp()) {
						avgY = textRect.height() + textY;
					} else {
						// With textY 10 this gives avgY 0, so a shown max row lands at 30 and min
						// at 60 for a 20 high text.
						avgY = textY -10;
					}
					float maxY = avgY + 10 + textRect.height();
					if (!obj.getTempobj().isShowMaxTemp()) {
						if (obj.getTempobj().isShowAvgTemp()) {
							maxY = avgY - 10;
						} else {
							// With neither avg nor max shown, maxY is 0 and the min row lands at
							// 30 for a 20 high text.
							maxY = avgY;
						}
					}
					float minY = maxY +10+ textRect.height();
					String avg = "S:" + tempToString(obj.getTempobj().getAvgTemp());
					// Debug mode appends the pixel location and raw AD value of each reading; the
					// average is labelled with the image centre, e.g. (80,60) for a 160 by 120
					// image.
					if (debuginfo) {
						max = max + "(" + (int) obj.getTempobj().getMaxTempPoint().x + ","
								+ (int) obj.getTempobj().getMaxTempPoint().y + ")" + obj.getTempobj().getMaxTempAD();
						min = min + "(" + (int) obj.getTempobj().getMinTempPoint().x + ","
								+ (int) obj.getTempobj().getMinTempPoint().y + ")" + obj.getTempobj().getMinTempAD();
						avg = avg + "(" + iRImageWith / 2 + "," + irImageHight / 2 + ")" + obj.getTempobj().getAvgTempAD();
					}

					if (obj.getTempobj().isShowAvgTemp()) {
						DrawTemp(canvas, bound, paint, textX, avgY, avg);
					}
					if (obj.getTempobj().isShowMaxTemp()) {
						DrawTemp(canvas, bound, paint, textX, maxY, max);
					}
					if (obj.getTempobj().isShowMinTemp()) {
						DrawTemp(canvas, bound, paint, textX, minY, min);
					}
				}
			}

		}
	}

	/**
	 * 将红外图片绘制到指定大小的canvas
	 * 
	 * @param canvas
	 * @param rect
	 */
	public void DrawImageforCanvas(Canvas canvas, RectF rect) {
		// Rect sizes the output in pixels; drawing always starts at the canvas origin, whatever
		// rect.left and rect.top are.
		if (rect != null && rect.width() > 0 && rect.height() > 0) {
			// Lock icons are left out of exports; the next draw() turns them back on.
			showLock = false;
			float savedTextSize = textSize;
			float savedPointSize = drawPointSize;
			float savedLineLength = drawPointLineLength;
			float savedClickRec = drawClickRec;
			// Sizes follow the ratio of output width to on-screen width, e.g. 1200 over 600 gives
			// 2 and a text size of 14 becomes 28; the saved values are put back at the end.
			float scale = rect.width() / getDisplayRect().width();
			this.textSize = savedTextSize * scale;
			drawPointSize = savedPointSize * scale;
			drawPointLineLength = savedLineLength * scale;
			drawClickRec = savedClickRec * scale;
			Bitmap bitmap = getBitmap();
			// The source bitmap is stretched to the full output size with no rotation applied.
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, (int) rect.width(), (int) rect.height()), paint);
			RectF rect1 = new RectF(0, 0, rect.width(), rect.height());
			drawIrObj(canvas, rect1, false, paint);
			drawBaseinfo(canvas, rect1, paint);
			this.textSize = savedTextSize;
			drawPointSize = savedPointSize;
			drawPointLineLength = savedLineLength;
			drawClickRec = savedClickRec;
		}
	}

	/**
	 * 获取红外图片到指定大小的bitmap
	 * 
	 * @param rect
	 */
	public Bitmap GetIRDrawImage(RectF rect) {
		// Returns null when rect is null or empty, or when there is no bitmap or it has been
		// recycled.
		if (rect != null && rect.width() > 0 && rect.height() > 0 && getBitmap() != null && !getBitmap().isRecycled()) {
			// Clearing the selection keeps selection colors and handles out of the output and
			// stays in effect after return; it is also why drawClickRec, used only for a selected
			// line, is not rescaled here.
			selectobj = null;
			showLock = false;
			float savedTextSize = textSize;
			float savedPointSize = drawPointSize;
			float savedLineLength = drawPointLineLength;
			float scale = rect.width() / getDisplayRect().width();

			textSize = savedTextSize * scale;

			drawPointSize = savedPointSize * scale;

			drawPointLineLength = savedLineLength * scale;
			// The caller owns the returned ARGB_8888 bitmap; the scaled copy of the source is
			// recycled once the overlays are drawn.
			Bitmap bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Bitmap image = Bitmap.createScaledBitmap(getBitmap(), (int) rect.width(), (int) rect.height(), true);

			// Unlike DrawImageforCanvas, the image is drawn rotated by the view's rotation about
			// its own centre.
			drawRotateBitmap(canvas, paint, image, getRotationDegree(), 0, 0);
			RectF rect1 = new RectF(0, 0, rect.width(), rect.height());
			drawIrObj(canvas, rect1, false, paint);
			drawBaseinfo(canvas, rect1, paint);
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
			this.textSize = savedTextSize;
			drawPointSize = savedPointSize;
			drawPointLineLength = savedLineLength;
			return bitmap;
		}
		return null;
	}

	/**
	 * Moves the bitmap's centre to the origin, rotates there, then moves the centre to (x +
	 * width/2, y + height/2), so an unrotated bitmap covers x..x+width and y..y+height.
	 */
	private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float rotateDegree, float x, float y) {
		Matrix matrix = new Matrix();
		int offsetX = bitmap.getWidth() / 2;
		int offsetY = bitmap.getHeight() / 2;
		matrix.postTranslate(-offsetX, -offsetY);// 移到中心
		matrix.postRotate(rotateDegree);// 旋转
		matrix.postTranslate(x + offsetX, y + offsetY);

		canvas.drawBitmap(bitmap, matrix, paint);

	}

	/**
	 * Exports at the current on-screen size, so the overlay scale factor is 1.
	 */
	public Bitmap GetIRDrawImage() {
		return GetIRDrawImage(getDisplayRect());
	}

	protected void drawIrObj(Canvas canvas, RectF rect, boolean drawImageRect, Paint paint) {
		if (rect != null) {
			// Stroke width and text size are multiplied by getScale here; the export methods
			// change textSize before this call to size exported text.
			paint.setStrokeWidth((lineWith) * getScale());
			paint.setColor(drawIRRecCOlor);
			paint.setTextSize(textSize * getScale());
			// Both flags draw the same frame around the whole target rect; export calls pass
			// drawImageRect false, so only drawIRRect can frame an export.
			if (drawIRRect) {
				canvas.drawRect(rect, paint);
			}
			if (drawImageRect) {
				canvas.drawRect(rect, paint);
			}

			// Draw order sets stacking: points, lines, rectangles, ellipses, then the GPS caption
			// and user boxes on top. A point is drawn only when its average temperature is shown.
			for (IRPointObj obj : irPoitList) {
				if (obj.getTempobj().isShowAvgTemp()) {
					drawIRPoint(canvas, paint, obj, rect);
				}
			}

			for (IRLineObj obj : irLineList) {
				drawIRLine(canvas, paint, obj, rect);

			}

			for (IRRectObj obj : irRectList) {
				// The Global rectangle is skipped unless showMaxMin is on; other rectangles are
				// always drawn.
				if (obj.getType() == IRObjType.Global && showMaxMin == false) {

				} else {
					drawIRRect(canvas, paint, obj, rect);
				}

			}

			for (IREllipseObj obj : irEllipseList) {
				drawIREllipse(canvas, paint, obj, rect);
			}

			if (showGPS && gpsAddress != null) {
				paint.setColor(gpsTextColor);
				// Anchored at the bottom-right corner, DrawTemp pushes the text back inside: with
				// a 600 by 400 rect, text 100 by 20, a scaled tick length of 10 and a gap of 3, x
				// goes 610 then 505 and y goes 423 then 398. The GPS icon then sits left of the
				// text, bottom-aligned.
				Rect textRect = DrawTemp(canvas, rect, paint, rect.right, rect.bottom, gpsAddress);
				if (gpsbmp != null) {
					canvas.drawBitmap(gpsbmp, textRect.left - gpsbmp.getWidth(), textRect.bottom - gpsbmp.getHeight(), paint);
				}

			}

		}
		if (userRect != null) {
			int i = 0;
			for (RectF rectF : userRect) {
				drawUserRect(canvas, rectF, rect, userString.get(i));
				i++;
			}
		}
	}

	private void drawIRPoint(Canvas canvas, Paint paint, IRPointObj obj, RectF bound) {
		// Keys are compared rather than references, so any object with the selected key is drawn
		// in the selection color. The alarm color, when active, overrides either color.
		if (selectobj == null || obj.getKey() != selectobj.getKey()) {
			paint.setColor(drawIRobjColor);
			possDrawAlarm(obj);
		} else {
			paint.setColor(drawIRobjSelectColor);
			possDrawAlarm(selectobj);
		}
		PointF newpoint = getNewPoint(obj.getPointX(), obj.getPointY(), bound);
		float x, y;
		x = newpoint.x;
		y = newpoint.y;
		float size = drawPointSize * getScale();
		float lineLength = drawPointLineLength * getScale();
		canvas.drawCircle(x, y, size, paint);
		// A crosshair: a circle of radius size plus four ticks of length lineLength starting at the
		// circle's edge.
		float lx = x - size, rx = x + size, ry = y + size, ty = y - size;
		canvas.drawLine(lx - lineLength, y, lx, y, paint);
		canvas.drawLine(x, ty - lineLength, x, ty, paint);
		canvas.drawLine(rx + lineLength, y, rx, y, paint);
		canvas.drawLine(x, ry + lineLength, x, ry, paint);

		// The name runs along a 100 pixel horizontal baseline starting at the point, above it.
		drawObjName(canvas, obj, newpoint.x, newpoint.y);

		DrawObjTemp(canvas, obj, bound);
		DrawObjLock(canvas, obj, x, y, x, y);

	}

	/**
	 * Rotation is applied in image units before scaling; only 90, 180 and 270 change the point,
	 * and other angles, cut to whole degrees, pass through. At 180 with a 160 by 120 image,
	 * (10,20) becomes (150,100); a 640 by 480 rect at the origin then scales by 4 to (600,400).
	 */
	private PointF getNewPoint(float x, float y, RectF rect) {
		int degre = (int) getRotationDegree();
		float tempx, tempy;
		switch (degre) {
		case 90:
			tempx = iRImageWith - y;
			tempy = x;
			x = tempx;
			y = tempy;
			break;
		case 180:
			tempx = iRImageWith - x;
			tempy = irImageHight - y;
			x = tempx;
			y = tempy;
			break;
		case 270:
			tempx = y;
			tempy = irImageHight - x;
			x = tempx;
			y = tempy;
			break;
		}

		// A missing image size is replaced by the rect's size, giving a scale of 1 and avoiding a
		// division by zero; the replacement stays in the field for later calls.
		if (iRImageWith <= 0) {
			iRImageWith = (int) rect.width();
		}
		if (irImageHight <= 0) {
			irImageHight = (int) rect.height();
		}
		float x1 = rect.width() / iRImageWith * x;
		float y1 = rect.height() / irImageHight * y;
		float xx = x1 + rect.left;
		float yy = y1 + rect.top;
		return new PointF(xx, yy);
	}

	private void drawIRLine(Canvas canvas, Paint paint, IRLineObj obj, RectF rect) {

		float xb = obj.getStartX(), yb = obj.getStartY(), xe = obj.getEndX(), ye = obj.getEndY();
		PointF newpoint = getNewPoint(xb, yb, rect);
		xb = newpoint.x;
		yb = newpoint.y;
		newpoint = getNewPoint(xe, ye, rect);
		xe = newpoint.x;
		ye = newpoint.y;
		// A selected line gets a circle of radius drawClickRec, scaled, at each end, drawn in the
		// selection or alarm color like the line.
		if (selectobj == null || obj.getKey() != selectobj.getKey()) {
			paint.setColor(drawIRobjColor);
			possDrawAlarm(obj);
		} else {
			paint.setColor(drawIRobjSelectColor);
			possDrawAlarm(selectobj);
			Path path = new Path();
			path.addCircle(xb, yb, drawClickRec * getScale(), Path.Direction.CW);
			path.addCircle(xe, ye, drawClickRec * getScale(), Path.Direction.CW);
			canvas.drawPath(path, paint);
		}
		canvas.drawLine(xb, yb, xe, ye, paint);
		// Passing false lays the name along the line itself, from start to end.
		drawObjName(canvas, obj, xb, yb, xe, ye, false);
		DrawObjTemp(canvas, obj, rect);
		DrawObjLock(canvas, obj, xb, yb, xe, ye, true);
	}

	/**
	 * Shared result of newRectF; each call overwrites it, so callers copy its fields into locals
	 * before calling again.
	 */
	private RectF rotatedRect = new RectF();

	/**
	 * Only 180 degrees is mirrored, swapping edges so left stays below right: with a 160 by 120
	 * image, (10,20,50,60) becomes (110,60,150,100). At 90 and 270 the edges pass through
	 * unchanged.
	 */
	private RectF newRectF(float left, float top, float right, float bottom) {
		int degre = (int) getRotationDegree();
		float templeft, temptop, tempright, tempbottom;
		switch (degre) {
		case 90:
			break;
		case 180:
			templeft = iRImageWith - right;
			temptop = irImageHight - bottom;
			tempright = iRImageWith - left;
			tempbottom = irImageHight - top;
			left = templeft;
			right = tempright;
			top = temptop;
			bottom = tempbottom;
			break;
		case 270:
			break;
		}
		rotatedRect.left = left;
		rotatedRect.top = top;
		rotatedRect.right = right;
		rotatedRect.bottom = bottom;
		return rotatedRect;
	}

	private void drawIRRect(Canvas canvas, Paint paint, IRRectObj obj, RectF bound) {
		// The object's edges are only read; the rotated values arrive in the shared rotatedRect.
		RectF rect = newRectF(obj.getLeft(), obj.getTop(), obj.getRight(), obj.getBottom());
		float left, top, right, bottom;
		left = rect.left;
		top = rect.top;
		right = rect.right;
		bottom = rect.bottom;

		if (iRImageWith <= 0) {
			iRImageWith = (int) bound.width();
		}
		if (irImageHight <= 0) {
			irImageHight = (int) bound.height();
		}
		float left1, top1, right1, bottom1;
		left1 = bound.width() / iRImageWith * left;
		top1 = bound.height() / irImageHight * top;
		right1 = bound.width() / iRImageWith * right;
		bottom1 = bound.height() / irImageHight * bottom;
		left = bound.left + left1;
		right = bound.left + right1;
		top = bound.top + top1;
		bottom = bound.top + bottom1;

		// Must run before drawPath: drawObjSize sets the paint color (selection, alarm or normal)
		// that the outline uses, and draws corner handles when selected.
		drawObjSize(canvas, obj, left, top, right, bottom, true);
		Path path = new Path();
		path.moveTo(left, top);
		path.lineTo(right, top);
		path.lineTo(right, bottom);
		path.lineTo(left, bottom);
		path.close();
		canvas.drawPath(path, paint);
		drawObjName(canvas, obj, left, top, right, bottom);
		DrawObjTemp(canvas, obj, bound);
		DrawObjLock(canvas, obj, left, top, right, bottom);
	}

	private void drawIREllipse(Canvas canvas, Paint paint, IREllipseObj obj, RectF bound) {
		// newRectF writes into rotatedRect, so the object's own rect is left unchanged.
		RectF rect = obj.getRect();
		rect = newRectF(rect.left, rect.top, rect.right, rect.bottom);
		float left, top, right, bottom;
		left = rect.left;
		top = rect.top;
		right = rect.right;
		bottom = rect.bottom;
		if (iRImageWith <= 0) {
			iRImageWith = (int) bound.width();
		}
		if (irImageHight <= 0) {
			irImageHight = (int) bound.height();
		}
		float left1, top1, right1, bottom1;
		left1 = bound.width() / iRImageWith * left;
		top1 = bound.height() / irImageHight * top;
		right1 = bound.width() / iRImageWith * right;
		bottom1 = bound.height() / irImageHight * bottom;
		left = bound.left + left1;
		right = bound.left + right1;
		top = bound.top + top1;
		bottom = bound.top + bottom1;
		// Handles go at the edge midpoints rather than the corners, and as for rectangles this
		// call sets the outline color first.
		drawObjSize(canvas, obj, left, top, right, bottom, false);
		Path path = new Path();
		RectF oval = new RectF(left, top, right, bottom);
		path.addOval(oval, Path.Direction.CW);
		path.close();
		canvas.drawPath(path, paint);
		// Half the height moves the name's baseline to the vertical centre, with text placed below
		// it, and moves the lock icon to the middle of the left side.
		float len = Math.abs(bottom - top) / 2;
		drawObjName(canvas, obj, left, top, right, bottom, 0, len, true, true);
		DrawObjTemp(canvas, obj, bound);
		DrawObjLock(canvas, obj, left, top, right, bottom, len);
	}

	private void drawObjSize(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, boolean atCorners) {
		// Handles are squares of three point sizes, cut to the box's width or height when the box
		// is smaller.
		if (selectobj != null && obj.getKey() == selectobj.getKey()) {
			float len = drawPointSize * 3 * getScale();

			paint.setColor(drawIRobjSelectColor);
			possDrawAlarm(selectobj);
			float w = len, h = len;
			if (Math.abs(l - r) < len) {
				w = Math.abs(l - r);
			}
			if (Math.abs(t - b) < len) {
				h = Math.abs(t - b);
			}
			float x, y;
			x = w;
			y = h;
			RectF rect1, rect2, rect3, rect4;
			if (atCorners) {
				// Each drawRec call puts a square at its first corner growing toward the opposite
				// one, so all four sit inside the box: for (0,0,100,50) with len 30 they are
				// (0,0,30,30), (70,0,100,30), (70,20,100,50) and (0,20,30,50).
				rect1 = drawRec(l, t, r, b, x, y);
				rect2 = drawRec(r, t, l, b, x, y);
				rect4 = drawRec(r, b, l, t, x, y);
				rect3 = drawRec(l, b, r, t, x, y);
			} else {
				// With both corners equal, drawRec grows the square up and left from its point;
				// shifting the point by half a side centres each square on an edge midpoint: left,
				// top, right, bottom.
				x = x / 2;
				y = y / 2;
				rect1 = drawRec(l + x, (t + (b - t) / 2) + y, l + x, (t + (b - t) / 2) + y, w, h);
				rect2 = drawRec((r - (r - l) / 2) + x, t + y, (r - (r - l) / 2) + x, t + y, w, h);
				rect4 = drawRec(r + x, (t + (b - t) / 2) + y, r + x, (t + (b - t) / 2) + y, w, h);
				rect3 = drawRec((r - (r - l) / 2) + x, b + y, (r - (r - l) / 2) + x, b + y, w, h);
			}
			Path path = new Path();
			path.addRect(rect1, Path.Direction.CW);
			path.addRect(rect2, Path.Direction.CW);
			path.addRect(rect4, Path.Direction.CW);
			path.addRect(rect3, Path.Direction.CW);
			canvas.drawPath(path, paint);
		} else {
			paint.setColor(drawIRobjColor);
			possDrawAlarm(obj);
		}
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t) {
		drawObjName(canvas, obj, l, t, 100 + l, 100 + t, true, false);
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b) {
		drawObjName(canvas, obj, l, t, r, b, 0, 0);
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, boolean horizontal) {
		drawObjName(canvas, obj, l, t, r, b, 0, 0, horizontal, false);
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, boolean horizontal, boolean below) {
		drawObjName(canvas, obj, l, t, r, b, 0, 0, horizontal, below);
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, float offsetX, float offsetY) {
		drawObjName(canvas, obj, l, t, r, b, offsetX, offsetY, true, false);
	}

	private void drawObjName(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, float offsetX, float offsetY, boolean horizontal, boolean below) {
		// No name is drawn for the Global object or when drawName is off. The baseline sits
		// (lineWith + 2) scaled pixels from the path.
		if (drawName && obj.type != IRObjType.Global) {
			String name = obj.getDrawName();
			float textdistance = (lineWith + 2) * getScale();
			// A negative vertical offset puts the text on the outer side of the path; below moves
			// it to the other side.
			if (!below) {
				textdistance = -textdistance;
			}
			Path path = new Path();
			if (horizontal) {
				// The horizontal path runs along the top edge from the smaller to the larger x,
				// shifted by the offsets.
				path.moveTo(Math.min(l, r) - offsetX, Math.min(t, b) + offsetY);
				path.lineTo(Math.max(l, r) - offsetX, Math.min(t, b) + offsetY);
			} else {
				path.moveTo(l, t);
				path.lineTo(r, b);
			}

			// Text is filled, then the paint is set to STROKE rather than back to its previous
			// style, so outlines drawn next are stroked.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawTextOnPath(name, path, 0, textdistance, paint);
			paint.setStyle(Paint.Style.STROKE);
		}
	}

	private void DrawObjTemp(Canvas canvas, IRDrawBaseObj obj, RectF bound) {

		// Nothing is drawn unless the object shows marks. Max and min marks go on every type
		// except Point, each in its own color, with text only when both the object and the view
		// show temperatures.
		if (obj.getTempobj().isShowMark()) {
			if (obj.getType() != IRObjType.Point) {
				if (obj.getTempobj().isShowMaxTemp()) {
					paint.setColor(maxTempColor);

					PointF temp = obj.getTempobj().getMaxTempPoint();
					if (temp != null) {
						// Mark locations are in image units, so they are mapped like shape points
						// before drawing.
						temp = getNewPoint(temp.x, temp.y, bound);
						DrawMarkPoint(canvas, temp, paint);
						if (obj.getTempobj().isShowTemp() && showTemp) {
							DrawTemp(canvas, bound, paint, temp.x, temp.y, tempToString(obj.getTempobj().getMaxTemp()));
						}
					}

				}

				if (obj.getTempobj().isShowMinTemp()) {
					paint.setColor(minTempColor);
					PointF temp = obj.getTempobj().getMinTempPoint();
					if (temp != null) {
						temp = getNewPoint(temp.x, temp.y, bound);
						DrawMarkPoint(canvas, temp, paint);
						if (obj.getTempobj().isShowTemp() && showTemp) {
							DrawTemp(canvas, bound, paint, temp.x, temp.y, tempToString(obj.getTempobj().getMinTemp()));
						}

					}
				}
			}
			// && binds tighter than ||: a Point always gets its average mark, while Global gets
			// one only when it shows the average; other types never do.
			if (obj.getTempobj().isShowAvgTemp() && obj.getType() == IRObjType.Global || obj.getType() == IRObjType.Point) {
				paint.setColor(drawIRobjColor);
				PointF temp = obj.getTempobj().getAvgTempPoint();
				if (temp != null) {
					temp = getNewPoint(temp.x, temp.y, bound);
					DrawMarkPoint(canvas, temp, paint);
					if (obj.getTempobj().isShowTemp() && showTemp) {
						DrawTemp(canvas, bound, paint, temp.x, temp.y, tempToString(obj.getTempobj().getAvgTemp()));
					}
				}
			}
		}
	}

	private void DrawObjLock(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b) {
		DrawObjLock(canvas, obj, l, t, r, b, 0, false);
	}

	private void DrawObjLock(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, boolean isfirst) {
		DrawObjLock(canvas, obj, l, t, r, b, 0, isfirst);
	}

	private void DrawObjLock(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, float offsetY) {
		DrawObjLock(canvas, obj, l, t, r, b, offsetY, false);
	}

	private void DrawObjLock(Canvas canvas, IRDrawBaseObj obj, float l, float t, float r, float b, float offsetY, boolean isfirst) {

		// Lock icons are drawn only on screen, for locked objects, once a lock bitmap exists.
		if (obj.isLock() && showLock && lockbmp != null) {
			// With isfirst, the icon goes at whichever end has the smaller x. Otherwise it goes at
			// the top-left of the box, moved down by offsetY.
			if (isfirst) {
				if (Math.min(l, r) == l) {
					canvas.drawBitmap(lockbmp, l, t, paint);
				} else {
					canvas.drawBitmap(lockbmp, r, b, paint);
				}
			} else {
				canvas.drawBitmap(lockbmp, Math.min(l, r), Math.min(t, b) + offsetY, paint);
			}

		}
	}

	/**
	 * Blink phase, flipped by possDrawAlarm and kept across frames.
	 */
	private boolean drawAlarmColor;
	/**
	 * Set when any alarming object is drawn; draw() clears it each frame so the phase flips only
	 * once per frame.
	 */
	private boolean haveAlarm;

	private void possDrawAlarm(IRDrawBaseObj obj) {

		// Applies only when alarms are enabled for the view and the object and the alarm type is
		// not None. In frames where the phase is off the caller's color stays, which makes
		// alarming objects blink.
		if (enableAlaim && obj.getTempobj() != null && obj.getTempobj().isEnableAlarm() && obj.getTempobj().getAlarmtype() != AlarmType.None) {
			if (!haveAlarm) {
				drawAlarmColor = !drawAlarmColor;
			}
			haveAlarm = true;
			if (drawAlarmColor) {
				paint.setColor(alarmColor);
			}
		}
	}

	private void DrawMarkPoint(Canvas canvas, PointF point, Paint paint) {

		float size = drawPointSize * getScale();
		float lineLength = drawPointLineLength * getScale();

		// A plus sign with arms of size + lineLength each way, e.g. 20 pixels across for scaled
		// size 4 and tick 6; unlike drawIRPoint there is no circle.
		float lx = point.x - lineLength - size, rx = point.x + lineLength + size, ty = point.y - lineLength - size, ry = point.y + lineLength + size;
		canvas.drawLine(lx, point.y, rx, point.y, paint);
		canvas.drawLine(point.x, ty, point.x, ry, paint);
	}

	public String tempToString(float t) {
		return tempToString(t, this.showTempUnit);
	}

	public String tempToString(float t, int unit) {
		// Formatting and unit conversion are done by IR_Tools, which also receives the view's
		// range limits.
		return IR_Tools.tempToString(t, unit, mRangeMax, mRangeMin);
	}

	private Rect getTextRect(String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}

	private Rect DrawTemp(Canvas canvas, RectF boundrect, Paint paint, float x, float y, String text) {
		return DrawTemp(canvas, boundrect, paint, x, y, text, false);
	}

	private Rect DrawTemp(Canvas canvas, RectF boundrect, Paint paint, float x, float y, String text, boolean isup) {
		int w, h;
		Rect rect = getTextRect(text);
		// The text starts one tick length right of the anchor and, unless isup, one text height
		// plus (lineWith + 1) scaled pixels below it.
		x = x + drawPointLineLength * getScale();
		if (!isup) {
			y = y + rect.height() + (lineWith + 1) * getScale();
		} else {
			y = y - (lineWith + 1) * getScale();
		}

		w = rect.width();
		h = rect.height();

		// Text that would run within 5 pixels of the right edge is moved to end left of the
		// anchor.
		if (rect.width() + x > boundrect.right - 5) {
			x = x - rect.width() - 5;
		}

		// Vertically, text near the bottom edge is moved up by its height plus 5, text at or above
		// the top edge goes just under it, and otherwise the baseline rises 1 dp.
		if (rect.height() + y > boundrect.bottom - 5) {
			y = y - rect.height() - 5;
		} else if (y <= boundrect.top) {
			y = boundrect.top + rect.height() + 5;
		} else {
			y = y - dip2px(1);
		}

		// Callers here use the left and bottom of the returned rect, which locate the drawn text
		// on the canvas.
		rect.left = (int) x;
		rect.bottom = (int) (y + 0.5);
		rect.right = rect.left + w;
		rect.top -= h;

		// The previous style is restored, unlike drawObjName, so this can be called between
		// stroked shapes.
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(style);

		return rect;
	}

	/**
	 * Builds a len by len2 rect with one corner at (x,y), extending right if x < xx else left, and
	 * down if y < yy else up.
	 */
	private RectF drawRec(float x, float y, float xx, float yy, float len, float len2) {
		RectF rect = new RectF();
		if (x < xx) {
			if (y < yy) {
				rect.left = x;
				rect.top = y;
				rect.right = x + len;
				rect.bottom = y + len2;
			} else {
				rect.left = x;
				rect.top = y - len2;
				rect.right = x + len;
				rect.bottom = y;
			}
		} else {
			if (y < yy) {
				rect.left = x - len;
				rect.top = y;
				rect.right = x;
				rect.bottom = y + len2;
			} else {
				rect.left = x - len;
				rect.top = y - len2;
				rect.right = x;
				rect.bottom = y;
			}
		}
		return rect;
	}
}
