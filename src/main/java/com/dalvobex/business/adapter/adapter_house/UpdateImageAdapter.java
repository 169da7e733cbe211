/*
 * Shows a grid of chosen image paths, local files or http URLs, followed by a null entry that
 * draws an add tile while fewer than maxCount images are held. Tapping the add tile opens
 * GalleryPopFragment with the current selection and replaces the list with the gallery's result
 * when it closes. Tapping a delete button asks for confirmation and removes that path. A removed
 * remote path is also recorded in the static dele list. The notifyDataSetChanged override
 * re-establishes the trailing placeholder after every change.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class UpdateImageAdapter extends BaseAdapter {

    /**
     * Static, so it collects deleted http paths across all instances; nothing in this class ever
     * clears it.
     */
    public static ArrayList<String> dele = new ArrayList<>();

    private List<String> list = new ArrayList<>();
    /**
     * Assigned the caller's list by the second constructor; it is not read anywhere else in the
     * class.
     */
    private List<String> intentList = new ArrayList<>();

    private Context context;
    private GalleryPopFragment gallery;
    /**
     * Caps the selection: with 9 paths the placeholder is not re-added, so no add tile is shown.
     */
    private int maxCount = 9;



    public UpdateImageAdapter(Context context) {
        this.context = context;
        // Runs the override below, so even an empty adapter starts with one add tile.
        notifyDataSetChanged();
    }

    public UpdateImageAdapter(Context context, List<String> list) {
        intentList = list;
        this.context = context;
        // Copies the given paths into the adapter's own list, so adding the placeholder does not
        // touch the caller's list here.
        this.list.addAll(0, list);
        notifyDataSetChanged();
    }

    public List<String> getSelectedPaths() {
        ArrayList<String> result = new ArrayList<>(0);
        result.addAll(list);
        // Removes the first null, which is the add placeholder, so callers get only real paths.
        result.remove(null);
        return result;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view for every position rather than reusing convertView, and sizes each
        // tile to a third of Tool.screenWidth so three fit per row.
        View view = View.inflate(context, R.layout.add_image_item, null);
        View container = view.findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = Tool.screenWidth /3;
        layoutParams.height = Tool.screenWidth /3;
        container.setLayoutParams(layoutParams);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        final View deleteView = view.findViewById(R.id.delete);
        final View fengmian = view.findViewById(R.id.fengmian);
        // A null entry is the add placeholder: it hides delete and fengmian and opens the gallery
        // on tap.
        if (list.get(position) == null) {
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
            // 显示图片
            image.setImageBitmap(null);
            image.setOnClickListener(null);
            // The fengmian view stays visible only on the first image.
            if (position != 0) {
                fengmian.setVisibility(View.GONE);
            }
            if(list.get(position).contains("http:")){
                ImageDisplayer.displayImage(list.get(position), image, Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
            }else {
                ImageDisplayer.displayImage("file://"+list.get(position), image, Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
            }
            // 设置删除按钮可见和监听
            deleteView.setVisibility(View.VISIBLE);

            // The tag keeps the path so the delete handler can record it in dele after the list
            // entry is removed.
            deleteView.setTag(list.get(position));
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View ve) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("确定要删除这张照片？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //如果是网络图片,放入删除数组
                                    if (list.get(position).contains("http:")) {
                                        // Both branches remove the entry by its bound position;
                                        // only http paths are also added to dele.
                                        list.remove(position);
                                        dele.add(ve.getTag().toString());
                                    } else {
                                        list.remove(position);
                                    }
                                    // Re-runs the placeholder logic, so deleting from a full list
                                    // of 9 brings the add tile back.
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.create().show();
                }
            });
        }
        return view;
    }

    private void goGallery() {
        gallery = new GalleryPopFragment();
        // The placeholder is removed while the list is passed to the gallery and appended again
        // right after, so the gallery sees only real paths.
        list.remove(null);
        gallery.setSelectList(list);
        list.add(null);
        gallery.setMaxCount(maxCount);
        // Requires the context to be a FragmentActivity, or the cast throws.
        gallery.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        gallery.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                // The list's contents are replaced by the gallery's selection, and
                // notifyDataSetChanged adds the placeholder back.
                LArrayList slist = gallery.getSelectList();
                list.clear();
                list.addAll(slist);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Removes one null and re-adds it at the end only below maxCount. With 3 paths the list
        // becomes 3 paths plus a null (4 tiles). With 9 paths it stays at 9.
        list.remove(null);
        if (list.size() < maxCount) {
            list.add(null);
        }
        super.notifyDataSetChanged();
    }

    public void refresh(List<String> list) {
        // Keeps the caller's list itself, so the placeholder null is appended directly to that
        // list.
        this.list = list;
        notifyDataSetChanged();
    }
}
