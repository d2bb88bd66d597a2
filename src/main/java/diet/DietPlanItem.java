package diet;

import java.util.ArrayList;

/**
 * One plan (a course) of the course list, read from one entry of the "plans" array. The cards show
 * these fields; the second copy of "description" (course) and the raw entry are not kept.
 */
public class DietPlanItem {

    private final String name;
    private final String courseId;
    private final String courseIcon;
    private final String courseDescription;
    private final String featuredLabel;
    private final String description;
    private final ArrayList<String> goals;

    public DietPlanItem(String name, String courseId, String courseIcon, String courseDescription, String featuredLabel,
                        String course, String description, ArrayList<String> goals, String planJson) {
        this.name = name;
        this.courseId = courseId;
        this.courseIcon = courseIcon;
        this.courseDescription = courseDescription;
        this.featuredLabel = featuredLabel;
        this.description = description;
        this.goals = goals;
    }

    public String getName() {
        return name;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseIcon() {
        return courseIcon;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getFeaturedLabel() {
        return featuredLabel;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getGoals() {
        return goals;
    }
}
