package selection;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.photo.bean.PhotoItem;

/**
 * The photos the picker shows and the ones selected among them, shared by its screens. The lists
 * are live: screens change them in place.
 */
public class PhotoSelection {
    private static final PhotoSelection INSTANCE = new PhotoSelection();
    private final List<PhotoItem> allPhotos = new ArrayList<PhotoItem>();
    private final List<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
    private final List<PhotoItem> savedPhotos = new ArrayList<PhotoItem>();
    private final List<Integer> savedIndexes = new ArrayList<Integer>();

    public static PhotoSelection getInstance() {
        return INSTANCE;
    }

    public List<PhotoItem> getAllPhotos() {
        return allPhotos;
    }

    /**
     * The live selection. Handing it out also remembers it as it is, for restoreSelection: a
     * screen that may change the selection fetches it when it opens.
     */
    public List<PhotoItem> getSelectedPhotos() {
        savedPhotos.clear();
        savedIndexes.clear();
        for (PhotoItem photo : selectedPhotos) {
            savedPhotos.add(photo);
            savedIndexes.add(photo.selectIndex);
        }
        return selectedPhotos;
    }

    /**
     * Puts back the selection, numbers included, as it was when last fetched.
     */
    public void restoreSelection() {
        for (PhotoItem photo : selectedPhotos) {
            photo.selectIndex = 0;
        }
        selectedPhotos.clear();
        for (int i = 0; i < savedPhotos.size(); i++) {
            PhotoItem photo = savedPhotos.get(i);
            photo.selectIndex = savedIndexes.get(i);
            selectedPhotos.add(photo);
        }
    }

    public void clearSelection() {
        for (PhotoItem photo : selectedPhotos) {
            photo.selectIndex = 0;
        }
        selectedPhotos.clear();
        savedPhotos.clear();
        savedIndexes.clear();
    }

    public void clearPhotos() {
        allPhotos.clear();
    }
}
