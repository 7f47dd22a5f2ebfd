/*
 * Edits a user's photo album: a square preview shows the selected picture, and a four-column grid
 * lists the pictures plus an add cell that opens a multi-picker limited to the slots left out of
 * eight. Taps, deletes, additions and poster results all select a picture through the same
 * item-click handler, which loads the preview and sets the selection flags. Cover changes,
 * deletes, additions, drags and poster results only change local state and set isEdited. Save
 * snapshots the preview for the selected picture, uploads local files, writes back ids and URLs,
 * then sends the renumbered list.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.AlbumEditAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ImageSelectManager;
import com.velsadex.custom.ZoomImageView;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's item-click listener and the picker's result callback, while onClick serves
 * the five buttons registered in initView; every handler works on the same adapter, preview view
 * and isEdited flag.
 */
@SuppressLint("ClickableViewAccessibility")
public class AlbumEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, ImageSelectManager.ImageSelectListening {

    private JRecyclerView jRecyclerView;
    private AlbumEditAdapter albumEditAdapter;
    private ZoomImageView zoomImageView;
    /**
     * Taken from the launching intent, or a new entity when none is passed; its album list seeds
     * the adapter, and the whole entity is forwarded to the poster screen.
     */
    private UserInfoEntity userInfoEntity;
    private ImageSelectManager imageSelectManager;
    /**
     * Sent unchanged as the album style with every update request.
     */
    private String album_style = "0";
    /**
     * Request code that identifies results coming back from the poster screen in onActivityResult.
     */
    private static final int REQUEST_MAKE_POSTER = 18450;
    /**
     * Read by keyBack to decide whether to ask about unsaved changes before leaving.
     */
    private boolean isEdited = false;

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_album_edit);
        Serializable serializable = this.getIntent().getSerializableExtra("userInfoEntity");
        if (serializable != null) {
            userInfoEntity = (UserInfoEntity) serializable;
        } else {
            userInfoEntity = new UserInfoEntity();
        }
        imageSelectManager = new ImageSelectManager(getActivity());
        zoomImageView = (ZoomImageView) findViewById(R.id.imageview_album_edit);
        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_album_edit);
        // 1.图框初始化
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The preview is made square, with both sides set to the screen width in pixels; for
        // example, a 1080-pixel-wide screen gives a 1080 by 1080 frame.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = zoomImageView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.widthPixels;
        zoomImageView.setLayoutParams(layoutParams);
        // 2.样式初始化
        jRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // 3.拖拽排序
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback();
        // The callback class below supplies the drag rules, including keeping the add cell from
        // being dragged.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(jRecyclerView);
        // 4.适配器初始化
        albumEditAdapter = new AlbumEditAdapter(getActivity());
        albumEditAdapter.init(getActivity());
        jRecyclerView.setAdapter(albumEditAdapter);
        albumEditAdapter.setDatas(userInfoEntity.getAlbumEntities(), false);
        // 5.事件监听
        jRecyclerView.setOnItemClickListener(this);
        imageSelectManager.setImageSelectListening(this);
        findViewById(R.id.textview_album_edit_save).setOnClickListener(this);
        findViewById(R.id.textview_album_edit_setcover).setOnClickListener(this);
        findViewById(R.id.imagebutton_album_edit_delete).setOnClickListener(this);
        findViewById(R.id.textview_album_edit_makeposter).setOnClickListener(this);
        findViewById(R.id.imagebutton_album_edit_cancel).setOnClickListener(this);
        // 6.默认选中第一张图片
        if (userInfoEntity.getAlbumEntities().size() > 0) {
            // Selects the first picture through the same listener a tap would use, so the preview
            // and the selection flags are ready before any user input.
            jRecyclerView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_album_edit_cancel:
                // 取消
                keyBack();
                break;
            case R.id.textview_album_edit_save:
                // 保存
                if (albumEditAdapter.getItemCount() > 1) {
                    // Copies what the preview currently draws out of the drawing cache before the
                    // cache is turned off.
                    zoomImageView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(zoomImageView.getDrawingCache());
                    zoomImageView.setDrawingCacheEnabled(false);
                    // Named by the current time in milliseconds inside the app cache directory, so
                    // each snapshot gets its own file.
                    File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                    try {
                        saveBitmapToJPG(bitmap, file);
                        // Pointing the selected picture's filePatch at the snapshot makes
                        // saveAlbum upload this image and then replace that picture's image_url
                        // with the new upload.
                        albumEditAdapter.getItem(albumEditAdapter.getCurrentSelected()).getPosterInfo().setFilePatch(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片处理失败，请重试");
                        // Leaving the switch here skips saveAlbum, so nothing is sent when the
                        // snapshot cannot be written.
                        break;
                    }
                    saveAlbum();
                } else {
                    showToast("请至少添加一张图片");
                }
                break;
            case R.id.textview_album_edit_setcover:
                // 设置封面
                int selectedForCover = albumEditAdapter.getCurrentSelected();
                if (-1 != selectedForCover) {
                    // Exactly one picture ends up with is_album_cover set to 1; for example,
                    // selecting index 2 of four pictures gives the flags 0, 0, 1, 0.
                    for (int i = 0; i < albumEditAdapter.getDatasCount(); i++) {
                        albumEditAdapter.getItem(i).setIs_album_cover(i == selectedForCover ? 1 : 0);
                    }
                    albumEditAdapter.notifyDataSetChanged();
                    isEdited = true;
                    showToast("保存后生效");
                } else {
                    showToast("请先选择一张图片");
                }
                break;
            case R.id.textview_album_edit_makeposter:
                // 制作海报
                int selectedForPoster = albumEditAdapter.getCurrentSelected();
                if (-1 != selectedForPoster) {
                    Intent intent = new Intent(getActivity(), MakePosterActivity.class);
                    AlbumEntity albumEntity = albumEditAdapter.getItem(selectedForPoster);
                    AlbumEntity.PosterInfo posterInfo = albumEntity.getPosterInfo();
                    // Only a picture without a poster URL gets a fresh snapshot stored as its
                    // scaleFilePatch; a picture that already has a poster is handed over as it is.
                    if (TextUtils.isEmpty(posterInfo.getPoster_url())) {
                        zoomImageView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(zoomImageView.getDrawingCache());
                        zoomImageView.setDrawingCacheEnabled(false);
                        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                        try {
                            saveBitmapToJPG(bitmap, file);
                            posterInfo.setScaleFilePatch(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("图片处理失败，请重试");
                            break;
                        }
                    }
                    // The position goes out with the intent and is read back from the result, so
                    // onActivityResult knows which entry to replace.
                    intent.putExtra("currentSelected", selectedForPoster);
                    intent.putExtra("userInfoEntity", userInfoEntity);
                    intent.putExtra("albumEntity", albumEntity);
                    startActivityForResult(intent, REQUEST_MAKE_POSTER);
                } else {
                    showToast("请先选择一张图片");
                }
                break;
            case R.id.imagebutton_album_edit_delete:
                // 删除
                int currentSelected = albumEditAdapter.getCurrentSelected();
                if (-1 != currentSelected) {
                    // The last remaining picture cannot be deleted.
                    if (albumEditAdapter.getDatasCount() > 1) {
                        AlbumEntity albumEntity = albumEditAdapter.onItemRemove(currentSelected);
                        // If the removed picture was the cover, the first remaining picture takes
                        // over, so the album keeps a cover.
                        if (1 == albumEntity.getIs_album_cover()) {
                            albumEditAdapter.getItem(0).setIs_album_cover(1);
                            albumEditAdapter.notifyDataSetChanged();
                        }
                        if (albumEditAdapter.getDatasCount() > 0) {
                            // Keeps the same index but clamps it to the new last index; deleting
                            // index 2 of three selects index 1, while deleting index 0 selects the
                            // picture that moved into slot 0.
                            if (currentSelected >= albumEditAdapter.getDatasCount()) {
                                currentSelected = albumEditAdapter.getDatasCount() - 1;
                            }
                            jRecyclerView.getOnItemClickListener().onItemClick(null, null, currentSelected, 0);
                        }
                        isEdited = true;
                        showToast("保存后生效");
                    } else {
                        showToast("至少保留一张图片");
                    }
                } else {
                    showToast("请先选择一张图片");
                }
                break;
        }
    }

    /**
     * Serves both real taps and calls from this class that pass null for parent and view; only
     * position is read.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!albumEditAdapter.isAddButton(position)) {
            // 图片框点击
            AlbumEntity albumEntity = albumEditAdapter.getItem(position);
            AlbumEntity.PosterInfo posterInfo = albumEntity.getPosterInfo();
            String imgUri = posterInfo.getPoster_url();
            zoomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (TextUtils.isEmpty(imgUri)) {
                imgUri = posterInfo.getImage_url();
                zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
                if (TextUtils.isEmpty(imgUri)) {
                    imgUri = "file://" + posterInfo.getFilePatch();
                }
            }
            // The image loads asynchronously, and only a non-null loaded bitmap replaces the
            // preview; a failed or cancelled load leaves the previous picture showing.
            ImageDisplayUtile.getInstance().loadImage(imgUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        zoomImageView.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // 样式刷新
            for (int i = 0; i < albumEditAdapter.getDatasCount(); i++) {
                albumEditAdapter.getItem(i).setSelected(i == position);
            }
            albumEditAdapter.notifyDataSetChanged();
        } else {
            // 新建图片添加框点击
            CustomProgress.show(getActivity());
            // Limits the pick to the free slots out of eight; for example, five pictures allow
            // three more.
            imageSelectManager.ImageMultiSelect(true, 8 - albumEditAdapter.getDatasCount());
        }
    }

    /**
     * Appends the new pictures after the existing ones, each with order equal to its position,
     * then selects the last picture so the preview shows the newest one.
     */
    @Override
    public void selectResult(ArrayList<String> paths) {
        isEdited = true;
        CustomProgress.dismiss();
        int startPosition = albumEditAdapter.getDatasCount();
        for (int i = 0; i < paths.size(); i++) {
            int currentPosition = startPosition + i;
            AlbumEntity albumEntity = createNewAlbumEntity("", paths.get(i), currentPosition);
            albumEditAdapter.onItemAdd(currentPosition, albumEntity);
        }
        jRecyclerView.getOnItemClickListener().onItemClick(null, null, albumEditAdapter.getDatasCount() - 1, 0);
    }

    @Override
    public void selectFail() {
        CustomProgress.dismiss();
    }

    /**
     * Reads only the image header (inJustDecodeBounds) to get width and height without decoding
     * pixels; both the W0/H0 and W1/H1 pairs start at the original size, so a 3000 by 4000 photo
     * gets 3000 and 4000 for each pair.
     */
    private AlbumEntity createNewAlbumEntity(String imgUrl, String filePatch, int order) {
        AlbumEntity albumEntity = new AlbumEntity();
        albumEntity.setOrder(order);
        albumEntity.getPosterInfo().setImage_url(imgUrl);
        albumEntity.getPosterInfo().setFilePatch(filePatch);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePatch, opts);
        albumEntity.getParams().setW0(opts.outWidth);
        albumEntity.getParams().setH0(opts.outHeight);
        albumEntity.getParams().setW1(opts.outWidth);
        albumEntity.getParams().setH1(opts.outHeight);
        return albumEntity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择
        imageSelectManager.onActivityResult(requestCode, resultCode, data);
        // Only a result from the poster screen that carries the refresh code and data changes the
        // album; other results leave it as it was.
        if (requestCode == REQUEST_MAKE_POSTER && resultCode == MyResumeDetailActivity.MY_DATA_REFRESH && data != null) {
            isEdited = true;
            AlbumEntity albumEntity = (AlbumEntity) data.getSerializableExtra("albumEntity");
            int currentSelected = data.getIntExtra("currentSelected", 0);
            // Replaces the entry in the adapter's backing list at the returned position (0 if the
            // extra is missing), then reselects it so the preview loads the new poster.
            albumEditAdapter.getRealDatas().set(currentSelected, albumEntity);
            albumEditAdapter.notifyDataSetChanged();
            jRecyclerView.getOnItemClickListener().onItemClick(null, null, currentSelected, 0);
        }
    }

    /**
     * Upload comes before the update: when there are local files, updateAlbum runs only from the
     * upload success callback, and with none it runs at once. Whichever callback ends this chain
     * dismisses the progress dialog shown here.
     */
    private void saveAlbum() {
        CustomProgress.show(getActivity());
        List<File> files = new ArrayList<>();
        // The loops walk the pictures only, not the add cell (absent with 8 pictures). Only items
        // with a local filePatch (newly picked, or re-cropped on save) are uploaded. The rest keep
        // their image_url.
        for (int i = 0; i < albumEditAdapter.getDatasCount(); i++) {
            String filePatch = albumEditAdapter.getItem(i).getPosterInfo().getFilePatch();
            if (!TextUtils.isEmpty(filePatch)) {
                files.add(new File(filePatch));
            }
        }
        if (files.size() > 0) {
            FileUploadUtile.getInstance(getActivity()).uploadAlbum(getTag(), files, new FileUploadUtile.ImageUpload() {
                @Override
                public void uploadSucceed(List<UploadResult> uploadResults) {
                    // Results are matched by position, because index advances only on pictures
                    // with a local path, in the same order the file list was built; for example,
                    // local paths at items 1 and 3 take results 0 and 1.
                    int index = 0;
                    for (int i = 0; i < albumEditAdapter.getDatasCount(); i++) {
                        String filePatch = albumEditAdapter.getItem(i).getPosterInfo().getFilePatch();
                        if (!TextUtils.isEmpty(filePatch)) {
                            UploadResult uploadResult = uploadResults.get(index++);
                            albumEditAdapter.getItem(i).setId(uploadResult.getId());
                            // Clearing filePatch stops a later save from sending this picture
                            // again.
                            albumEditAdapter.getItem(i).getPosterInfo().setFilePatch("");
                            albumEditAdapter.getItem(i).getPosterInfo().setImage_url(uploadResult.getUrl());
                        }
                    }
                    updateAlbum();
                }

                @Override
                public void uploadFail(String msg) {
                    CustomProgress.dismiss();
                    showToast(msg);
                }
            });
        } else {
            updateAlbum();
        }
    }

    /**
     * Renumbers order from 1 by list position, so drags and deletes decide the order that is sent;
     * three pictures get 1, 2 and 3, whatever their earlier order values were.
     */
    private void updateAlbum() {
        List<AlbumEntity> albumEntities = albumEditAdapter.getRealDatas();
        // 统一上传的序号
        for (int i = 0; i < albumEntities.size(); i++) {
            albumEntities.get(i).setOrder(i + 1);
        }
        String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
        JApi.getInstance(getActivity()).UpdateAlbumRequest(getTag(), uid, album_style, albumEntities, new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info t) {
                CustomProgress.dismiss();
                // Leaves only after the server accepts the update, passing MY_DATA_REFRESH back as
                // the result code.
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 80; an IOException from opening the file goes to the
     * caller, which shows a toast and stops.
     */
    private void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    @Override
    public void keyBack() {
        // Save takes the save button's steps, whose saveAlbum closes the screen only on success.
        // Not saving finishes with no result, and the neutral button just dismisses the dialog.
        if (isEdited) {
            // The flag is set by cover, delete, add, drag and poster actions.
            new AlertDialog.Builder(getActivity()).setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlbumEditActivity.this.onClick(findViewById(R.id.textview_album_edit_save));
                }
            }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNeutralButton("返回", null).setMessage("有尚未保存的内容").show();
        } else {
            super.keyBack();
        }
    }

    /**
     * Allows drag in all four directions, since cells wrap across a four-column grid, and turns
     * swipe off.
     */
    private class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private boolean canPress = false;

        @Override
        public boolean isLongPressDragEnabled() {
            return canPress;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // canPress follows the holder whose flags are being asked for, so long-press drag is
            // enabled for pictures but not for the add cell.
            canPress = !albumEditAdapter.isAddButton(viewHolder.getAdapterPosition());
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each step of a drag moves the item in the adapter at once and marks the album
            // edited; the new order goes to the server only on save, through updateAlbum.
            albumEditAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            isEdited = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

}
