/*
 * Backs a grid of picked image paths that holds up to maxCount paths, plus a trailing null entry
 * drawn as an add tile. notifyDataSetChanged removes the null, calls the listener, and appends the
 * null again only while fewer than nine paths remain, so every change to the paths goes through
 * it. Tapping the add tile opens GalleryPopFragment with the current paths, and when that closes
 * its selection replaces the list. Tapping a delete mark removes that path.
 */
package com.dalvobex.business.adapter;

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
import com.dalvobex.business.util.BitmapCompress;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditImageAdapter extends BaseAdapter {
    private Context context;
    private GalleryPopFragment gallery;
    private final int maxCount=9;
    private List<String> list = new ArrayList<String>();
    private DeleReleseImagLisener lisener;
    private boolean state;
    private int in;

    public EditImageAdapter(Context context) {
        this.context = context;

        // Calling notify here appends the null placeholder, so a new adapter shows one add tile.
        notifyDataSetChanged();
    }

    /**
     * Returns a copy without the placeholder. remove(null) drops only the first null, which is
     * enough because notifyDataSetChanged keeps at most one.
     */
    public List<String> getSelectedPaths() {
        ArrayList<String> result = new ArrayList<String>(0);
        result.addAll(list);
        result.remove(null);
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call with no reuse. Each tile is made square, a third
        // of the screen width on each side.
        View view = View.inflate(context, R.layout.activity_release_item, null);
        View container = view.findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = Tool.screenWidth /3;
        layoutParams.height = Tool.screenWidth /3;
        container.setLayoutParams(layoutParams);
        ImageView image = (ImageView) view.findViewById(R.id.image);


        View deleteView = view.findViewById(R.id.delete);
        if (list.get(position) == null) {
            deleteView.setVisibility(View.GONE);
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
            BitmapCompress bitmapCompress=new BitmapCompress();
            // The file is decoded again on every getView call, with a 200 by 200 target and
            // RGB_565 pixels.
            Bitmap bmp = bitmapCompress.getBitmapWithTargetLength(200, 200, Bitmap.Config.RGB_565,new File(list.get(position)));
            image.setImageBitmap(bmp);
            deleteView.setVisibility(View.VISIBLE);
            // The tag carries the path itself, so the click removes the first list entry equal to
            // that path, not an index.
            deleteView.setTag(list.get(position));
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(v.getTag());
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }


    private void goGallery() {
        gallery = new GalleryPopFragment();
        // The placeholder is removed while the gallery is given the selection and then put back,
        // so the grid still has its add tile.
        list.remove(null);
        gallery.setSelectList(list);
        list.add(null);
        gallery.setMaxCount(maxCount);
        gallery.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        // When the gallery closes, its selection replaces the list's contents, and notify adds the
        // placeholder back if there is room.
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
        // For example, 3 paths give 4 entries (the last one null) and getCount returns 4, while 9
        // paths give 9 entries and no add tile.
        list.remove(null);
        if(lisener!=null){
            // The listener is called on every notify, including additions and the constructor's
            // call if a listener were already set, not only on deletes.
            lisener.deleImg();
        }
        if (list.size() < maxCount) {
            list.add(null);
        }
        super.notifyDataSetChanged();
    }

    /**
     * The caller's list is adopted by reference, so the placeholder null is added to that same
     * list.
     */
    public void refresh(List<String> list) {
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
    public void setListener(DeleReleseImagLisener lisener){
        this.lisener=lisener;
    }
}
