/*
 * Binds a list of MenuItem objects to RecyclerView rows inflated from more_list_row, putting each
 * item's icon glyph and title into two text views. The constructor keeps the caller's list
 * reference rather than a copy, so the row count and the bound contents follow whatever that list
 * holds whenever RecyclerView asks.
 */
package app.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.R;

import java.util.List;

import app.model.MenuItem;

/**
 * Menu rows: each shows its icon glyph and its title.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    public Context context;
    public List<MenuItem> menuItems;

    public MoreAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    /**
     * Looks up the two text views once per inflated row, so binding a recycled row does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView icon, title;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.more_icon);
            title = view.findViewById(R.id.more_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params the row is measured with.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.more_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this get stays in
        // range as long as the list is not changed without notifying the adapter.
        MenuItem item = menuItems.get(position);
        holder.icon.setText(item.getIcon());
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }
}
