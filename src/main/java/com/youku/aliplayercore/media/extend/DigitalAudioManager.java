/*
 * Reads the integer in the audio DSP's digital_raw sysfs file once, at construction, and gives it
 * to callers through a getter or packed in a Parcel alongside a second int. The constructor calls
 * readDigitalFile, which joins the file's lines, and then parses the result. A failure at any step
 * leaves the value at -1 instead of throwing.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Parcel;

import com.youku.aliplayercommon.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DigitalAudioManager
{
  private final String DigitalRawFile = "/sys/class/audiodsp/digital_raw";
  private final String PASSTHROUGH_PROPERTY = "ubootenv.var.digitaudiooutput";
  private final String PASS_THROUGH_VALUE = "HDMI passthrough";
  private final String PCM = "PCM";
  private final String TAG = "Ap_Core_" + DigitalAudioManager.class.getSimpleName();
  /**
   * Nothing in this class assigns it, so it is always -1 in both the getter and the parcel.
   */
  private int digitalAudioValue = -1;
  /**
   * -1 means the file was missing or its text was not a plain integer; a file holding "1\n" reads
   * as "1" and parses to 1.
   */
  private int digitalRawValue = -1;
  private Parcel mParcel;

  public DigitalAudioManager()
  {
    String rawStr = readDigitalFile("/sys/class/audiodsp/digital_raw");
    if (rawStr != null)
    {
      try
      {
        // An empty file yields "" and text with spaces also fails to parse; both throw
        // NumberFormatException, which is logged, leaving -1.
        this.digitalRawValue = Integer.parseInt(rawStr);
        LogUtils.i(this.TAG, "digitalRawValue:" + this.digitalRawValue);
      }
      catch (NumberFormatException e)
      {
        LogUtils.e(this.TAG, "NumberFormatException" + e.getMessage());
      }
      catch (Exception e)
      {
        LogUtils.e(this.TAG, "Exception" + e.getMessage());
      }
    }
  }

  public Parcel getDigitalParcel()
  {
    // Each call obtains a new Parcel and replaces mParcel. The audio value is written before the
    // raw value, so a reader must read the two ints in that order. Writing leaves the data
    // position at the end, so the reader must first set it back to 0.
    this.mParcel = Parcel.obtain();
    this.mParcel.writeInt(this.digitalAudioValue);
    this.mParcel.writeInt(this.digitalRawValue);
    return this.mParcel;
  }

  // Returns the file's lines joined without separators, or null if the file does not exist.
  private String readDigitalFile(String path)
  {
    File file = new File(path);
    InputStream inputStream = null;
    BufferedReader reader = null;
    StringBuffer dataBuffer = new StringBuffer();
    if (!file.exists())
    {
      LogUtils.e(this.TAG, "The digital_raw file no exists!");
      return null;
    }
    try
    {
      inputStream = new FileInputStream(file);
      InputStreamReader inputReader = new InputStreamReader(inputStream);
      reader = new BufferedReader(inputReader);
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        // readLine strips line terminators, so the lines of a multi-line file are concatenated
        // with no separator between them.
        dataBuffer.append(line);
      }
      LogUtils.i(this.TAG, "dataBuffer:" + dataBuffer.toString());
    }
    catch (IOException e)
    {
      LogUtils.e(this.TAG, "IOException" + e.getMessage());
    }
    catch (Exception e)
    {
      LogUtils.e(this.TAG, "Exception" + e.getMessage());
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // After a read error this returns whatever lines were read before it, possibly an empty
    // string, not null.
    return dataBuffer.toString();
  }

  public int getDigitAudioValue()
  {
    return this.digitalAudioValue;
  }

  public int getDigitRawValue()
  {
    return this.digitalRawValue;
  }
}
