/*
 * Holds one picture given by a resource id, a bitmap or a file path, plus a selection flag. Each
 * constructor sets only its own source, so the other two stay 0 or null. The gallery code here
 * builds photos only from file paths and reads them back with getPhotoPath.
 */
package in.renvalio.Yuki.widget;

import android.graphics.Bitmap;

public class Photo {
    private boolean isSelected = false;
    private int resId;
    private String photoPath;
    private Bitmap cameraPhoto;

    public Photo(int resId) {
        this.resId = resId;
    }

    public Photo(Bitmap cameraPhoto) {
        this.cameraPhoto = cameraPhoto;
    }

    public Photo(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getCameraPhoto() {
        return cameraPhoto;
    }

    public void setCameraPhoto(Bitmap cameraPhoto) {
        this.cameraPhoto = cameraPhoto;
    }
}
