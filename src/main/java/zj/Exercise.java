package zj;

import java.io.Serializable;

/** One exercise of a pack: its name and how long it lasts, in seconds. */
public class Exercise implements Serializable {
    private final String name;
    private final int duration;

    public Exercise(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }
}
