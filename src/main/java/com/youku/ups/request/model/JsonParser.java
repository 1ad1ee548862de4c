/*
 * Turns a UPS response string into a Result. The top-level "data" object is required, and every
 * other section is optional. Each section gets a freshly created bean whose own parseJson reads
 * it, even when the section is absent and null is passed. The three arrays become lists only when
 * present. The top-level "e" object and the separately re-parsed "bresults" text are read last,
 * and a bresults failure is swallowed.
 */
package com.youku.ups.request.model;

import com.youku.ups.bean.AlbumInfo;
import com.youku.ups.bean.Bresults;
import com.youku.ups.bean.Controller;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.EInfo;
import com.youku.ups.bean.FeeInfo;
import com.youku.ups.bean.MasterInfo;
import com.youku.ups.bean.NetworkCode;
import com.youku.ups.bean.PayInfo;
import com.youku.ups.bean.Playlog;
import com.youku.ups.bean.PreviewInfo;
import com.youku.ups.bean.Result;
import com.youku.ups.bean.Security;
import com.youku.ups.bean.ShowInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.TicketInfo;
import com.youku.ups.bean.Token;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.UploaderInfo;
import com.youku.ups.bean.UpsCkeyInfo;
import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.bean.UserInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.bean.VideosListInfo;
import com.youku.ups.bean.VipInfo;
import com.youku.ups.bean.WaterMarkInfo;
import com.youku.ups.common.ULog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	public static Result parseJson(String json) throws JSONException{
		Result r=new Result();
		JSONObject js = new JSONObject(json);
		// getJSONObject throws JSONException when "data" is missing or not an object, so the whole
		// parse fails; the other keys use opt* and never throw here.
		JSONObject datajs=js.getJSONObject("data");
		// optDouble yields NaN when "cost" is missing or not numeric, so cost becomes NaN rather
		// than zero.
		r.cost=(float)js.optDouble("cost");
		JSONObject ups=datajs.optJSONObject("ups");
		JSONObject video=datajs.optJSONObject("video");
		JSONArray stream=datajs.optJSONArray("stream");
		JSONObject show=datajs.optJSONObject("show");
		JSONObject fee=datajs.optJSONObject("fee");
		JSONObject dvd=datajs.optJSONObject("dvd");
		JSONObject videos=datajs.optJSONObject("videos");
		JSONObject trial=datajs.optJSONObject("trial");
		JSONObject user=datajs.optJSONObject("user");
		JSONObject vip=datajs.optJSONObject("vip");
		JSONObject ticket=datajs.optJSONObject("ticket");
		JSONObject uploader=datajs.optJSONObject("uploader");
		JSONObject preview=datajs.optJSONObject("preview");
		JSONObject album=datajs.optJSONObject("album");
		JSONObject token=datajs.optJSONObject("token");
		JSONObject controller=datajs.optJSONObject("controller");
		JSONObject network=datajs.optJSONObject("network");
		JSONObject playlog=datajs.optJSONObject("playlog");
		JSONObject pay=datajs.optJSONObject("pay");
		JSONObject error=datajs.optJSONObject("error");
		String ad=datajs.optString("ad");
		JSONObject security=datajs.optJSONObject("security");
		JSONArray watermark=datajs.optJSONArray("watermark");
		JSONArray master=datajs.optJSONArray("master");
		// Read as text, not as an object; when the value is a JSON object, optString returns its
		// JSON form, which is parsed again further down.
		String bresults = datajs.optString("bresults");
		// Every section bean is created whether or not its key was present, so these fields of
		// r.data are non-null after parsing.
		r.data=new UpsInfo();
		r.data.ups=new UpsCkeyInfo();
		r.data.video=new VideoInfo();
		r.data.show=new ShowInfo();
		r.data.fee=new FeeInfo();
		r.data.dvd=new DvdInfo();
		r.data.videos=new VideosListInfo();
		r.data.trial=new TrialInfo();
		r.data.user=new UserInfo();
		r.data.vip=new VipInfo();
		r.data.ticket=new TicketInfo();
		r.data.uploader=new UploaderInfo();
		r.data.preview=new PreviewInfo();
		r.data.album=new AlbumInfo();
		r.data.token=new Token();
		r.data.controller=new Controller();
		r.data.network=new NetworkCode();
		r.data.playlog=new Playlog();
		r.data.pay=new PayInfo();
		r.data.error=new UpsErrorInfo();
		r.data.security=new Security();
		r.data.bresults = new Bresults();
		
		// These calls receive null for any missing section, so each bean's parseJson must cope
		// with a null argument.
		r.data.ups.parseJson(ups);
		r.data.video.parseJson(video);
		r.data.show.parseJson(show);
		r.data.fee.parseJson(fee);
		r.data.dvd.parseJson(dvd);
		r.data.videos.parseJson(videos);
		r.data.trial.parseJson(trial);
		r.data.user.parseJson(user);
		r.data.vip.parseJson(vip);
		r.data.ticket.parseJson(ticket);
		r.data.uploader.parseJson(uploader);
		r.data.preview.parseJson(preview);
		r.data.album.parseJson(album);
		r.data.token.parseJson(token);
		r.data.controller.parseJson(controller);
		r.data.network.parseJson(network);
		r.data.playlog.parseJson(playlog);
		r.data.pay.parseJson(pay);
		r.data.error.parseJson(error);
		r.data.ad=ad;
		r.data.security.parseJson(security);
		
		// Without a "stream" array, r.data.stream is left unassigned; an empty array gives an
		// empty list.
		if(stream!=null){
			int sCount=stream.length();
			r.data.stream=new ArrayList<StreamInfo>(); 
			for(int i=0;i<sCount;i++){
				// optJSONObject returns null for elements that are not objects, but an item is
				// still added, so the list length always matches the array length; [{...}, 5]
				// gives two items.
				JSONObject item=stream.optJSONObject(i);
				StreamInfo lItem= new StreamInfo();
				lItem.parseJson(item);
				r.data.stream.add(lItem);
				}
			}
			if(watermark!=null){
				int count=watermark.length();
				r.data.watermark=new ArrayList<WaterMarkInfo>();
				for(int i=0;i<count;i++){
					JSONObject item=watermark.optJSONObject(i);
					WaterMarkInfo lItem= new WaterMarkInfo();
					lItem.parseJson(item);
					r.data.watermark.add(lItem);
					}
				}
			if(master!=null){
					int count=master.length();
					r.data.master=new ArrayList<MasterInfo>();
					for(int i=0;i<count;i++){
						JSONObject item=master.optJSONObject(i);
						MasterInfo lItem= new MasterInfo();
						lItem.parseJson(item);
						r.data.master.add(lItem);
						}
					}
			r.e=new EInfo();
			// "e" is read from the top-level object, not from "data".
			r.e.parseJson(js.optJSONObject("e"));
			// If "bresults" is missing or not object text, the JSONObject constructor throws. The
			// Throwable catch also hides failures inside Bresults.parseJson. Either way the
			// Bresults bean keeps whatever it held, and the result is still returned.
			try{
				//set bresult
				r.data.bresults.parseJson(new JSONObject(bresults));
				// Logged only after a successful parse, since an exception skips this line.
				ULog.d_long(bresults);
			}catch (Throwable e){
			}

			return r;
		}

	}
