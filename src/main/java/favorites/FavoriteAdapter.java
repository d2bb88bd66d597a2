/*
 * Turns a list of image references into item_favorite rows, loading each reference into its
 * ImageView with Glide. The list is held by reference and this class never calls a notify method.
 * Code that changes the list must therefore notify the adapter itself.
 */
package favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import learn.swimming.lessons.app.learning.R;

/**
 * Grid of the saved favourite images (their URLs or paths), each loaded with Glide.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    private final ArrayList<String> favorites;
    private final Context context;

    public FavoriteAdapter(ArrayList<String> favorites, Context context) {
        this.favorites = favorites;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Loading into a recycled holder's ImageView replaces Glide's earlier request for that
        // view, so an old image does not land on a rebound row.
        Glide.with(context).load(favorites.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.favoriteImage);
        }
    }
}
