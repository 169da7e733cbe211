/*
 * Fetches invite URLs for Android and iOS from the server and draws each one as a black-and-white
 * QR code in its own ImageView. initData makes one request, and its success handler calls
 * createQRImage once per platform. The key argument then selects which image view receives the
 * bitmap.
 */
package com.dalvobex.business.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalvobex.business.MyApplication;
import com.dalvobex.business.R;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.Hashtable;
import java.util.Map;

/**
 * 邀请二维码
 */
public class QRcodeActivity extends BaseActivity{

	private ImageView qrcodeIv_ios;
	private ImageView qrcodeIv_android;

	private TextView tvTitle;
	private Bitmap logoBm;
	private boolean isLoad;


	private int QR_WIDTH = Tool.dip2px(200,MyApplication.getContext());//二维码图片大小
	private int QR_HEIGHT = Tool.dip2px(200,MyApplication.getContext());

	private final String ANDROID_KEY ="android_key";
	private final String IOS_KEY = "ios_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
		initData();
	}

	private void initView(){

		qrcodeIv_ios = (ImageView) findViewById(R.id.qrcode_ios);
		qrcodeIv_android = (ImageView) findViewById(R.id.qrcode_android);

		tvTitle = (TextView)findViewById(R.id.header_back_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("扫码邀请");

	}

	private void initData(){
		logoBm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);

		// isLoad blocks a second request while one is in flight; every callback resets it.
		if(isLoad){
			return;
		}
		isLoad = true;
		com.dalvobex.business.net.Client.inviteZingUrl(this, new Client.RequestCallback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String>  map) {
				// A platform missing from the map yields a null URL, which createQRImage ignores,
				// leaving that platform's image empty.
				isLoad = false;
				//android
				createQRImage(map.get("android"),ANDROID_KEY);
				//ios
				createQRImage(map.get("ios"),IOS_KEY);
			}

			@Override
			public void onStateError(int rspcode, String msg) {
				isLoad = false;
				DLog.log("获取邀请URL失败");
			}

			@Override
			public void onNetError(int flag) {
				isLoad = false;
				DLog.log("获取邀请URL-网络故障");
			}

		});
	}

	/**
	 * 生成二维码
	 *
	 * @param url    二维码包含数据,
	 * @param key 显示二维码的平台
	 */
	public void createQRImage(String url,String key) {
		// Null or empty URLs return early without touching either ImageView.
		try {
			//判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII characters in the URL be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are stored row by row: in a 400-pixel-wide code the module at x=3, y=2 lands
			// at index 2*400+3 = 803, black if set and white otherwise.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			//下面这里按照二维码的算法，逐个生成二维码的图片，
			//两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			//生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-major layout of the pixels array.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			// A key other than IOS_KEY or ANDROID_KEY still builds the bitmap but shows it
			// nowhere.
			if (TextUtils.equals(IOS_KEY,key)){
				qrcodeIv_ios.setImageBitmap(bitmap);
			}else if(TextUtils.equals(ANDROID_KEY,key)){
				qrcodeIv_android.setImageBitmap(bitmap);
			}


		} catch (WriterException e) {
			// An encoding failure only prints the stack trace; the ImageView keeps its previous
			// content.
			e.printStackTrace();
		}
	}

}
