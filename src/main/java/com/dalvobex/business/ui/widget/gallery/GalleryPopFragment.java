/*
 * Shows a full-screen dialog with a grid of device images, from which the user picks up to
 * maxCount paths or takes a new photo; the picks are collected in selectList. After attach,
 * onActivityCreated loads every image path on a background thread, then on the UI thread builds an
 * ImageAdapter whose first cell is a camera tile. The folder button opens a list from
 * FolderAdapter that switches the grid to one directory. The preview button pages through the
 * current selection in PreviewAdapter, where entries can be removed. Complete sets canCallBack, so
 * onDismiss runs the caller's callback, which can then read getSelectList.
 */
package com.dalvobex.business.ui.widget.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvobex.business.R;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryPopFragment extends DialogFragment implements View.OnClickListener {
    private View backBtn, completeBtn;
    private final int camera_res = R.mipmap.icon_camera;
    private Activity activity;
    private GridView gridview;
    private Ms galleryHelper = new Ms();

    /**
     * Every selection change goes through this list; the size listener set in doPreviewCount keeps
     * the preview button's count current.
     */
    private LArrayList selectList = new LArrayList();// 已选中的
    private AlertDialog folderDialog;
    /**
     * Replaced from the background thread in onActivityCreated; once it is handed to ImageAdapter
     * it also holds a leading null for the camera tile.
     */
    private List<String> allImageList = new ArrayList<String>(0);
    /**
     * Caches each folder's image paths by folder ID, so a folder is queried only the first time it
     * is picked.
     */
    private HashMap<String, List<String>> imageMap = new HashMap<String, List<String>>(0);
    /**
     * Filled by FolderAdapter on first use, with a null entry at index 0 standing for the All
     * Images row.
     */
    private ArrayList<ImageDirInfo> allFolderInfoList = new ArrayList<ImageDirInfo>(0);
    /**
     * First real image path, taken before ImageAdapter inserts its leading null, and used as the
     * All Images thumbnail.
     */
    private String firstImagePath;
    private ImageAdapter adapter;
    private TextView folderBtn;
    private TextView previewBtn;
    private int maxCount = 1;

    /**
     * Passed with the camera launch and matched in onActivityResult.
     */
    private int requestCode = 96;
    /**
     * Target file of the camera launch in progress; onActivityResult reads it and then clears it
     * on every result.
     */
    private File cameraFile;
    private boolean canCallBack = false;// 为true时才回调
    /**
     * Directory for camera shots, chosen in onAttach and null before then.
     */
    private File parentDir;

    /**
     * 设置可选择的最大图片数量, 默认1
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public LArrayList getSelectList() {
        return this.selectList;
    }

    public void setSelectList(List<String> oldImage) {
        selectList.clear();
        selectList.addAll(oldImage);
    }

    private Runnable onDismissCallback;

    public void setOnDismissCallback(Runnable onDismissCallback) {
        this.onDismissCallback = onDismissCallback;
    }

    /**
     * 调用deleteCacheImage()前, 需要保证GalleryPopFragment已Attach到Activity上
     * 删除缓存目录中的所有图片文件
     */
    public void deleteCacheImage() {
        if (parentDir.listFiles() != null) {
            for (File file : parentDir.listFiles()) {
                // Only plain files are deleted; subdirectories are left in place.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        // Prefers the app's external files subdirectory and falls back to internal files storage
        // when the external one is null; mkdirs ensures the directory exists before a camera file
        // is created in it.
        File filesDir = getActivity().getExternalFilesDir("/image_disk");
        if (filesDir == null) {
            filesDir = getActivity().getFilesDir();
        }
        parentDir = filesDir;
        parentDir.mkdirs();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_page, null);
        ImageDisplayer.resumeDisplay();
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        backBtn = rootView.findViewById(R.id.back);
        completeBtn = rootView.findViewById(R.id.complete);
        folderBtn = (TextView) rootView.findViewById(R.id.folder);
        previewBtn = ((TextView) rootView.findViewById(R.id.preview));
        previewBtn.setText("预览 : (0)");
        // 在这里设置相册交互式操作的界面和按钮事件
        backBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        folderBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在后台线程中读取所有图片路径
        new Thread() {
            @Override
            public void run() {
                allImageList = galleryHelper.getAllImagePath(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Read before setShowingImagesDate, because ImageAdapter inserts a null at
                        // index 0 of this same list.
                        firstImagePath = allImageList.isEmpty() ? null : allImageList.get(0);
                        setShowingImagesDate(allImageList);
                        // The preview count listener is attached here, so until loading finishes
                        // the button keeps its initial text.
                        doPreviewCount();
                        // getView may be null when the load finishes after the view is gone.
                        if (getView() != null) getView().findViewById(R.id.bottom).setVisibility(View.GONE);
                    }
                });

            }
        }.start();

    }

    // 在指定的gridview中填充数据
    private void setShowingImagesDate(List<String> list) {
        // Each call builds a new adapter, and check marks are recomputed from selectList for the
        // list now shown.
        list = list == null ? new ArrayList<String>() : list;
        adapter = new ImageAdapter(list);
        gridview.setAdapter(adapter);
    }

    // 当选中数量发生变化时, 更新预览按钮的数量
    private void doPreviewCount() {
        selectList.setOnSizeChangedListener(new Runnable() {
            @Override
            public void run() {
                try {
                    previewBtn.setText("预览 : (" + selectList.size() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.dismiss();
        } else if (v == completeBtn) {
            // Complete with an empty selection only shows a toast and keeps the dialog open.
            if (selectList.isEmpty()) {
                showToast("还未选择图片");
            } else {
                // canCallBack lets onDismiss tell completion apart from every other way the dialog
                // closes.
                canCallBack = true;
                this.dismiss();
            }
        } else if (v == folderBtn) {
            showFolders();
        } else if (previewBtn == v) {
            if (selectList.size() == 0) {
                return;
            } else {
                showPreviewDialog();
            }
        }
    }

    // 显示选择相册对话框
    private void showFolders() {
        // The adapter is built before the emptiness check because its constructor is what loads
        // allFolderInfoList on first use.
        final FolderAdapter ada = new FolderAdapter();
        if (allFolderInfoList == null || allFolderInfoList.isEmpty()) {
            showToast("无更多文件夹");
            return;
        }
        ListView listview = new ListView(activity);
        listview.setBackgroundColor(Color.WHITE);
        listview.setAdapter(ada);
        listview.setOnItemClickListener(ada);
        // Three quarters of the screen height, with the division done first: 1920 px gives 480 * 3
        // = 1440.
        int dialogHeight = activity.getResources().getDisplayMetrics().heightPixels / 4 * 3;

        folderDialog = galleryHelper.showDialog(activity, listview, 0, 0, -1, dialogHeight, true, Gravity.BOTTOM,
                R.style.anim_head_in_out);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for this request code with an existing camera file counts; resultCode is
        // not checked, so the file's existence decides.
        if (requestCode == this.requestCode && cameraFile != null && cameraFile.exists()) {
            if (!selectList.contains(cameraFile.getAbsolutePath())) {// 避免重复加入
                selectList.add(cameraFile.getAbsolutePath());
            }
        }
        // Cleared on every result, so a later result does not pick up an earlier file.
        cameraFile = null;
    }

    /**
     * 新增已加入的图片 selectList.size() == 0 && oldImage.size() == 0时不操作
     */
    public void addOldImage(ArrayList<String> oldImage) {
        // With both lists empty nothing changes; otherwise the selection is replaced by oldImage
        // and the grid shows only those images, after ImageAdapter inserts a leading null into
        // oldImage itself.
        if (selectList.size() == 0 && oldImage.size() == 0)
            return;
        selectList.clear();
        selectList.addAll(oldImage);
        setShowingImagesDate(oldImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores this instance's identity hash; a recreated instance generally has a different
        // hash, so onViewStateRestored dismisses it.
        outState.putInt("hashCode", hashCode());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("hashCode") != hashCode())
                dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback runs only after complete has set canCallBack; back and every other
        // dismissal skip it.
        if (onDismissCallback != null && canCallBack) {
            onDismissCallback.run();
        }
        // 从内存缓存中移除已加载的图片
        if (allImageList != null) {
            for (String path : allImageList) {
                if (!Tool.isEmptyStr(path)) {
                    ImageLoader.getInstance().getMemoryCache().remove(path);
                }
            }
        }
    }

    // 预览图片
    private void showPreviewDialog() {
        View rootView = View.inflate(activity, R.layout.gallery_dialog_preview, null);
        final ViewPager viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        final View icon = rootView.findViewById(android.R.id.icon);
        final TextView num = (TextView) rootView.findViewById(android.R.id.text1);
        final AlertDialog ad = galleryHelper.showDialog(activity, rootView, 0, 0, -1, -1, true, Gravity.CENTER, 0);
        final PreviewAdapter padapter = new PreviewAdapter(ad);
        // Keeps up to five pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(5);
        viewpager.setAdapter(padapter);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(int) drops the entry shown on the current page, and the grid is refreshed
                // so that image's check mark clears.
                selectList.remove(viewpager.getCurrentItem());
                adapter.notifyDataSetChanged();
                if (selectList.isEmpty()) {
                    ad.dismiss();
                } else {
                    // After a removal the pager returns to the first page, so the counter is reset
                    // to 1 to match.
                    padapter.notifyDataSetChanged();
                    viewpager.setCurrentItem(0);
                    setTextNum(num, 1);
                }
            }
        });

        setTextNum(num, 1);
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so position 2 of five images shows "3 / 5".
                GalleryPopFragment.this.setTextNum(num, position + 1);
            }
        });

    }


    /**
     * Shows the page index over the current selection size, for example "2 / 4".
     */
    private void setTextNum(TextView tv, int index) {
        tv.setText(index + " / " + selectList.size());
    }

    // 预览适配器
    private class PreviewAdapter extends PagerAdapter {
        private DisplayImageOptions mOptions;
        private AlertDialog ad;

        public PreviewAdapter(AlertDialog ad) {
            this.ad = ad;
            mOptions = galleryHelper.getImageOption(0, 0, Bitmap.Config.RGB_565, false, true, 0);
        }

        @Override
        public int getCount() {
            // Pages come straight from selectList, so removals appear after notifyDataSetChanged.
            return selectList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageview = new ImageView(activity);
            // Tapping the image closes the preview dialog.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });

            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageview.setBackgroundColor(Color.BLACK);
            ImageLoader.getInstance().displayImage("file://" + selectList.get(position), imageview, mOptions);
            container.addView(imageview);
            return imageview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so pages after a
            // removed image show the right path.
            return POSITION_NONE;
        }

    }

    // 展示所用手机中所有存在图片的文件夹的存储情况, 并选择其中一个文件夹中的所有图片展示出来
    private class FolderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private DisplayImageOptions mOptions;

        public FolderAdapter() {
            // Folder info is loaded once per fragment; a null is put first so that row 0 is All
            // Images and row n is folder n.
            if (allFolderInfoList == null || allFolderInfoList.isEmpty()) {
                allFolderInfoList = galleryHelper.getAllImageDir(activity);
                if (allFolderInfoList != null && !allFolderInfoList.isEmpty()) {
                    allFolderInfoList.add(0, null);
                }
            }
            mOptions = galleryHelper.getImageOption(0, 0, Bitmap.Config.RGB_565, false, true, 0);
        }

        @Override
        public int getCount() {
            return allFolderInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return allFolderInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder ho;
            if (convertView == null) {
                ho = new Holder();
                convertView = View.inflate(activity, R.layout.gallery_item_page_folder, null);
                ho.name = (TextView) convertView.findViewById(R.id.name);
                ho.image = (ImageView) convertView.findViewById(R.id.image);
                ho.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(ho);
            } else {
                ho = (Holder) convertView.getTag();
            }
            if (position == 0) {
                ho.name.setText("All Images");
                // allImageList carries the grid's leading null, which is not counted: 51 entries
                // starting with null show 50.
                ho.num.setText("Total Count : " + (allImageList == null ? 0 : allImageList.size() - (!allImageList.isEmpty() && allImageList.get(0) == null ? 1 : 0)));

                ImageLoader.getInstance().displayImage("file://" + firstImagePath, ho.image, mOptions);
            } else {
                ImageDirInfo dirInfo = allFolderInfoList.get(position);
                ho.name.setText(dirInfo.getDirName());
                ho.num.setText("Total Count : " + dirInfo.getPicCount());
                ImageLoader.getInstance().displayImage("file://" + dirInfo.getFirstPicPath(), ho.image, mOptions);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The folder dialog closes before the grid is switched.
            if (folderDialog != null) {
                folderDialog.dismiss();
            }
            folderDialog = null;
            if (position != 0) {
                String dirId = allFolderInfoList.get(position).getDirId();
                // A cached list already starts with ImageAdapter's null, so reusing it does not
                // add a second camera tile.
                List<String> list = imageMap.get(dirId);
                if (list == null) {
                    list = galleryHelper.getImageByFolderId(activity, dirId);
                    imageMap.put(dirId, list);
                }
                setShowingImagesDate(list);
            } else {
                setShowingImagesDate(allImageList);
            }
        }

        private class Holder {
            TextView name;
            ImageView image;
            TextView num;
        }
    }

    // 展示图片
    private class ImageAdapter extends BaseAdapter implements View.OnClickListener {
        private List<String> list;
        private DisplayImageOptions mOptions;
        private int imageWidth;

        /**
         * Index 0 is always the camera tile, so a null is inserted at the head of the given list
         * unless the list already starts with null; the given list itself is kept and changed.
         */
        public ImageAdapter(List<String> list) {
            if (list == null) {
                list = new ArrayList<String>();
            }
            if (list.isEmpty() || list.get(0) != null) {
                list.add(0, null);
            }

            this.list = list;
            mOptions = galleryHelper.getImageOption(0, 0, Bitmap.Config.RGB_565, false, true, 150);
            // Three columns: a 1080 px wide screen gives 360 px square cells.
            imageWidth = galleryHelper.getScreenWidth(activity) / 3;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder ho;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.gallery_item_image, null);
                ho = new Holder();
                ho.image = (ImageView) convertView.findViewById(R.id.image);
                ho.check = (ImageView) convertView.findViewById(R.id.check);
                ho.black = convertView.findViewById(R.id.black);
                ho.click = convertView.findViewById(R.id.click);

                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) ho.image.getLayoutParams();
                // The image, dim overlay and click area share one params object, sized to a square
                // a third of the screen wide.
                lp.height = lp.width = imageWidth;
                ho.image.setLayoutParams(lp);
                ho.black.setLayoutParams(lp);
                ho.click.setLayoutParams(lp);
                ViewGroup.LayoutParams lp2 = ho.check.getLayoutParams();
                // The check mark is a fixed 48 px square.
                lp2.height = 48;
                lp2.width = 48;
                ho.check.setLayoutParams(lp2);
                convertView.setTag(ho);
            } else {
                ho = (Holder) convertView.getTag();
            }
            // Both branches reset the tag and listener, because a recycled holder may have served
            // either the camera tile or an image cell.
            if (position == 0) {
                Object[] oo;

                ImageLoader.getInstance().displayImage("drawable://" + camera_res, ho.image, mOptions);
                ho.check.setVisibility(View.INVISIBLE);
                ho.black.setVisibility(View.INVISIBLE);
                // The camera tile's tag holds only the position; its second slot is never read for
                // position 0.
                oo = new Object[2];
                oo[0] = position;
                ho.click.setTag(oo);
                ho.click.setOnClickListener(this);
            } else {
                ho.check.setVisibility(View.VISIBLE);

                Object[] oo;
                String imagePath = list.get(position);

                ImageLoader.getInstance().displayImage("file://" + imagePath, ho.image, mOptions);
                // Check state is read from selectList on each bind, so recycled cells show the
                // right mark.
                setCheck(ho, selectList.contains(imagePath));
                oo = new Object[] {position, ho};
                ho.click.setTag(oo);
                ho.click.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Object[] oo = (Object[]) v.getTag();
            Integer position = (Integer) oo[0];
            if (position == 0) {
                // A full selection blocks the camera launch; the new photo's path is added later
                // in onActivityResult.
                if (selectList.size() == maxCount) {
                    noticeMax(activity);
                } else {
                    // The shot is named after the current time in milliseconds inside parentDir,
                    // which onAttach must have set.
                    cameraFile = new File(parentDir, System.currentTimeMillis() + ".jpg");
                    galleryHelper.goCamera(cameraFile, GalleryPopFragment.this, requestCode);
                }
            } else {
                Holder ho = (Holder) oo[1];
                String path = list.get(position);
                // Tapping a selected image always deselects it, while adding is refused once the
                // size reaches maxCount.
                if (selectList.contains(path)) {
                    selectList.remove(path);
                    setCheck(ho, false);
                } else {
                    if (selectList.size() < maxCount) {
                        selectList.add(path);
                        setCheck(ho, true);
                    } else {
                        noticeMax(activity);
                    }
                }
            }
        }

        /**
         * Selected cells show the checked icon and the dim overlay; unselected ones hide the
         * overlay.
         */
        private void setCheck(Holder ho, boolean checked) {
            if (checked) {
                ho.check.setImageResource(R.mipmap.checked);
                ho.black.setVisibility(View.VISIBLE);
            } else {
                ho.check.setImageResource(R.mipmap.uncheck);
                ho.black.setVisibility(View.INVISIBLE);
            }
        }

        private class Holder {
            ImageView image;
            ImageView check;
            View black;
            View click;
        }
    }

    private void showToast(String str) {
        ToastUtil.show(str);
    }

    private void noticeMax(Context context) {
        showToast("已达最大选择数量");
    }

}
