/*
 * Wraps one platform AudioTrack, created in the package-private constructor, together with a 128
 * KiB direct ByteBuffer that callers share. Nearly every instance method forwards to the track. If
 * the track field is null, value methods return 0 and void methods do nothing. For buffered
 * playback a caller fills audioByteBuffer, sets audioByteBufferLen, then calls writeWrap. The
 * static methods forward straight to the AudioTrack statics.
 */
package com.youku.aliplayercore.codec;

import android.annotation.TargetApi;
import android.media.AudioTrack;
import android.os.Build;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioTrackWrap {
	
	private static final String LogTag = "AudioTrackWrap";
	
	/**
	 * Assigned only in the constructor; release does not clear it, so calls made after release
	 * still reach the released track.
	 */
	private android.media.AudioTrack audioTrackWrap = null;
	
	/**
	 * Public staging area: the caller writes PCM bytes here and writeWrap reads them from the
	 * buffer's backing array.
	 */
	public ByteBuffer audioByteBuffer = null;
	
	/**
	 * Count of valid bytes for writeWrap, passed as the write size without being checked against
	 * the buffer's capacity.
	 */
	public int audioByteBufferLen = 0;
	
	/**
	 * Arguments go to the AudioTrack constructor in the same order; the staging buffer is
	 * allocated before the track is built.
	 */
	AudioTrackWrap(int streamType, int sampleRateInHz, int channelConfig, int format, int bufferSizeInBytes, int mode) {
		
		// 128 * 1024 = 131072 bytes, fixed whatever bufferSizeInBytes is.
		int alloc_len = 128*1024;
		audioByteBuffer = ByteBuffer.allocateDirect(alloc_len);
		audioTrackWrap = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, format, bufferSizeInBytes, mode);
		StringBuilder sb = new StringBuilder();
		sb.append("create AudioTrack streamType:").append(streamType).append(", sampleRateInHz:").append(sampleRateInHz).append(", channelConfig:").append(channelConfig);
		sb.append(", audioFormat:").append(format).append(", bufferSizeInBytes:").append(bufferSizeInBytes).append(", mode:").append(mode);
		sb.append(", offset:").append(audioByteBuffer.arrayOffset());
	}

	private boolean _IsAudioTrackNull()
	{
		return this.audioTrackWrap == null;
	}
	
	public void release()
	{
		if (!_IsAudioTrackNull())
		{
			this.audioTrackWrap.release();
		}
	}

	public static float getMinVolume()
	{
		 return android.media.AudioTrack.getMinVolume();
	}
	
	public static float getMaxVolume()
	{
		return android.media.AudioTrack.getMaxVolume();
	}
	
	/**
	 * A return of 0 here and in the other getters can mean either a null track or a genuine 0 from
	 * the track.
	 */
	public int getSampleRate()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getSampleRate();
	}
	
	public int getPlaybackRate()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getPlaybackRate();
	}

	public int getAudioFormat()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getAudioFormat();
	}
	
	public int getStreamType()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getStreamType();
	}

	public int getChannelConfiguration()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getChannelConfiguration();
	}

	public int getChannelCount()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getChannelCount();
	}
	
	public int getState()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getState();
	}

	public int getPlayState()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getPlayState();
	}

	public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat)
	{
		return android.media.AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	}
	
	public int getAudioSessionId()
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.getAudioSessionId();
	}

	@Deprecated
	public int setStereoVolume(float leftGain, float rightGain)
	{
		// Forwards to the platform call, which is deprecated there as well.
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.setStereoVolume(leftGain, rightGain);
	}
	
	public int setPlaybackRate(int sampleRateInHz)
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.setPlaybackRate(sampleRateInHz);
	}

	/**
	 * A track that did not initialize makes the platform play throw IllegalStateException, which
	 * propagates to the caller.
	 */
	public void play() throws IllegalStateException
	{
		if (!this._IsAudioTrackNull())
		{
			this.audioTrackWrap.play();;
		}
	}

	public void stop() throws IllegalStateException
	{
		if (!_IsAudioTrackNull())
		{
			this.audioTrackWrap.stop();
		}
	}
	
	public void pause() throws IllegalStateException
	{
		if (!_IsAudioTrackNull())
		{
			this.audioTrackWrap.pause();
		}
	}
	
	public void flush()
	{
		if (!_IsAudioTrackNull()) 
		{
			this.audioTrackWrap.flush();
		}
	}

	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes)
	{
		// Returns the platform result (bytes written or a negative error code), or 0 when there is
		// no track.
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.write(audioData, offsetInBytes, sizeInBytes);
	}

	public int write(short[] audioData, int offsetInShorts, int sizeInShorts)
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.write(audioData, offsetInShorts, sizeInShorts);
	}

	/**
	 * Writes the first audioByteBufferLen bytes of audioByteBuffer to the track.
	 */
	public int writeWrap() {
		// Example: after filling 4096 bytes and setting audioByteBufferLen to 4096, this writes
		// array bytes from arrayOffset up to arrayOffset + 4096.
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.write(this.audioByteBuffer.array(), this.audioByteBuffer.arrayOffset(), this.audioByteBufferLen);
	}
	
	public int reloadStaticData()
	{
		// Only meaningful for a track built in static mode.
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.reloadStaticData();
	}

	public int attachAuxEffect(int effectId)
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.attachAuxEffect(effectId);
	}
	
	public int setAuxEffectSendLevel(float level)
	{
		return _IsAudioTrackNull() ? 0 : this.audioTrackWrap.setAuxEffectSendLevel(level);
	}
}
