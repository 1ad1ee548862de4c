/*
 * Mirrors the MediaCodec decoder API on top of a bundled native library. The class initializer
 * loads that library and calls native_init once, and IsLoad reports whether both steps succeeded.
 * The factories build a decoder through native_setup, and finalize calls native_finalize during
 * garbage collection. configure flattens a MediaFormat into parallel key and value arrays for the
 * native side. The buffer, queue and lifecycle methods are native and follow the usual codec order
 * of configure, start, dequeue and queue, then stop and release.
 */
package com.youku.aliplayercore.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;

final class MediaCodecA31 {
    private static final String TAG = MediaCodecA31.class.getSimpleName();
	/**
	 * Becomes true only after both loadLibrary and native_init return without throwing.
	 */
	private static boolean mIsCoreLoaded = false;

	public static boolean IsLoad() {
		return mIsCoreLoaded;
	}


	// Load the bundled library.
	static {
		mIsCoreLoaded = false;

		// Every Throwable, including a link error, is swallowed here, so callers should check
		// IsLoad before constructing a codec.
		try {
			System.loadLibrary("firekylin.hwcodec.a31");
			MediaCodecA31.native_init();
			mIsCoreLoaded = true;
		} catch (Throwable e) {
		}
	}

    private int mNativeContext;

    /**
     * Passing true for nameIsType treats the string as a MIME type; both factories pass false for
     * encoder, so they only create decoders.
     */
    public static MediaCodecA31 createDecoderByType(String type) {
        return new MediaCodecA31(type, true /* isType */, false /* encoder */);
    }

    public static MediaCodecA31 createByCodecName(String name) {
        return new MediaCodecA31(name, false /* isType */, false /* encoder */);
    }

    private MediaCodecA31(String name, boolean nameIsType, boolean encoder) {
        native_setup(name, nameIsType, encoder);
    }

    @Override
    protected final void finalize() {
        native_finalize();
    }

    @TargetApi(16)
    public final void configure(
    		MediaFormat format,
            Surface surface, MediaCrypto crypto, int flags) {
    	String[] keys = null;
    	Object[] values = null;
    	if (format != null) {
    		// The count starts at seven fixed keys; when a max input size is present it becomes
    		// eight, matching the entries written below.
    		int key_num = 7;
    		// Only this key is tested with containsKey; the seven fixed keys are read
    		// unconditionally.
    		if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
    			key_num += 1;
    		}
    		
    		keys = new String[key_num];
    		values = new Object[key_num];
    		
    		int index = 0;
    		
    		keys[index] = MediaFormat.KEY_MIME;
    		values[index] = format.getString(keys[index]);
    		index++;
    		
    		keys[index] = "csd-0";
    		values[index] = format.getByteBuffer(keys[index]);
    		index++;

    		// "Adaptive" is a custom key and is read as an integer.
    		keys[index] = "Adaptive";
    		values[index] = format.getInteger(keys[index]);
    		index++;
    		
    		keys[index] = MediaFormat.KEY_FRAME_RATE;
    		values[index] = format.getFloat(keys[index]);
    		index++;

    		keys[index] = MediaFormat.KEY_WIDTH;
    		values[index] = format.getInteger(keys[index]);
    		index++;    		

    		keys[index] = MediaFormat.KEY_HEIGHT;
    		values[index] = format.getInteger(keys[index]);
    		index++;   
    		
    		// "containerInfo" is another custom key, read as a string.
    		keys[index] = "containerInfo";
    		values[index] = format.getString(keys[index]);
    		index++;   
    		
    		if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
    			keys[index] = MediaFormat.KEY_MAX_INPUT_SIZE;
    			values[index] = format.getInteger(keys[index]);
    			index++;
    		}
    	}    	
        // With a null format, both arrays are passed as null; the crypto argument is not passed to
        // native code.
        native_configure(keys, values, surface, flags);
    }

    private final native void native_configure(
            String[] keys, Object[] values,
            Surface surface, int flags);

    public final native void start();

    public final native void flush();

    public final native void stop();

    public final native void release();

    public final native int dequeueInputBuffer(long timeoutUs);

    public final native void queueInputBuffer(
            int index,
            int offset, int size, long presentationTimeUs, int flags);

    public final native int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    public final native void releaseOutputBuffer(int index, boolean render);

    /**
     * Always returns null; getOutputFormatNative is not called from here.
     */
    public final MediaFormat getOutputFormat() {
        return null;
    }
    private final native Map<String, Object> getOutputFormatNative();

    /**
     * The boolean picks input buffers (true) or output buffers (false) from the same native call.
     */
    public final ByteBuffer[] getInputBuffers() {
        return getBuffers(true /* input */);
    }

    public final ByteBuffer[] getOutputBuffers() {
        return getBuffers(false /* input */);
    }
    private final native ByteBuffer[] getBuffers(boolean input);

    private static final native void native_init();
    private final native void native_setup(
            String name, boolean nameIsType, boolean encoder);
    private final native void native_finalize();
}
