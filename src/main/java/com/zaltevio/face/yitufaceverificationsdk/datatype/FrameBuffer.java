/*
 * Feeds camera frames to a consumer through a bounded deque. put() admits a frame only when a
 * cooldown window has passed and the fill-ratio filter lets its sequence number through. Every
 * frame that is not queued goes to a single-thread pool for saving. take() blocks for the next
 * frame and stamps it with an output id. destory() shuts the pool down and nulls the deque, after
 * which put, take, size and drop return false, null or 0, while the NullPointerException catches
 * cover calls that race with it.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.SaveFrameWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Bounded buffer of frame data; frames that are dropped are handed to a background saving worker.
 *
 */
public class FrameBuffer {
    private static final String TAG = "FrameBuffer";

    private LinkedBlockingDeque<FrameData> mBuffer;
    private int mBufferCapacity;
    private ExecutorService mSaveFramePool;

    /**
     * Starts at construction time, so no cooldown is active at first.
     */
    private long mRejectUntil = System.currentTimeMillis();
    /**
     * Counts every put() call, including rejected frames; it drives the every-n-th filter.
     */
    private Long mSequenceId = 0L;
    /**
     * Accumulates how many queued frames the clearBuffer variants have discarded.
     */
    private Long mSkipCount = 0L;

    /**
     * Numbers frames as they leave the deque, through take() or clearBuffer(verifier),
     * independently of mSequenceId.
     */
    private int mOutSequenceId = 0;

    /**
     * Only the clearBuffer variants lock this; put, take and drop run without it.
     */
    private Object mMutex = new Object();

    public FrameBuffer(int bufferCapacity) {
        mBuffer = new LinkedBlockingDeque<>(bufferCapacity);
        mBufferCapacity = bufferCapacity;
        // One thread, so submitted saves run one at a time in submission order.
        mSaveFramePool = Executors.newFixedThreadPool(1);
    }

    private boolean shouldCooldownReject() {
        long curr = System.currentTimeMillis();
        // For example, rejectMillisecond(500) at time T makes every put before T+500 fail this
        // check.
        if (curr < mRejectUntil) {
            LogUtil.w(TAG, "reject frame: " + curr + " < " + mRejectUntil + ", remain: " + (mRejectUntil - curr) + "ms");
            return true;
        }
        return false;
    }

    // The fuller the buffer, the fewer frames are let in (only every n-th sequence id).
    private boolean shouldPushToBuffer(long sequenceId) {
        // For example, with capacity 10 and 6 frames queued, the ratio is 0.6, so multiple is 2
        // and only even sequence ids are admitted; at 9 frames the ratio is 0.9 and only every 4th
        // id gets in.
        float ratio = mBuffer.size() / (float) mBufferCapacity;
        int multiple;
        if (ratio < 0.5) {
            return true;
        } else if (ratio >= 0.5 && ratio < 0.8) {
            multiple = 2;
        } else if (ratio >= 0.8 && ratio < 0.9) {
            multiple = 3;
        } else if (ratio >= 0.9) {
            multiple = 4;
        } else {
            multiple = 100000;
        }
        if (sequenceId % multiple == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public void clearBuffer() {
        if (mBuffer != null) {
            synchronized (mMutex) {
                try {
                    // The count is taken before clearing, so it records exactly the frames
                    // discarded.
                    mSkipCount += mBuffer.size();
                    mBuffer.clear();
                } catch (NullPointerException e) {
                    LogUtil.e(TAG, "buffer clear: ", e);
                }
            }
        }
    }
    
    public void clearBuffer(FacialActionVerifierIf mFacialActionVerifier) {
        if (mBuffer != null) {
            synchronized (mMutex) {
                try {
                    mSkipCount += mBuffer.size();
                    // Each queued frame is handed to the save thread tagged "frames_dropped"
                    // rather than discarded. Because frames are numbered here as in take(),
                    // mOutSequenceId also advances for these frames.
                    while (mBuffer.size() > 0) {
                        try {
                            FrameData tmpFrameData = mBuffer.poll(0, TimeUnit.MILLISECONDS);
                            if (tmpFrameData == null) {
                                break;
                            }
                            tmpFrameData.frameId = mOutSequenceId++;
                            SaveFrameWorker tmpWorker = new SaveFrameWorker(
                                    mFacialActionVerifier, tmpFrameData, "frames_dropped");
                            tmpWorker.setName("SaveFrameWorker_" + tmpFrameData.captureFrameId);
                            mSaveFramePool.submit(tmpWorker);
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "take() frame interrupted");                  
                        }

                    }
                    // Removes anything offered after the loop's last size check, without saving
                    // it.
                    mBuffer.clear();
                } catch (NullPointerException e) {
                    LogUtil.e(TAG, "buffer clear buffer: ", e);
                }
            }
        }
    }
    
    public void destory() {
        // shutdownNow interrupts a running save and discards the saves still queued.
        mSaveFramePool.shutdownNow();
        mSaveFramePool= null;
        mBuffer = null;
    }
    
    public boolean drop(){
        // Removes the oldest frame without saving it, and reports whether one was present.
        boolean vadPut = false;
        if (mBuffer != null) {
            try {
                if (mBuffer.poll() != null) {
                    vadPut = true;
                }
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer drop: ", e);
            }
        }
        return vadPut;
    }

    public boolean put(FrameData frameData, FacialActionVerifierIf mFacialActionVerifier)
            throws InterruptedException {
        boolean vadPut = false;
        if (mBuffer != null) {
            try {
                // Incremented before the filter runs, so the first frame gets id 1.
                mSequenceId++;
                boolean shouldPushToBuffer = shouldPushToBuffer(mSequenceId);
                boolean shouldCooldownReject = shouldCooldownReject();
                if (shouldPushToBuffer && !shouldCooldownReject) {
                    vadPut = mBuffer.offer(frameData);
                } else {
                    LogUtil.w(TAG, "put(): drop a frame: " + mSequenceId);
                }
                // A frame refused by the filter, by the cooldown, or by a full deque (offer
                // returns false) is saved rather than silently lost.
                if (!vadPut) {
                    SaveFrameWorker mWorker = new SaveFrameWorker(mFacialActionVerifier, frameData, "frames_dropped");
                    mSaveFramePool.submit(mWorker);
                }
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer put:", e);
            }
        }
        return vadPut;
    }

    public void rejectMillisecond(long reject) {
        // A zero or negative value ends any current cooldown at once, because the check uses a
        // strict curr < mRejectUntil.
        mRejectUntil = System.currentTimeMillis() + reject;
    }

    public int size() {
        int size = 0;
        if (mBuffer != null) {
            try {
                size = mBuffer.size();
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "buffer size", e);
            }
        }
        return size;
    }

    public FrameData take() throws InterruptedException {
        if (mBuffer == null) {
            return null;
        }
        FrameData result = null;
        try {
            // Blocks until a frame arrives; an interrupt propagates to the caller as
            // InterruptedException.
            result = mBuffer.take();
            result.frameId = mOutSequenceId++;
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "buffer take: ", e);
        }
        return result;
    }

}
