/*
 * Binds a list of Exercise objects to RecyclerView rows, one inflated item_exercise view per row,
 * whose two TextViews are looked up once in the ViewHolder and refilled on each bind.
 */
package bk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import learn.swimming.lessons.app.learning.R;
import zj.Exercise;

/** The rows of a pack's exercise list: each exercise's name and duration. */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held as given, not copied; the row count and contents follow this list, so changes to it
     * need the adapter to be notified.
     */
    private final List<Exercise> exercises;

    public ExerciseAdapter(Context context, List<Exercise> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Exercise exercise = exercises.get(position);
        holder.name.setText(exercise.getName());
        // The duration is formatted through the exercise_duration string resource, so its unit and
        // wording come from the resources.
        holder.duration.setText(context.getString(R.string.exercise_duration, exercise.getDuration()));
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.exerciseName);
            duration = itemView.findViewById(R.id.exerciseDuration);
        }
    }
}
