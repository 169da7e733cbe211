/*
 * Backs the image grid of a moment release screen. The list holds local file paths plus, while
 * fewer than nine are chosen, one null entry at the end that is drawn as an add tile. Every change
 * goes through notifyDataSetChanged, which removes the null, re-adds it if there is room, tells
 * the optional listener and then redraws. The add tile opens a gallery picker whose selection
 * replaces the list when it is dismissed, and each image tile can delete its own path.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvobex.business.R;
import com.dalvobex.business.listener.DeleReleseImagLisener;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class IMomentReleaseAdapter extends BaseAdapter {

    private Context context;
    private GalleryPopFragment gallery;
    private DeleReleseImagLisener lisener;
    /**
     * Limit on chosen images: at nine entries the add tile is dropped, and the picker is given the
     * same cap.
     */
    private final int maxCount = 9;

    public IMomentReleaseAdapter(Context context) {
        this.context = context;
        // This refresh puts the first null into the empty list, so a new adapter shows a single
        // add tile.
        notifyDataSetChanged();
    }

    private List<String> list = new ArrayList<>();

    public List<String> getSelectedPaths() {
        // Returns a copy with the first null removed, so only real paths remain; e.g. [a, b, null]
        // gives [a, b].
        ArrayList<String> result = new ArrayList<String>(0);
        result.addAll(list);
        result.remove(null);
        return result;
    }

    /**
     * 在相册选中的列表，加上后，添加进本地相册列表
     *
     * @param paths
     */
    public void setSelected(ArrayList<String> paths) {
        // New paths are appended after the trailing null, and the refresh moves it to the end. For
        // example, [a, null] plus [b, c] becomes [a, null, b, c], then [a, b, c, null].
        list.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.activity_imoment_release_item, null);
        View container = convertView.findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Each tile is a square 23/75 of the screen width with integer division: 1080 pixels give
        // 1080*23/75 = 331.
        layoutParams.width = Tool.screenWidth * 23 / 75;
        layoutParams.height = Tool.screenWidth * 23 / 75;
        container.setLayoutParams(layoutParams);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        View deleteView = convertView.findViewById(R.id.delete);
        //封面
        View fengmian = convertView.findViewById(R.id.fengmian);
        //第一张图设置为封面
        if (position != 0) {
            // Only position 0 keeps the cover marker; if that entry is the add tile, the branch
            // below hides the marker too.
            fengmian.setVisibility(View.GONE);
        }
        if (list.get(position) == null) { // 表示最后一个图标是加号
            deleteView.setVisibility(View.GONE);
            fengmian.setVisibility(View.GONE);
            image.setImageResource(R.mipmap.add_pic);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGallery();
                }
            });
        } else {
            image.setImageBitmap(null);
            image.setOnClickListener(null);
            // Loads the path as a file URI with RGB_565 decoding and icon_license as the fallback
            // image.
            ImageDisplayer.displayImage("file://" + list.get(position), image, Bitmap.Config.RGB_565, R.mipmap.icon_license, true, true);
            deleteView.setVisibility(View.VISIBLE);
            // The path is kept as the tag so the click removes the first list entry equal to that
            // path.
            deleteView.setTag(list.get(position));
            deleteView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    list.remove(v.getTag());
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    private void goGallery() {
        // The null is taken out while the list is handed to the picker and then put back, so the
        // picker never sees the add tile. On dismiss, the picker's selection replaces the list,
        // and the refresh re-adds the add tile if fewer than nine remain.
        gallery = new GalleryPopFragment();
        list.remove(null);
        gallery.setSelectList(list);
        list.add(null);
        gallery.setMaxCount(maxCount);
        gallery.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        gallery.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                LArrayList slist = gallery.getSelectList();
                list.clear();
                list.addAll(slist);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Keeps at most one add tile at the end: the first null is removed, and one is appended
        // only when there are fewer than nine entries. The listener is told after every change,
        // not only after deletions.
        list.remove(null);
        if (list.size() < maxCount) {
            list.add(null);
        }
        if (lisener != null) {
            lisener.deleImg();
        }
        super.notifyDataSetChanged();
    }

    public void refresh(List<String> list) {
        // Adopts the caller's list itself rather than a copy, so the add tile is appended to that
        // list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(DeleReleseImagLisener lisener) {
        this.lisener = lisener;
    }
}
