package diet;

/**
 * Implemented by the course list screen. The adapters call navigate() after a course was chosen,
 * and the screen opens itself again for that course.
 */
public interface DietListNavigator {

    void navigate();
}
