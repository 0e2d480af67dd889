// Stand-in for Baidu map's MapView: no tiles; draws its markers, lays out their info windows, pans by drag.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout zoomControls;
    private final float density;
    private boolean scaleControl = true, dragging;
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 2; i++) {
            TextView b = new TextView(context);
            float step = i == 0 ? 1 : -1;
            b.setText(i == 0 ? "+" : "−");
            b.setTextSize(20);
            b.setGravity(Gravity.CENTER);
            b.setBackgroundColor(0xFFFFFFFF);
            b.setOnClickListener(v -> map.move(map.status.target, map.status.zoom + step));
            zoomControls.addView(b, (int) (36 * density), (int) (36 * density));
        }
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    /**
     * Empty in this stub; the SDK's MapView resumes and pauses its map rendering in onResume and
     * onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        for (Marker m : map.markers) if (m.infoWindow != null) removeView(m.infoWindow.view);
        map.markers.clear();
        invalidate();
    }

    private double world() {
        return 256 * density * Math.pow(2, map.status.zoom);
    }

    private double[] toWorld(LatLng p) {
        double w = world(), s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * w, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * w};
    }

    private float[] toScreen(LatLng p) {
        double[] c = toWorld(map.status.target), q = toWorld(p);
        return new float[]{(float) (q[0] - c[0] + getWidth() / 2f), (float) (q[1] - c[1] + getHeight() / 2f)};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Marker m : map.markers) {
            if (m.infoWindow == null || m.position == null) continue;
            View v = m.infoWindow.view;
            float[] p = toScreen(m.position);
            int l = (int) p[0] - v.getMeasuredWidth() / 2, b = (int) p[1] + m.infoWindow.yOffset;
            v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker m : map.markers) {
            if (m.position == null) continue;
            float[] p = toScreen(m.position);
            Bitmap bm = m.icon == null ? null : m.icon.getBitmap(getContext());
            if (bm != null) {
                canvas.drawBitmap(bm, p[0] - bm.getWidth() / 2f, p[1] - bm.getHeight(), null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p[0], p[1], 6 * density, paint);
            }
        }
        if (scaleControl) {
            double metersPerPx = 156543.03 * Math.cos(Math.toRadians(map.status.target.latitude)) / Math.pow(2, map.status.zoom) / density;
            float x = 10 * density, y = getHeight() - 10 * density, len = 60 * density;
            paint.setColor(0xFF333333);
            canvas.drawRect(x, y - 2 * density, x + len, y, paint);
            long meters = Math.round(metersPerPx * len);
            canvas.drawText(meters >= 1000 ? meters / 1000 + " km" : meters + " m", x, y - 4 * density, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map.touchListener != null) map.touchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles only a one-finger drag to pan and a tap on a marker; unlike the SDK map, pinch,
     * double-tap zoom and fling do nothing here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        BaiduMap.OnMapStatusChangeListener l = map.statusListener;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                if (!dragging) {
                    if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                    dragging = true;
                    if (l != null) {
                        l.onMapStatusChangeStart(map.status);
                        // Drags always report reason 1, the SDK's gesture reason; this stub never
                        // reports the SDK's animation reasons.
                        l.onMapStatusChangeStart(map.status, 1);
                    }
                }
                double w = world();
                double[] c = toWorld(map.status.target);
                double x = c[0] - dx, y = c[1] - dy;
                map.move(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / w)))), x / w * 360 - 180), map.status.zoom);
                lastX = e.getX();
                lastY = e.getY();
                if (l != null) l.onMapStatusChange(map.status);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (l != null) l.onMapStatusChangeFinish(map.status);
                } else if (map.markerListener != null) {
                    for (int i = map.markers.size() - 1; i >= 0; i--) {
                        Marker m = map.markers.get(i);
                        if (m.position == null) continue;
                        float[] p = toScreen(m.position);
                        Bitmap bm = m.icon == null ? null : m.icon.getBitmap(getContext());
                        float hw = bm != null ? bm.getWidth() / 2f : 8 * density, h = bm != null ? bm.getHeight() : 8 * density;
                        if (Math.abs(e.getX() - p[0]) <= hw && e.getY() <= p[1] + (bm != null ? 0 : h) && e.getY() >= p[1] - h) {
                            map.markerListener.onMarkerClick(m);
                            break;
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }
}
