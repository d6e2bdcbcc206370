/*
 * Screen for uploading a doctor's qualification images, run in one of three states read from the
 * "certification" extra: "0" starts a new submission, "2" shows the stored images read-only, and
 * "3" shows them for editing. The field path holds the grid's entries and is the same list object
 * the GridPhotoAdapter displays, so it is changed in place and only reassigned together with a new
 * adapter. Local images are compressed with Luban and uploaded one by one by submitPic, and their
 * returned server paths are gathered in photo_url_list. Once that list is as long as path, an
 * UPDATE_PIC message on mHandler calls addCertification or editAll. Stored images are fetched by
 * getCertificationInfo and loaded into path through a GET_OK message.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_doctor.certification.GlideLoader;
import com.solbeto.sunshine.activity.activity_doctor.certification.ImageLoader;
import com.solbeto.sunshine.activity.activity_doctor.certification.ScreenUtils;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.CerificationBean;
import com.solbeto.sunshine.bean.ImageBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.User_Info_Choose;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.ButtonUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 上传资质
 */

public class CertificationActivityNew extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: GET_OK carries the raw certification response, and UPDATE_PIC
     * starts the final submission once every grid image has a server path.
     */
    private static final int GET_OK = 1001;
    private static final int UPDATE_PIC = 1002;
    private RelativeLayout rl_back;
    private Intent intent;
    private GridView mGridView;
    /**
     * Grid entries in display order: local file paths from the picker, or HTTP.IP followed by a
     * server path for stored images. setGridView replaces this list, and the adapter keeps a
     * reference to whichever list it was built with.
     */
    private ArrayList<String> path = new ArrayList<>();
    private GridPhotoAdapter mAdapter;
    private Button btn_submit;
    private String[] images;
    /**
     * Server-side paths to submit, without the HTTP.IP prefix. Its size reaching path.size() is
     * the signal that every image is ready; for example, 3 grid images need 3 entries here.
     */
    private ArrayList<String> photo_url_list = new ArrayList<>(); //图片地址
    private ArrayList<User_Info_Choose> image_data = new ArrayList<>();
    private String[] images1;
    /**
     * Screen state from the launching intent, compared as the strings "0", "2" and "3" throughout.
     * It is assigned once, in onCreate.
     */
    private String certification;
    /**
     * Id of the stored certification. It is filled only when GET_OK is handled in state "3", and
     * it is passed to editAll.
     */
    private String cerificationId;
    private RelativeLayout rl_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_certification_new);
        intent = getIntent();
        certification = intent.getStringExtra("certification");
        KLog.e("TAG", "进入职业认证 此时状态" + certification);
        initView();
        // A state value other than these three matches no case, which leaves the grid without an
        // adapter or a click listener.
        switch (certification) {

            case "0":// 新填写
                mGridView.setVisibility(View.VISIBLE);
                setGridView(); //设置布局参数
                choosephoto(); //选择图片
                break;
            case "2":// 展示并不可编辑
                mGridView.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE); //不显示确认按钮
                setGridView(); //设置布局参数
                getCertificationInfo(); //获取职业认证信息
                break;
            case "3":// 展示并可编辑
                mGridView.setVisibility(View.VISIBLE);
                // getCertificationInfo only starts the request. Its result reaches mHandler as a
                // message, which runs on the main thread after onCreate returns, so by then path
                // is the list that setGridView creates on the next line.
                getCertificationInfo(); //获取职业认证信息
                setGridView(); //设置布局参数
                choosephoto(); //选择图片
                break;
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        mGridView = (GridView) findViewById(R.id.grid_photo);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // rl_list is the container whose height adjustGridFrame sets to fit the grid rows.
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The submission runs only when ButtonUtils.isFastDoubleClick returns true.
                if (ButtonUtils.isFastDoubleClick()) {//判断双击
                    switch (certification) {
                        case "0":
                            // In state "0" every grid entry is a local file, so each one is
                            // compressed and uploaded. The uploads finish asynchronously, and
                            // submitPic triggers the submission when the last server path arrives.
                            if (path.size() > 0) {
                                // Cleared first so that a repeated submit does not count paths
                                // from an earlier attempt.
                                photo_url_list.clear(); //清空网址
                                for (int i = 0; i < path.size(); i++) {
                                    KLog.e("TAG", "第" + i + "张file");
                                    compressWithLs(path.get(i)); //压缩图片
                                }
                            } else {
                                CustomToast.showToast(this, "请选择图片上传");
                            }
                            break;
                        case "3":
                            if (path.size() > 0) {
                                photo_url_list.clear(); //清空网址
                                for (int i = 0; i < path.size(); i++) {
                                    // Stored images already live on the server, so their HTTP.IP
                                    // prefix is stripped and the relative path is reused without
                                    // uploading; for example, HTTP.IP + "a.jpg" becomes "a.jpg".
                                    if (path.get(i).contains(HTTP.IP)) {
                                        photo_url_list.add(path.get(i).replace(HTTP.IP, ""));
                                    }
                                }
                                boolean hasLocal = false;
                                // Only local entries are uploaded. With 2 stored images and 1
                                // local image, the list starts at 2, and the single upload's path
                                // makes it 3, which matches path.size(). Stored paths therefore
                                // come first, and uploaded ones follow in completion order.
                                for (int i = 0; i < path.size(); i++) {
                                    //本地图片需先压缩上传，远程图片直接使用已有地址
                                    if (!path.get(i).contains(HTTP.IP)) {
                                        KLog.e("TAG", "第" + i + "张file");
                                        compressWithLs(path.get(i)); //压缩图片
                                        hasLocal = true;
                                    }
                                }
                                // With no local image, no upload will ever post UPDATE_PIC, so it
                                // is posted here. The size check holds because the first loop
                                // already counted every entry.
                                if (hasLocal == false) {
                                    if (path.size() == photo_url_list.size()) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = UPDATE_PIC;
                                        mHandler.sendMessage(msg);
                                    }

                                }


                            } else {
                                CustomToast.showToast(this, "请选择图片上传");
                            }
                            break;
                        case "2":
                            break;
                    }

                }
                break;
        }
    }

    /**
     * 设置GridView参数，绑定数据
     */
    private void setGridView() {


        // path and the adapter's list must be the same object, because the activity edits path and
        // then only calls notifyDataSetChanged.
        path = new ArrayList<>();
        mAdapter = new GridPhotoAdapter(this, path);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 使用ImageSelector选取图片
     *
     */
    private void choosephoto() {
        // In state "2" no item listener is set, so tapping the read-only grid does nothing.
        if (!"2".equals(certification)) {
            //监听器
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GridPhotoAdapter.viewHolder holder = (GridPhotoAdapter.viewHolder) view.getTag();
                    // Photo cells show the delete badge while the add cell hides it (see getView),
                    // so only the add cell opens the picker.
                    if (holder.rl_delete.getVisibility() != View.VISIBLE) {

                        // Storage is checked before the camera. Each missing permission is
                        // requested with its own code, 101 or 102, and onRequestPermissionsResult
                        // continues from there.
                        boolean hasStorage = haspermission(CertificationActivityNew.this, CertificationActivityNew.this);
                        if (hasStorage) {
                            boolean hasCamera = hasCameraPermisson(CertificationActivityNew.this, CertificationActivityNew.this);
                            if (hasCamera) {
                                // The picker allows only as many images as keep the grid at 8; for
                                // example, 3 existing images allow 5 more.
                                ImageConfig imageConfig
                                        = new ImageConfig.Builder(
                                        CertificationActivityNew.this,
                                        new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                                        .titleBgColor(getResources().getColor(R.color.themColor))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        // 开启多选   （默认为多选）
                                        .mutiSelect()
                                        // 多选时的最大数量
                                        .mutiSelectMaxSize(8 - path.size())
                                        // 拍照后存放的图片路径（默认 /temp/picture）
                                        .filePath("/ImageSelector/Pictures")
                                        // 开启拍照功能 （默认开启）
                                        .showCamera()
                                        .build();
                                ImageSelector.open(imageConfig);
                            } else {
                                ActivityCompat.requestPermissions(CertificationActivityNew.this, new String[]{
                                        Manifest.permission.CAMERA
                                }, 102);
                            }
                        } else {
                            ActivityCompat.requestPermissions(CertificationActivityNew.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 101);
                        }

                    }
                }
            });
        }
    }

    /**
     * Reports whether write access to external storage is granted. The activity argument is used
     * only for the rationale check that decides on the toast.
     */
    public static boolean haspermission(Context context, Activity activity) {
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The toast appears when no rationale is due,
        // which covers both a first request and a permanent refusal. The caller requests the
        // permission in either case.
        if (permission == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CustomToast.showToast(context, "请打开存储权限");
            }
        }
        return permission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Same check as haspermission, applied to the camera, with its own toast.
     */
    public static boolean hasCameraPermisson(Context context, Activity activity) {
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                CustomToast.showToast(context, "如需拍照，请打开相机权限");
            }
        }

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues the picker flow after a permission dialog, using the request codes from the grid
     * click: 101 for storage and 102 for camera. A refused storage request ends the flow without
     * opening anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        //用户同意
        if (requestCode == 101) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Storage was just granted, so only the camera remains to be checked before the
                // picker opens.
                boolean hasCamera = hasCameraPermisson(CertificationActivityNew.this, CertificationActivityNew.this);
                if (hasCamera) {
                    ImageConfig imageConfig
                            = new ImageConfig.Builder(
                            CertificationActivityNew.this,
                            // 加载图片
                            new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.themColor))
                            .titleBgColor(getResources().getColor(R.color.themColor))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            // 开启多选   （默认为多选）
                            .mutiSelect()
                            // 多选时的最大数量
                            .mutiSelectMaxSize(8 - path.size())
                            // 拍照后存放的图片路径（默认 /temp/picture）
                            .filePath("/ImageSelector/Pictures")
                            // 开启拍照功能 （默认开启）
                            .showCamera()
                            .build();
                    ImageSelector.open(imageConfig);
                } else {
                    ActivityCompat.requestPermissions(CertificationActivityNew.this, new String[]{
                            Manifest.permission.CAMERA
                    }, 102);
                }
            }

        }
        // This check is separate from the block above. A camera result opens the picker whether or
        // not the permission was granted.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                ImageConfig imageConfig
                        = new ImageConfig.Builder(
                        CertificationActivityNew.this,
                        // 加载图片
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选   （默认为多选）
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(8 - path.size())
                        // 开启拍照功能 （默认开启）
                        .showCamera()
                        // 拍照后存放的图片路径（默认 /temp/picture）
                        .filePath("/ImageSelector/Pictures")
                        .build();
                ImageSelector.open(imageConfig);
            } else {
                // Permission Denied
                ImageConfig imageConfig
                        = new ImageConfig.Builder(
                        CertificationActivityNew.this,
                        // 加载图片
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选   （默认为多选）
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(8 - path.size())
                        // 拍照后存放的图片路径（默认 /temp/picture）
                        .filePath("/ImageSelector/Pictures")
                        .build();
                ImageSelector.open(imageConfig);

            }
        }
    }

    /**
     * Any RESULT_OK result is taken as the picker's, with the selected paths under
     * "select_result"; the request code is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("ccccccccc", path.size() + "");

        if (resultCode == Activity.RESULT_OK) {
            // Get Image Path List
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // The loop variable shadows the field only inside this loop; the addAll below appends
            // to the field path.
            for (String path : pathList) {
                KLog.e("ImagePathList", path);
            }
            // Appending in place keeps the adapter's list in step, so notifyDataSetChanged is
            // enough to refresh the grid.
            path.addAll(pathList); //保存图片路径

            mAdapter.notifyDataSetChanged();
            // Only an emptied list gets a fresh adapter, bound to the same list object;
            // deletePhotoAtPosition does the same.
            if (path.size() == 0) {
                mAdapter = new GridPhotoAdapter(this, path);
                mGridView.setAdapter(mAdapter);
            }
            //动态加载gridview
            adjustGridFrame();
        }
    }

    /**
     * Adapter for the image grid. It shows its list and, while editing with fewer than 8 images,
     * one trailing add cell. The list passed in is the activity's path.
     */
    class GridPhotoAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mData;

        public GridPhotoAdapter(Context context, List<String> data) {
            mContext = context;
            mData = data;
        }

        /**
         * 未满8张且可编辑时要+1，最后一个位置是添加图片按钮
         */
        @Override
        public int getCount() {
            // For example, 5 images while editing give 6 cells, the last being the add cell; 5
            // images in state "2" give 5 cells; 8 images give 8 cells in any state.
            if(mData.size() < 8){
                if ("2".equals(certification)){
                    return mData.size();
                }else {
                    return mData.size() + 1;
                }
            }else {
                return mData.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            viewHolder holder;
            // Each new cell sizes both image views to a square a quarter of the screen width minus
            // 100 px, e.g. (1080 - 100) / 4 = 245 px on a 1080 px screen. adjustGridFrame uses the
            // same figure for the row height.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_photo, null);
                holder = new viewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.url_image = (SimpleDraweeView) convertView.findViewById(R.id.url_image);
                holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        (ScreenUtils.getScreenWidth(mContext) - 100) / 4,
                        (ScreenUtils.getScreenWidth(mContext) - 100) / 4);

                holder.image.setLayoutParams(lp);
                holder.url_image.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            // The delete listener captures the position at bind time and passes it to
            // deletePhotoAtPosition.
            if ("2".equals(certification)) {
                holder.rl_delete.setVisibility(View.GONE);
            } else {
                holder.rl_delete.setVisibility(View.VISIBLE);
                holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhotoAtPosition(position);
                    }
                });
            }
            if(mData.size()<=8){//不超过8张图片
                // Positions inside the list are photos; the single position past the end is the
                // add cell.
                if (position < mData.size()) {
                    holder.url_image.setVisibility(View.GONE);
                    holder.ivAdd.setVisibility(View.GONE);

                    if("2".equals(certification)){
                        holder.rl_delete.setVisibility(View.GONE);
                    }else {
                        holder.rl_delete.setVisibility(View.VISIBLE);
                    }

                    if (mData.get(position).contains("file:///")) {
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mData.get(position).substring(7), holder.image);
                    } else if (mData.get(position).contains(HTTP.IP)) {
                        holder.url_image.setVisibility(View.VISIBLE);
                        holder.url_image.setImageURI(Uri.parse(mData.get(position)));
                    } else {
                        holder.url_image.setVisibility(View.GONE);
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mData.get(position), holder.image);
                    }

                } else {
                    // The add cell hides the delete badge, and that hidden badge is what the grid
                    // click listener checks before opening the picker.
                    holder.url_image.setVisibility(View.GONE);
                    holder.ivAdd.setVisibility(View.VISIBLE);
                    holder.rl_delete.setVisibility(View.GONE); //不显示图片右上角删除标识
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage("", holder.image);
                }
            }

            return convertView;
        }

        public void onDestory() {
            mContext = null;
            mData = null;
        }

        /**
         * Stored as each cell's tag, and read back by the grid click listener to find the delete
         * badge.
         */
        class viewHolder {
            ImageView image;
            ImageView ivAdd;
            SimpleDraweeView url_image;
            RelativeLayout rl_delete;
        }

    }

    /**
     * Compresses one local image and hands the resulting file to submitPic. ignoreBy(100) sets the
     * size, in KB, below which Luban skips compression.
     */
    private void compressWithLs(String photo) {
        KLog.e("TAG", "执行compressWithLs方法");
        Luban.with(getApplication())
                .load(photo)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        KLog.e("TAG", "执行onStart方法");
                    }

                    @Override
                    public void onSuccess(File file) {
                        KLog.e("TAG", "执行onSuccess方法");
                        KLog.e("TAG", "返回文件" + file);
                        submitPic(file);

                    }

                    // A failure is only logged, so this image never reaches photo_url_list and the
                    // count that triggers submission is not reached.
                    @Override
                    public void onError(Throwable e) {
                        KLog.e("TAG", "错误信息" + e.toString());
                    }
                }).launch();
    }

    /**
     * Uploads one compressed file. On code 100 its server path is appended to photo_url_list, and
     * the upload whose append makes the list as long as path posts UPDATE_PIC. Paths are appended
     * as responses arrive, not in grid order.
     */
    private void submitPic(File file) {
        HttpUrl.postImage(file, HttpUrl.UPDATE_CERTIFCATION, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "上传资质图片 - onError");
                // A failed request shows an error and reports an analytics event but adds nothing
                // to photo_url_list, so the submission is not triggered.
                CustomToast.showCustomErrToast(CertificationActivityNew.this);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadCertificationImageErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                ImageBean imageBean = new Gson().fromJson(response, ImageBean.class);
                KLog.e("TAG", "上传资质图片 - onResponse" + response);
                if (imageBean.getCode() == 100) {
                    KLog.e("TAG", "mHandler传递信息");
                    photo_url_list.add(imageBean.getImageUrl());

                    KLog.e("TAG", "要上传的数组" + String.valueOf(photo_url_list));
                    // For example, with 3 grid images the first two responses leave 1 and 2
                    // entries, and the third makes 3 and starts the submission.
                    if (path.size() == photo_url_list.size()) { //图片都转化为网址的情况下
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        msg.what = UPDATE_PIC;
                        mHandler.sendMessage(msg);
                    }
                } else if (imageBean.getCode() == 1) {
                    CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("errorCode", "1");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadCertificationImageErr, hashMap);
                } else if (imageBean.getCode() == 2) {
                    CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("errorCode", "2");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadCertificationImageErr, hashMap);
                } else {
                    CustomToast.showToast(CertificationActivityNew.this.getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("errorCode", imageBean.getCode());
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadCertificationImageErr, hashMap);
                }
                if (imageBean.getCode() == 31) {
                    CustomToast.showToast(CertificationActivityNew.this.getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("errorCode", "31");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadCertificationImageErr, hashMap);
                }
            }
        });
    }

    /**
     * Submits the collected paths as a new certification, with a body that holds doctorId and
     * images as a JSON array. When checkNetwork returns false, nothing is posted. The progress HUD
     * is dismissed in both callbacks.
     */
    public void addCertification(List<String> image_url) {
        if (HttpUrl.checkNetwork(getApplicationContext())) { //网络状态
            String doctor = UserInfo.getInstance(getApplication()).getDoctor_id();
            // The list is converted to an array so that json-lib's JSONArray.fromObject serializes
            // it as a JSON list.
            images = image_url.toArray(new String[image_url.size()]);
            JSONArray imagearr = JSONArray.fromObject(images);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor);
            hashMap.put("images", imagearr);
            KLog.e("TAG", "看看格式" + hashMap);
            KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.ADD_CERTIFICATION, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            KLog.e("TAG", "提交全部上传 - onError");
                            CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                            hud.dismiss();
                            // The request body map is reused as the analytics payload, with
                            // errorCode added.
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addCertificationErr, hashMap);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            hud.dismiss();
                            KLog.e("TAG", "提交全部上传 - onResponse" + response);
                            MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                            if (messageBean != null) {
                                // Code 100 means success and code 11 means a submission already
                                // exists. Both set result 11 and close the screen, so the caller
                                // sees the same result code either way.
                                if (messageBean.getCode() == 100) {
                                    CertificationActivityNew.this.setResult(11);
                                    CustomToast.showToast(CertificationActivityNew.this.getApplication(), "上传成功,请等待审核");
                                    finish();

                                } else {
                                    hashMap.put("errorCode", messageBean.getCode());
                                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addCertificationErr, hashMap);
                                    if (messageBean.getCode() == 11) {
                                        CustomToast.showToast(CertificationActivityNew.this, "您已经提交了审核");
                                        CertificationActivityNew.this.setResult(11);
                                        finish();
                                    } else {
                                        CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                                    }
                                }
                            } else {
                                CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addCertificationErr, hashMap);
                            }


                        }
                    }
            );
        }
    }

    /**
     * Same flow as addCertification, used in state "3". The body carries the certificationId
     * loaded by GET_OK instead of doctorId, and it posts to UPDATE_CERTIFICATION.
     */
    private void editAll(List<String> image_url, String cerificationId) {
        if (HttpUrl.checkNetwork(getApplicationContext())) { //网络状态
            images1 = image_url.toArray(new String[image_url.size()]);
            JSONArray imagearr = JSONArray.fromObject(images1);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("certificationId", cerificationId);
            hashMap.put("images", imagearr);
            KLog.e("TAG", "看看修改格式" + hashMap);
            KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_CERTIFICATION, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            KLog.e("TAG", "修改 - 提交全部上传 - onError");
                            hud.dismiss();
                            CustomToast.showToast(CertificationActivityNew.this.getApplication(), "网络连接异常");
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editCertificationErr, hashMap);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            hud.dismiss();
                            KLog.e("TAG", "修改 - 提交全部上传 - onResponse" + response);
                            MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                            if (messageBean != null) {
                                if (messageBean.getCode() == 100) {
                                    CustomToast.showToast(CertificationActivityNew.this.getApplication(), "修改成功,请等待审核");
                                    CertificationActivityNew.this.setResult(11);
                                    finish();
                                } else {
                                    hashMap.put("errorCode", messageBean.getCode());
                                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editCertificationErr, hashMap);
                                    if (messageBean.getCode() == 11) {
                                        CustomToast.showToast(CertificationActivityNew.this, "您已经提交了审核");
                                        CertificationActivityNew.this.setResult(11);
                                        finish();
                                    } else {
                                        CustomToast.showCustomErrToast(CertificationActivityNew.this);
                                    }
                                }
                            } else {
                                CustomToast.showCustomErrToast(CertificationActivityNew.this);
                                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editCertificationErr, hashMap);
                            }


                        }
                    }
            );
        }
    }

    /**
     * Fetches the stored certification for the current doctor. Here the response is checked only
     * for its code; on 100 the raw text goes to mHandler as GET_OK, where it is parsed again as
     * CerificationBean for its image paths and id.
     */
    private void getCertificationInfo() {
        if (HttpUrl.checkNetwork(getApplicationContext())) { //网络状态
            String doctor = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor);

            KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_CERTIFICATION, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            KLog.e("TAG", "获取职业认证 - onError");
                            CustomToast.showCustomErrToast(CertificationActivityNew.this.getApplication());
                            hud.dismiss();
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getCertificationInfoErr, hashMap);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            hud.dismiss();
                            KLog.e("TAG", "获取职业认证 - onResponse" + response);
                            MessageBean bean = new Gson().fromJson(response, MessageBean.class);
                            if (bean != null) {
                                if (bean.getCode() == 100) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj = response;
                                    msg.what = GET_OK;
                                    mHandler.sendMessage(msg);
                                } else {
                                    CustomToast.showCustomErrToast(CertificationActivityNew.this);
                                    hashMap.put("errorCode", bean.getCode());
                                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getCertificationInfoErr, hashMap);
                                }
                            } else {
                                CustomToast.showCustomErrToast(CertificationActivityNew.this);
                                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getCertificationInfoErr, hashMap);
                            }

                        }
                    }
            );
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages run on that thread
     * after the call that posted them has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // GET_OK is posted only by getCertificationInfo, which onCreate calls only in
                // states "2" and "3", so one of the two breaks below always ends this case.
                case GET_OK:
                    // 展示并不可编辑
                    if ("2".equals(certification)) {
                        path.clear();
                        String result = (String) msg.obj;
                        Gson gson = new Gson();
                        CerificationBean cerificationBean = gson.fromJson(result, CerificationBean.class);
                        for (int i = 0; i < cerificationBean.getImageUrls().size(); i++) {
                            // Stored paths get the HTTP.IP prefix so that getView shows them as
                            // remote images, and so that the submit click in state "3" can tell
                            // them apart and strip the prefix again.
                            path.add(HTTP.IP + cerificationBean.getImageUrls().get(i));
                        }
                        for (int i = 0; i < path.size(); i++) {
                            KLog.e("TAG", "这里是列表" + path.get(i));
                        }

                        // path is filled in place because the adapter holds this same list.
                        mAdapter.notifyDataSetChanged();
                        adjustGridFrame();
                        break;
                    } else if ("3".equals(certification)) {// 展示并可编辑
                        String result = (String) msg.obj;
                        Gson gson = new Gson();
                        CerificationBean cerificationBean = gson.fromJson(result, CerificationBean.class);
                        path.clear();
                        for (int i = 0; i < cerificationBean.getImageUrls().size(); i++) {
                            path.add(HTTP.IP + cerificationBean.getImageUrls().get(i));
                        }
                        // Kept for editAll, which identifies the certification to update by this
                        // id.
                        cerificationId = cerificationBean.getCertificationId();
                        mAdapter.notifyDataSetChanged();
                        adjustGridFrame();
                        break;
                    }
                // Reached when every grid image has a server path; the state decides between
                // creating a certification and updating one.
                case UPDATE_PIC:
                    KLog.e("TAG", "判断条件" + cerificationId + "//" + "0".equals(certification));
                    if ("0".equals(certification)) {// 新填写
                        KLog.e("TAG", "新增资质证明");
                        for (int i = 0; i < photo_url_list.size(); i++) {
                            KLog.e("TAG", "要提交的url" + photo_url_list.get(i));
                        }
                        KLog.e("TAG", "新增资质接口" + String.valueOf(photo_url_list));
                        addCertification(photo_url_list);
                    } else if ("3".equals(certification)) {// 展示并可编辑
                        for (int i = 0; i < photo_url_list.size(); i++) {
                            KLog.e("TAG", "要提交的url" + photo_url_list.get(i));
                        }
                        KLog.e("TAG", "修改资质证明");
                        editAll(photo_url_list, cerificationId); //修改
                        KLog.e("TAG", "修改资质接口" + String.valueOf(photo_url_list) + "//" + cerificationId);
                    }
                    break;
            }
        }
    };

    /**
     * 删除一张图片
     *
     * @param position
     */
    public void deletePhotoAtPosition(int position) {
        // The position comes from a photo cell, since the add cell's delete badge is hidden. An
        // emptied list gets a fresh adapter bound to the same list, and the frame height is then
        // recomputed.
        path.remove(position);
        mAdapter.notifyDataSetChanged();
        if (path.size() == 0) {
            mAdapter = new GridPhotoAdapter(this, path);
            mGridView.setAdapter(mAdapter);
        }
        //动态加载gridview
        adjustGridFrame();
    }

    /**
     * Sets rl_list's height, placed below tv_2, to fit one or two rows of cells, each (screenWidth
     * - 100) / 4 tall as in getView. With 4 or more images a second row is needed: on a 1080 px
     * screen that gives 245 * 2 + 70 = 560 px.
     */
    public void adjustGridFrame() {

        if(path.size() >= 4){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(getApplicationContext()), (ScreenUtils.getScreenWidth(getApplicationContext()) - 100) / 4 * 2 +70);
            lp.addRule(RelativeLayout.BELOW, R.id.tv_2);
            rl_list.setLayoutParams(lp);
            // In state "2" there is no add cell, so exactly 4 images still fit one row and get the
            // single-row height: 245 + 60 = 305 px on a 1080 px screen.
            if ("2".equals(certification) && path.size() == 4){
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                        ScreenUtils.getScreenWidth(getApplicationContext()), (ScreenUtils.getScreenWidth(getApplicationContext()) - 100) / 4  + 60);
                lp1.addRule(RelativeLayout.BELOW, R.id.tv_2);
                rl_list.setLayoutParams(lp1);
            }
        }else {
            // With fewer than 4 images the grid has at most 4 cells, including the add cell, and
            // gets the single-row height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(getApplicationContext()), (ScreenUtils.getScreenWidth(getApplicationContext()) - 100) / 4 + 60);
            lp.addRule(RelativeLayout.BELOW, R.id.tv_2);
            rl_list.setLayoutParams(lp);
        }
    }
}
