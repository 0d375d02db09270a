package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yf.employer.base.BaseActivity;

import java.io.File;

/**
 * 获取图片：从相册选取或拍照，再经系统裁剪
 * <p>
 * The gallery, the camera and the crop are other apps: this screen only sends their intents and
 * reads their results. Subclasses set outputX/Y, aspectX/Y and outputUri, then call
 * insertPhotoUri(). A picked or taken picture goes to the crop, which writes outputUri and
 * answers with request code 3.
 */
public class BaseFilterPhotoActivity extends BaseActivity {
    static final int REQUEST_CODE_ALBUM = 1;
    static final int REQUEST_CODE_TAKE_PHOTO = 2;
    static final int REQUEST_CODE_FILTER = 3;

    protected int outputX, outputY, aspectX, aspectY;
    /** Where the crop writes its picture. */
    protected Uri outputUri;
    /** Where the camera writes its picture. */
    Uri photoUri;

    /**
     * The camera's picture goes next to outputUri, so outputUri must be set first.
     */
    protected void insertPhotoUri() {
        File output = new File(outputUri.getPath());
        photoUri = Uri.fromFile(new File(output.getParentFile(), "take_" + output.getName()));
    }

    protected void fromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    protected void fromTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot sends nothing to the crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
            filterPhoto(data.getData());
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            filterPhoto(photoUri);
        }
    }

    /**
     * Asks the system crop for an outputX x outputY picture at aspectX:aspectY, written to
     * outputUri rather than returned in the result.
     */
    private void filterPhoto(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    /**
     * The cropped picture, or null when there is none.
     */
    protected Bitmap getFilterPhoto() {
        return BitmapFactory.decodeFile(outputUri.getPath());
    }
}
