package app.torrira.youtubetv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.api.services.youtube.model.VideoCategory;

import java.util.List;

/**
 * Shows each category's snippet title, one row a category; the row at selected is highlighted.
 */
public class CategoryAdapter extends ArrayAdapter<VideoCategory> {

    /**
     * Position of the chosen category, -1 while none is chosen.
     */
    public int selected = -1;

    public CategoryAdapter(Context context, List<VideoCategory> categories) {
        // ArrayAdapter is given no text view id, so the root of row_category must itself be a
        // TextView, or getView throws.
        super(context, R.layout.row_category, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Replaces the toString text that ArrayAdapter would show; a category without a snippet
        // throws here.
        row.setText(getItem(position).getSnippet().getTitle());
        // Both cases are set because a recycled row may still carry the highlight from another
        // position.
        row.setBackgroundResource(position == selected ? R.color.category_selected : android.R.color.transparent);
        return row;
    }
}
