package in.renvalio.Yuki.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the device's pictures as the image pickers list it: its name, the path of its
 * cover picture, how many pictures it holds and the pictures themselves.
 */
public class Album {
    private String albumName;
    private String albumPath;
    private int count;
    private List<Photo> photoList = new ArrayList<Photo>();

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }
}
