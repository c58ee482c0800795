/*
 * Plain holder for an album's name, position, photos, their ids and orientations, and modification
 * time.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Album{
    public String name;
    public List<Integer> orientations = new ArrayList<>();
    public int position;
    public List<PhotoItem> photos;
    public List<Long> ids = new ArrayList<>();
    public long dateModified;

    public Album() {
        new ArrayList<>();
    }
}
