package zj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A workout pack: its title, header picture and exercises; handed to PackListActivity as "pack_extra". */
public class Pack implements Serializable {
    private final String title;
    private final String imageUrl;
    private final ArrayList<Exercise> exercises;

    public Pack(String title, String imageUrl, List<Exercise> exercises) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.exercises = new ArrayList<>(exercises);
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }
}
