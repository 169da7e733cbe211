/*
 * Wraps the Baidu map SDK for one screen: one-shot device location, POI, suggestion and bus-line
 * searches, address/coordinate geocoding, and drawing on a BaiduMap (markers, polylines, dots,
 * circles, info windows, camera moves). Search objects are created lazily on first use and kept in
 * fields, so each new request replaces the listener that receives results for that search type.
 * Geocoders are built fresh per request and the latest is stored in mGeoCoder, which destroey
 * releases together with the other SDK objects. Overlay and view helpers read mBaiduMap and
 * mActivity without null checks, so they need the two-argument constructor; the Context-only
 * constructor suits location and search use.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.listener.OnGetGeoCoderListener;
import com.dalvobex.business.util.Tool;

import java.util.List;

public class BaiduMapController {

    private Context mContext;
    private Activity mActivity;
    /**
     * Single location client. mapLocation stops and replaces it, and destroey stops it.
     */
    private LocationClient mLoactionClient;
    /**
     * These three search objects are created on first use and reused by every later call of the
     * same kind.
     */
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    private BusLineSearch mBusLineSearch;

    /**
     * Holds the geocoder from the most recent addr2code, code2addr or searchNearBy(String) call;
     * each of those calls overwrites it.
     */
    private GeoCoder mGeoCoder;
    /**
     * Target of every overlay, info window and camera call. It stays null with the Context-only
     * constructor, and only zoomToSpan checks for that.
     */
    private BaiduMap mBaiduMap;

    /**
     * Public zoom constant for callers; moveMap takes its zoom as an argument rather than reading
     * this value.
     */
    public final float DEFAULT_ZOOM = 18;

    public BaiduMapController(Context context) {
        mContext = context;
    }

    /**
     * Delegating to this(activity) stores the activity as mContext as well, so resource decoding
     * and view inflation share the same context.
     */
    public BaiduMapController(Activity activity, BaiduMap baiduMap) {
        this(activity);
        mActivity = activity;
        mBaiduMap = baiduMap;
    }

    /**
     * This releases the location client, the shared POI, suggestion and bus line searches and the
     * geocoder currently in mGeoCoder. Fields are not cleared afterwards.
     */
    public void destroey() {
        if (mLoactionClient != null) {
            mLoactionClient.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mBusLineSearch != null) {
            mBusLineSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
    }


    /**
     * Each call stops any running client and starts a new one, so only the listener passed in the
     * latest call gets results.
     */
    public void mapLocation(BDLocationListener bdLocationListener) {
        if (mLoactionClient != null) {
            mLoactionClient.stop();
        }
        mLoactionClient = new LocationClient(mContext);// 声明LocationClient类

        // Must run after the client is constructed, because initLocation writes its options
        // straight into mLoactionClient.
        initLocation();

        // The listener is registered before start() so the first result is not missed.
        mLoactionClient.registerLocationListener(bdLocationListener);// 注册监听函数

        mLoactionClient.start();
    }

    /**
     * Builds the option set for mLoactionClient; it is called only from mapLocation, once the
     * client exists.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

        int span = 0; // 单位毫秒，设为0表示单次定位
        option.setScanSpan(span);// 设置发起定位请求的间隔时间

        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

        option.setOpenGps(true);// 返回的定位结果包含GPS信息

        option.setLocationNotify(true);// 设置是否当GPS有效时按照1S的间隔回调location结果

        option.setIsNeedLocationDescribe(true);// 设置是否返回位置的语义化信息

        option.setIsNeedLocationPoiList(true);// 设置是否返回位置周边的poi信息

        option.setIgnoreKillProcess(false);// 设置定位SDK在定位时是否忽略Kill进程，true不会被Kill，反之

        option.SetIgnoreCacheException(false);// 设置是否采集Crash信息

        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果

        // The options take effect because they are applied before mapLocation calls start().
        mLoactionClient.setLocOption(option);
    }

    /***
     * 按照城市与关键词搜索兴趣点
     *
     * @param city    城市
     * @param keyword 关键词 eg:杭州 ktv
     */
    public boolean searchPoint(String city, String keyword, OnGetPoiSearchResultListener onGetPoiSearchResultListener) {
        // Shares mPoiSearch with both searchNearBy overloads that take a LatLng, so a later POI
        // search of either kind takes over the result listener.
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
        }
        boolean searchBoolean = mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(city)
                .keyword(keyword));
        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
        // Returns the SDK's boolean from searchInCity, reporting whether the request was issued,
        // not whether any POI was found.
        return searchBoolean;
    }

    /**
     * 城市内公交站点检索[提交之前，所在城市必须和公交车UID匹配，否则检索失败]
     *
     * @param city                           city {告诉，比如：北京}
     * @param uid                            uid
     */
    public boolean searchCitySub(String city, String uid, OnGetBusLineSearchResultListener onGetBusLineSearchResultListener) {
        // Created once and reused, so the listener set below replaces the one from any earlier
        // bus-line query.
        if (mBusLineSearch == null) {
            mBusLineSearch = BusLineSearch.newInstance();
        }
        // Bus-line results arrive later through the listener; the returned boolean only reports
        // whether the request was sent.
        boolean searchBoolean = mBusLineSearch.searchBusLine(new BusLineSearchOption().uid(uid).city(city));
        mBusLineSearch.setOnGetBusLineSearchResultListener(onGetBusLineSearchResultListener);
        return searchBoolean;
    }

    /**
     * 在线建议查询
     *
     * @param city                        城市
     * @param keyword                     关键字
     * @param onGetSuggestionResultListener suggestion result 监听
     */
    public void suggestionSearch(String city, String keyword, OnGetSuggestionResultListener onGetSuggestionResultListener) {
        // Created on first call; later calls reuse it and swap in the newest suggestion listener.
        if (mSuggestionSearch == null) {
            mSuggestionSearch = SuggestionSearch.newInstance();
        }

        mSuggestionSearch
                .requestSuggestion((new SuggestionSearchOption())
                        .city(city).keyword(keyword));

        mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
    }

    /**
     * 地址转换为坐标
     */
    public boolean addr2code(String city, String addr, final OnGetGeoCoderListener listener) {
        // The listener gets the forward geocode result as delivered, including error results;
        // reverse results are ignored here.
        GeoCodeOption op = new GeoCodeOption();
        op.city(city);
        op.address(addr);

        // The new geocoder is kept in a local as well as in mGeoCoder, so the callback always
        // destroys the one it was registered on.
        final GeoCoder coder = mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult res) {
                listener.onGetGeoCodeResult(res);
                // This destroys the coder created by this call, even if the field now holds a
                // newer one.
                coder.destroy();
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
                //空实现即可
            }
        });

        // Returns the SDK's boolean for issuing the request; the listener is called later.
        return mGeoCoder.geocode(op);
    }

    /**
     * 坐标反向转换为地址
     *
     * @param sp     LatLng
     * @param listener OnGetGeoCoderListener
     */
    public boolean code2addr(LatLng sp, final OnGetGeoCoderListener listener) {
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(sp);

        // Same pattern as addr2code: the local copy lets the reverse callback destroy exactly this
        // geocoder after it has passed on the result.
        final GeoCoder coder = mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult res) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
                listener.onGetReverseGeoCodeResult(res);
                coder.destroy();
            }
        });

        // The caller's listener gets the ReverseGeoCodeResult, which may carry an error code
        // rather than an address.
        return mGeoCoder.reverseGeoCode(op);
    }

    /**
     * 地址逆向搜索附近兴趣点
     */
    public void searchNearBy(String addr, final OnGetGeoCoderListener listener) {

        // The single addr string is used both as the city and as the address of the geocode
        // request.
        GeoCodeOption op = new GeoCodeOption();
        op.city(addr);
        op.address(addr);

        // Both steps, forward and then reverse geocoding, run on this one geocoder; the callbacks
        // read the field mGeoCoder at run time, not a captured local.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult res) {

                final ReverseGeoCodeOption op2 = new ReverseGeoCodeOption();

                // Any failure in the first step (null result, no location, or an error code) ends
                // the chain: the listener receives null and the geocoder is destroyed.
                if (res == null || res.getLocation() == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetReverseGeoCodeResult(null);
                    mGeoCoder.destroy();
                } else {
                    LatLng p = res.getLocation();
                    op2.location(p);

                    // The listener is swapped before reverseGeoCode is called, so the reverse
                    // result goes to this second handler and not to the outer one.
                    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        public void onGetGeoCodeResult(GeoCodeResult res) {
                        }

                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
                            listener.onGetReverseGeoCodeResult(res);
                            // The caller's listener receives the reverse result, which includes
                            // nearby POIs around the geocoded point, before the geocoder is
                            // released.
                            mGeoCoder.destroy();
                        }
                    });
                    mGeoCoder.reverseGeoCode(op2);
                }
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
                //空的实现即可
            }
        });

        mGeoCoder.geocode(op);
    }

    /**
     * Uses a default radius of 3000 for the three-argument form.
     */
    public boolean searchNearBy(LatLng location, String keyWord, OnGetPoiSearchResultListener onGetPoiSearchResultListener) {
        return searchNearBy(location, keyWord, 3000, onGetPoiSearchResultListener);
    }

    /***
     * 按关键字在指定半径内搜索周边兴趣点
     */
    public boolean searchNearBy(LatLng location, String keyWord, int radius, OnGetPoiSearchResultListener onGetPoiSearchResultListener) {
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
        }
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .keyword(keyWord)// 搜索关键字
                .pageCapacity(20)// 每页条目数
                .sortType(PoiSortType.distance_from_near_to_far)//排序规则 由近到远
                .radius(radius);// 搜索半径
        // With a null location no centre point is set and the request goes to the SDK with only
        // keyword, radius, page size and sort order.
        if (location != null) {
            poiNearbySearchOption.location(location);//搜索中心点
        }

        // Results come back one page of up to 20 at a time, sorted nearest first, through the
        // listener set on the next line.
        boolean resultBoolean = mPoiSearch.searchNearby(poiNearbySearchOption);

        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);

        return resultBoolean;
    }

    /**
     * 在地图上添加图标标记
     *
     * @param imgId 图标资源文件的id
     */
    public Marker addMark(double longitude, double latitude, String title, int imgId) {
        // 定义Marker坐标点
        LatLng LLOBJ = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(imgId);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().title(title).position(LLOBJ).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        // Markers from this and the other resource-based helpers can be dragged by the user, which
        // moves them away from the coordinates passed in.
        marker.setDraggable(true);
        return marker;
    }

    /***
     * 描点的另一个方式
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param title     唯一的点的标识
     * @param imgId     点上的图标资源文件的id
     */
    public Marker addMarker(double longitude, double latitude, String title, int width, int height, int imgId) {
        // 定义Marker坐标点
        LatLng LLOBJ = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarker(width, height, imgId));
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().title(title).position(LLOBJ).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setDraggable(true);
        return marker;
    }

    /**
     * Scales a drawable resource to exactly width by height pixels, ignoring aspect ratio: for
     * example a 48x48 icon asked for as 96x64 is stretched to 96x64.
     */
    private Bitmap getMarker(int width, int height, int resid) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);//新建一个画布
        //新建一个画笔
        Paint paint = new Paint();
        // The source rect spans the whole decoded image and the destination spans the whole new
        // bitmap, so the image fills the canvas.
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), resid);
        Rect rect = new Rect(0, 0, width, height);//拉伸bitmap
        Rect rect1 = new Rect(0, 0, b.getWidth(), b.getHeight());//原始大小
        canvas.drawBitmap(b, rect1, rect, paint);// 将图片显示到画布上

        return bitmap;
    }

    /***
     * 把一个自定义布局转换为Bitmap然后显示在地图上
     *
     * @param imgId    布局中图片的资源id
     * @param xmlResId xml的id
     */
    public Marker addMarkView(double longitude, double latitude, String title, int imgId, int xmlResId) {

        // The layout must contain an ImageView with id img_house_map_marker_view; otherwise
        // findViewById returns null and the next call throws.
        View view = LayoutInflater.from(mActivity).inflate(xmlResId, null);

        ImageView img = (ImageView) view.findViewById(R.id.img_house_map_marker_view);
        img.setImageResource(imgId);

        // 定义Marker坐标点
        LatLng LLOBJ = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().title(title).position(LLOBJ).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setDraggable(true);
        return marker;
    }

    /**
     * 在地图上绘制直线
     */
    public void drawLineInMap(List<LatLng> list) {
        // Polyline with fixed width and color through the points in list order; the overlay is not
        // returned, so callers cannot remove it through this class.
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(0xffff0000).points(list);
        // 在地图上画线
        mBaiduMap.addOverlay(ooPolyline);
    }


    /***
     * 添加标志
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param posView   上的文字
     * @param subView   显示的文字
     * @param rightView 右侧的文字
     */
    public Marker addSelfMarker(double longitude, double latitude, String posView, String subView, String rightView, int markerBg) {
        // 定义Marker坐标点
        LatLng LLOBJ = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarker(posView, subView, rightView));
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(LLOBJ).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        // Unlike addMark, this sets no title and does not make the marker draggable; the markerBg
        // argument is not read.
        return marker;
    }

    /**
     * Draws a location indicator from three overlays at the same point: a larger dot, a smaller
     * dot, and a circle of radius 100 with fill and stroke. Nothing is returned, so these overlays
     * are not kept for removal.
     */
    public void addSelfMarker(double longitude, double latitude) {
        LatLng LLOBJ = new LatLng(latitude, longitude);
        DotOptions options = new DotOptions()
                .center(LLOBJ)
                .radius(20)
                .color(Color.parseColor("#6049a3ff"));
        mBaiduMap.addOverlay(options);

        options = new DotOptions()
                .center(LLOBJ)
                .radius(8)
                .color(Color.parseColor("#49a3ff"));
        mBaiduMap.addOverlay(options);

        CircleOptions circleOptions = new CircleOptions().center(LLOBJ)
                .radius(100)
                .fillColor(Color.parseColor("#205eaeff"))
                .stroke(new Stroke(2, Color.parseColor("#49a3ff")));
        mBaiduMap.addOverlay(circleOptions);
    }


    /**
     * Inflates map_marker_view and fills its two text fields; the view is returned unmeasured, so
     * callers must measure and lay it out before rendering it.
     */
    private View getView(String pos, String sub) {
        View v = View.inflate(mActivity, R.layout.map_marker_view, null);
        TextView pos_TV = (TextView) v.findViewById(R.id.yuan_map_marker_view);
        TextView sub_TV = (TextView) v.findViewById(R.id.textSub_map_marker_view);
        pos_TV.setText(pos);
        sub_TV.setText(sub);
        return v;
    }

    /**
     * isVisi is not read. pos must be non-null because equals is called on it; right is only read
     * when pos is empty.
     */
    public View getView(int isVisi, String pos, String sub, String right) {
        View v = View.inflate(mActivity, R.layout.marker_view, null);
        TextView pos_TV = (TextView) v.findViewById(R.id.tv1_marker_view);
        TextView sub_TV = (TextView) v.findViewById(R.id.tv2_marker_view);
        RelativeLayout parent = (RelativeLayout) v.findViewById(R.id.markerTvParent_marker_view);
        TextView v4 = (TextView) v.findViewById(R.id.tv3_marker_view);
        // Three layouts: both empty shows only sub; only pos empty shows sub plus right in tv3;
        // otherwise pos and sub are shown.
        if (pos.equals("") && right.equals("")) {
            Log.e("131313", "这是第二或者第三级");
            pos_TV.setVisibility(View.GONE);
            sub_TV.setText(sub);
        } else if (pos.equals("")) {
            Log.e("131313", "这是第四级！！");
            pos_TV.setVisibility(View.GONE);
            v4.setVisibility(View.VISIBLE);
            sub_TV.setText(sub);
            v4.setText(right);
        } else {
            Log.e("131313", "这是第一级");
            pos_TV.setVisibility(View.VISIBLE);
            pos_TV.setText(pos);
            sub_TV.setText(sub);
        }
        return v;
    }

    /**
     * Renders marker_view into a bitmap with a level-dependent background drawable behind the
     * text, for use by addSelfMarker.
     */
    private Bitmap getMarker(String pos, String sub, String right) {
        // 将视图渲染一下
        int markerBg = R.mipmap.ic_launcher;
        View v = View.inflate(mContext, R.layout.marker_view, null);
        TextView pos_TV = (TextView) v.findViewById(R.id.tv1_marker_view);
        TextView sub_TV = (TextView) v.findViewById(R.id.tv2_marker_view);
        TextView v25 = (TextView) v.findViewById(R.id.tv25_marker_view);
        TextView v4 = (TextView) v.findViewById(R.id.tv3_marker_view);
        // Level rule: non-empty pos gives level 1; empty pos with empty right gives 2; empty pos
        // with non-empty right gives 3. For example pos "", right "5" gives level 3.
        int lvl = 2;
        if (Tool.isEmptyStr(pos)) {
            if (Tool.isEmptyStr(right)) {
                lvl = 2;
            } else {
                lvl = 3;
            }
        } else {
            lvl = 1;
        }

        switch (lvl) {
            case 1:
                markerBg = R.drawable.dituyuan;
                pos_TV.setText(pos);
                sub_TV.setText(sub);
                ((View) pos_TV.getParent()).setVisibility(View.VISIBLE);
                break;
            case 2:
                markerBg = R.drawable.ditujiantou;
                v25.setVisibility(View.VISIBLE);
                v25.setText(sub);
                ((View) pos_TV.getParent()).setVisibility(View.GONE);
                break;
            case 3:
                markerBg = R.drawable.ditujiantou2;
                v4.setVisibility(View.VISIBLE);
                v4.setText(right);
                v25.setVisibility(View.VISIBLE);
                v25.setText(sub);
                ((View) pos_TV.getParent()).setVisibility(View.GONE);
                break;
        }

        // Measuring without constraints lets the view take its natural size, and layout() must
        // follow before draw() can render it.
        v.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        // Level 1 squares the bitmap on its longer side: a measured 120x80 view gives a 120x120
        // bitmap.
        if (lvl == 1) {
            int mm = w > h ? w : h;
            w = mm;
            h = mm;
        }

        //第一步 将视图渲染到Bitmap上，并设置大小
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);//新建一个画布
        //新建一个画笔
        Paint paint = new Paint();
        // For levels 1 and 2 the background stretches over the whole bitmap.
        Rect rect = new Rect(0, 0, w, h);

        // For level 3 the background covers only tv25's measured area, starting at the top-left.
        if (lvl == 3) {
            rect = new Rect(0, 0, v25.getMeasuredWidth(), v25.getMeasuredHeight());
        }
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), markerBg);
        //拉伸bitmap
        Rect rect1 = new Rect(0, 0, b.getWidth(), b.getHeight());//原始大小
        canvas.drawBitmap(b, rect1, rect, paint);// 将图片显示到画布上

        if (lvl == 3) {
            // The second image fills the strip from tv25's width to the right edge: with tv25 100
            // wide and w 140 it covers x 100 to 140.
            Bitmap b2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ditujiantoubaikuang);
            Rect ff = new Rect(v25.getMeasuredWidth(), 0, w, h);
            canvas.drawBitmap(b2, new Rect(0, 0, b2.getWidth(), b2.getHeight()), ff, paint);
        }
        // The view is drawn last so its text sits on top of the background images.
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 在地图上添加标志点 短租
     *
     * @param mode   组合模型
     * @param imoment model
     * @return marker
     */
    public Marker addMark(final String mode, final Imoment imoment) {
        // An empty thumbnail adds nothing. Otherwise the marker is only added once the image has
        // loaded; a failed or cancelled load also adds nothing.
        if (!Tool.isEmptyStr(imoment.thumbnail)) {
            ImageLoader.getInstance().loadImage(imoment.thumbnail, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Here the marker icon is the loaded thumbnail composed with the count badge
                    // by getGroupBitmap, positioned at imoment.location.
                    if (bitmap != null) {
                        OverlayOptions options = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(getGroupBitmap(bitmap, imoment.count)))
                                .position(new LatLng(imoment.location.lat, imoment.location.lon));
                        // 在地图上添加Marker，并显示
                        Marker marker = (Marker) mBaiduMap.addOverlay(options);
                        marker.setPerspective(false);
                        // 设置额外信息
                        Bundle bundle = new Bundle();
                        // The extras let a marker click handler recover the mode, count, mid and
                        // the two bounding corners; the corner coordinates are stored as strings.
                        bundle.putString("mode", mode);
                        bundle.putInt("count", imoment.count);
                        bundle.putString("mid", imoment.mid);

                        bundle.putString("trLat", imoment.top_right.lat + "");
                        bundle.putString("trLon", imoment.top_right.lon + "");

                        bundle.putString("blLat", imoment.bottom_left.lat + "");
                        bundle.putString("blLon", imoment.bottom_left.lon + "");
                        marker.setExtraInfo(bundle);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        // Returns null in every case, because any marker is created later inside the image
        // callback; callers reach it through the map and its extra info.
        return null;
    }

    /**
     * 移动地图到指定位置
     *
     * @param latlng 需要移动到的中心点 LatLng
     * @param zoom   需要放大的级别
     */
    public void moveMap(LatLng latlng, float zoom) {
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latlng)
                .zoom(zoom)
                .build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        // Animates to the new centre and zoom, unlike zoomToSpan which applies its status at once.
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /***
     * 代理展示info window
     * @param view view
     * @param g    LatLng
     * @param yOff yOff
     */
    public void showSelfInfoWindow(View view, LatLng g, int yOff) {
        // yOff is passed to the InfoWindow as its vertical offset from the point g.
        InfoWindow mInfoWindow = new InfoWindow(view, g, yOff);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }


    /**
     * Inflates marker_map with the image in the rounded view, then measures it unconstrained and
     * draws it into a bitmap of its natural size.
     */
    private Bitmap getGroupBitmap(Bitmap image, int number) {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.marker_map, null);
        RoundedImageView iv = (RoundedImageView) layout.findViewById(R.id.iv_marker_img);
        iv.setImageBitmap(image);
        TextView tvNum = (TextView) layout.findViewById(R.id.tv_marker_num);
        // The count badge is hidden for 0 or 1 and shows the number otherwise, e.g. 5 shows "5".
        if (number <= 1) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setText(number + "");
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }


    /***
     * 自动缩放地图到符合显示的范围
     *
     * @param list 需要全部显示的标记
     */
    public void zoomToSpan(List<Marker> list) {
        // Returns quietly when no map was supplied, as with the Context-only constructor.
        if (mBaiduMap == null) {
            return;
        }

        // An empty list leaves the map unchanged; a non-empty list is fitted by a bounds built
        // from every marker position, applied without animation.
        if (list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker mm : list) {
                builder.include(mm.getPosition());
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
