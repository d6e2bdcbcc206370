/*
 * Keeps the data for one picture entry (local path, description and upload type) together with the
 * image view that shows it and its delete button, so a caller can handle each entry's data and
 * widgets as one object.
 */
package com.solbeto.sunshine.bean;

import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class User_Info_Choose {


    /**
     * Starts at -1 until setUpType is called, so -1 marks an entry that has no upload type yet.
     */
    private int upType=-1;//图片上传类型的标志
    private String desname;//代表描述

    private String path;//表示图片的本地路径
    private ImageView delete_image;//表示删除的按钮

    public SimpleDraweeView getImageView() {
        return imageView;
    }

    public void setImageView(SimpleDraweeView imageView) {
        this.imageView = imageView;
    }

    /**
     * Holds a reference to the view, not a copy of it.
     */
    private SimpleDraweeView imageView;//表示图片

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageView getDelete_image() {
        return delete_image;
    }

    public void setDelete_image(ImageView delete_image) {
        this.delete_image = delete_image;
    }

    public String getDesname() {
        return desname;
    }

    public void setDesname(String desname) {
        this.desname = desname;
    }

    public int getUpType() {
        return upType;
    }

    public void setUpType(int upType) {
        this.upType = upType;
    }

}
