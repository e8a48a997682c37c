package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for Google Play services maps (a map renderer that needs Google Play services): its
 * view draws, on a plain background, the lines and pins given to the map around the camera's
 * centre at the camera's zoom (Web Mercator scale, 256 px per world at zoom 0).
 */
public class SupportMapFragment extends Fragment {

    private MapView view;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    });

    /**
     * Never null here, unlike Google Play services, where it gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new MapView(getActivity());
        return view;
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        }

        /** Position of a point in this view */
        private PointF project(LatLng p) {
            // Tilt and bearing are ignored, so the view always draws north up and flat, unlike
            // Google Play services, which applies both.
            double scale = 256 * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density;
            return new PointF((float) (getWidth() / 2 + (x(p) - x(map.camera.target)) * scale),
                    (float) (getHeight() / 2 + (y(p) - y(map.camera.target)) * scale));
        }

        private double x(LatLng p) {
            return p.longitude / 360;
        }

        private double y(LatLng p) {
            double sin = Math.sin(Math.toRadians(p.latitude));
            return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            for (PolylineOptions line : map.polylines) {
                paint.setColor(line.getColor());
                PointF last = null;
                for (LatLng p : line.getPoints()) {
                    PointF point = project(p);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, point.x, point.y, paint);
                    }
                    last = point;
                }
            }
            for (MarkerOptions marker : map.markers) {
                Bitmap pin = BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
                PointF point = project(marker.getPosition());
                canvas.drawBitmap(pin, point.x - pin.getWidth() / 2f, point.y - pin.getHeight(), null);
            }
        }
    }
}
