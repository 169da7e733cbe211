/*
 * Wraps a ShareAction that is created for the Activity in the constructor: each setter passes its
 * value into it and returns this, so calls chain and share() is called last. Image, music and
 * video setters each add a media item built with the same Activity. The music and video setters
 * require a link and set the optional fields only when they are non-empty.
 */
package com.dalvobex.business.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.media.UMVideo;

import java.io.File;

/**
 * <p>分享</p>
 * <p>内部封装了ShareAction，各设置方法可链式调用，最后调用share()。</p>
 */
public class UMShareUtil {
	private Activity activity;
	/**
	 * Collects every setting until share() sends it.
	 */
	private ShareAction shareAction;

	public UMShareUtil(Activity activity){
		this.activity = activity;
		shareAction = new ShareAction(activity);
	}

	/** 设置分享到哪个平台 */
	public UMShareUtil setPlatform(SHARE_MEDIA platform){
		shareAction.setPlatform(platform);
		return this;
	}

	public UMShareUtil setTitle(String title){
		shareAction.withTitle(title);
		return this;
	}

	/** 设置分享图片（资源id） */
	public UMShareUtil setImage(int imgId){
		shareAction.withMedia(new UMImage(activity, imgId));
		return this;
	}
	/** 设置分享图片外链 */
	public UMShareUtil setImage(String url){
		shareAction.withMedia(new UMImage(activity, url));
		return this;
	}
	/** 设置分享图片 */
	public UMShareUtil setImage(Bitmap bitmap){
		shareAction.withMedia(new UMImage(activity, bitmap));
		return this;
	}


	/** 设置目标网页地址 */
	public UMShareUtil setUrl(String url){
		shareAction.withTargetUrl(url);
		return this;
	}
	public UMShareUtil setText(String text){
		shareAction.withText(text);
		return this;
	}

	/** 文件附件 */
	public UMShareUtil setFile(File file){
		shareAction.withFile(file);
		return this;
	}
	/**
	 * 第一个参数为音乐链接地址
	 * 第二个参数为音乐标题
	 * 第三个参数为音乐缩略图
	 * 第四个参数为音乐描述
	 * thumbnail和description可空
	 */
	public UMShareUtil setMusic(String musicUrl, String musicTitle, String thumbnail, String description){
		// An empty or null link is rejected here before any media object is built.
		if (TextUtils.isEmpty(musicUrl)){
			throw new NullPointerException("分享音乐的链接是空");
		}
		UMusic music = new UMusic(musicUrl);
		if (!TextUtils.isEmpty(musicTitle))		music.setTitle(musicTitle);
		// The thumbnail string is wrapped as a UMImage from a link.
		if (!TextUtils.isEmpty(thumbnail)) 		music.setThumb(new UMImage(activity, thumbnail));
		if (!TextUtils.isEmpty(description)) 	music.setDescription(description);
		shareAction.withMedia(music);
		return this;
	}
	/**
	 * 第一个参数为视频链接地址
	 * 第二个参数为视频标题
	 * 第三个参数为视频缩略图
	 * 第四个参数为视频描述
	 * thumbnail和description可空
	 */
	public UMShareUtil setVideo(String videoUrl, String videoTitle, String thumbnail, String description){
		if (TextUtils.isEmpty(videoUrl)){
			throw new NullPointerException("分享视频的链接是空");
		}
		// Video is sent as a UMVideo media object with the same optional fields as setMusic.
		UMVideo video = new UMVideo(videoUrl);
		if (!TextUtils.isEmpty(videoTitle))		video.setTitle(videoTitle);
		if (!TextUtils.isEmpty(thumbnail)) 		video.setThumb(new UMImage(activity, thumbnail));
		if (!TextUtils.isEmpty(description)) 	video.setDescription(description);
		shareAction.withMedia(video);
		return this;
	}

	/** 分享回调 */
	public UMShareUtil setCallBack(UMShareListener listener){
		// The listener is handed to ShareAction, which reports the share result to it.
		shareAction.setCallback(listener);
		return this;
	}




	public void share(){
		// Sends the accumulated action; setters called afterwards only change this same instance.
		shareAction.share();
	}

}
