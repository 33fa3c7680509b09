package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Replacement for the sticker view library: draws a bitmap, first centred and scaled down to fit
 * the given sizes, that one finger drags and two fingers resize. A tap calls performClick; a touch
 * outside the bitmap is left to the views below. While selected, an outline is drawn around it.
 */
public class StickerView extends View {

	private final Bitmap bitmap;
	private final RectF bounds = new RectF();
	private final Paint outline = new Paint();
	private final int touchSlop;
	private float downX, downY, lastX, lastY, lastSpan;
	private boolean moved;

	public StickerView(Context context, Bitmap bitmap, int maxWidth,
			int maxHeight, boolean selected) {
		super(context);
		this.bitmap = bitmap;
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		bounds.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3);
		outline.setColor(Color.CYAN);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setSelected(selected);
	}

	public void deselect() {
		setSelected(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldw == 0 && oldh == 0)
			bounds.offsetTo((w - bounds.width()) / 2, (h - bounds.height()) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds, null);
		if (isSelected())
			canvas.drawRect(bounds, outline);
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1),
				event.getY(0) - event.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(0), y = event.getY(0);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!bounds.contains(x, y))
				return false;
			downX = x;
			downY = y;
			moved = false;
			setSelected(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(stays);
			y = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = span(event), factor = span / lastSpan;
				float cx = bounds.centerX(), cy = bounds.centerY();
				float halfWidth = bounds.width() * factor / 2, halfHeight = bounds
						.height() * factor / 2;
				bounds.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy
						+ halfHeight);
				lastSpan = span;
			} else {
				bounds.offset(x - lastX, y - lastY);
				moved |= Math.hypot(x - downX, y - downY) > touchSlop;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				performClick();
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
