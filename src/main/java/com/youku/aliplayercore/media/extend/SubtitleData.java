/*
 * Builds one subtitle event from a Parcel. The constructor parses the track index, start time,
 * duration and raw text bytes, and throws IllegalArgumentException if the parcel is empty. The
 * text goes through ApcUtils twice: first to get a display rectangle, then to filter the text
 * against that rectangle under the given SubtitleFormat. The header is held in a static field, so
 * every instance shares it.
 */
package com.youku.aliplayercore.media.extend;

import android.graphics.Rect;
import android.os.Parcel;

import com.youku.aliplayercore.utils.ApcUtils;

public final class SubtitleData
{
  private static final String TAG = "Ap_Core_SubtitleData";
  private static String subtitleHeader;
  private byte[] fullSubtitleText;
  private byte[] mData;
  private long mDurationUs;
  private SubtitleFormat mFormat;
  private Rect mRect;
  private long mStartTimeUs;
  private int mTrackIndex;

  public SubtitleData(Parcel parcel, SubtitleFormat format)
  {
    if (!parseParcel(parcel, format))
      throw new IllegalArgumentException("parseParcel() fails");
  }

  public final Rect getBonds()
  {
    return this.mRect;
  }

  public final int getTrackIndex()
  {
    return this.mTrackIndex;
  }

  public final long getStartTimeUs()
  {
    return this.mStartTimeUs;
  }

  public final long getDurationUs()
  {
    return this.mDurationUs;
  }

  public final byte[] getData()
  {
    return this.mData;
  }

  private boolean parseParcel(Parcel parcel, SubtitleFormat format)
  {
    // Parsing always starts from offset 0, whatever position the caller left. The layout is an
    // ignored int, an int track index, a long start, a long duration, then a byte array.
    parcel.setDataPosition(0);
    if (parcel.dataAvail() == 0)
      return false;
    this.mFormat = format;
    parcel.readInt();
    this.mTrackIndex = parcel.readInt();
    this.mStartTimeUs = parcel.readLong();
    this.mDurationUs = parcel.readLong();
    this.fullSubtitleText = parcel.createByteArray();
    // If the array is null or empty, mRect and mData stay null, yet parsing still succeeds.
    if ((this.fullSubtitleText != null) && (this.fullSubtitleText.length > 0))
    {
      byte[] temp = new byte[this.fullSubtitleText.length];
      System.arraycopy(this.fullSubtitleText, 0, temp, 0, this.fullSubtitleText.length);
      // The bytes are decoded with the platform default charset. The rect must be computed first
      // because the text filter takes it as input.
      this.mRect = ApcUtils.filterSubtitleRect(new String(temp), this.mFormat);
      this.mData = ApcUtils.filterSubtitleText(new String(temp), this.mFormat, this.mRect);
    }
    return true;
  }

  public final byte[] getFullSubtitleText()
  {
    return this.fullSubtitleText;
  }

  public final void setFullSubtitleText(byte[] completedSubtitleText)
  {
    this.fullSubtitleText = completedSubtitleText;
  }

  public final String getSubtitleHeader()
  {
    return subtitleHeader;
  }

  public final void setSubtitleHeader(String header)
  {
    // This writes the static field, so setting the header on one instance changes it for all of
    // them.
    subtitleHeader = header;
  }

  public static class FilterSubtitle
  {
    public Rect rect;
    public String subtitle;
  }

  public static class SubtitleFormat
  {
    public int eventCount;
    public ScreenDisplayerProperty screenDprop;
    public String subtitleHeader;
    public int[] position = new int[4];
    public float defaultX = 384.0F;
    public float defaultY = 288.0F;
  }
}
