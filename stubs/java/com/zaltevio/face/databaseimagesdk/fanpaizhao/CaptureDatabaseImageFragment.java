// Stand-in for the vendor face SDK and the device camera: "photographs" the ID card by handing over a placeholder JPEG.
package com.zaltevio.face.databaseimagesdk.fanpaizhao;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

import java.io.IOException;

/**
 * When first resumed it posts one capture to the main thread: the listener gets the placeholder
 * JPEG (see LivenessDetectionFragment.readPlaceholder) and the centre half of the picture as the face.
 * If the picture cannot be read the listener gets an empty array and a null rect ("no face").
 */
public class CaptureDatabaseImageFragment extends Fragment {
    public static final String TAG = "CaptureDatabaseImageFragment";

    private OnDatabaseImageCapturedEventListener mListener;
    private AccessInfo mAccessInfo;
    private boolean mCaptured;

    public static CaptureDatabaseImageFragment newInstance(Activity activity, AccessInfo accessInfo,
            OnDatabaseImageCapturedEventListener listener) {
        CaptureDatabaseImageFragment fragment = new CaptureDatabaseImageFragment();
        fragment.mAccessInfo = accessInfo;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ImageView(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCaptured) {
            return;
        }
        mCaptured = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    private void capture() {
        OnDatabaseImageCapturedEventListener listener = mListener;
        if (listener == null && getActivity() instanceof OnDatabaseImageCapturedEventListener) {
            listener = (OnDatabaseImageCapturedEventListener) getActivity();
        }
        if (listener == null) {
            LogUtil.e(TAG, "no capture listener");
            return;
        }
        byte[] jpeg;
        try {
            jpeg = LivenessDetectionFragment.readPlaceholder();
        } catch (IOException e) {
            LogUtil.e(TAG, "camera stand-in: cannot read placeholder picture", e);
            listener.OnDatabaseImageCaptured(new byte[0], null);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        int w = Math.max(bounds.outWidth, 4);
        int h = Math.max(bounds.outHeight, 4);
        listener.OnDatabaseImageCaptured(jpeg, new DetectedRect(new Rect(w / 4, h / 4, 3 * w / 4, 3 * h / 4)));
    }
}
