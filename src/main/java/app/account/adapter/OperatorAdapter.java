/*
 * Supplies spinner rows for a list of SpinnerItem entries, inflating spinner_row for both the
 * closed spinner and its drop-down. After ArrayAdapter builds a row, showName overwrites the
 * caller-named text view with the item's name.
 */
package app.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbevex.R;

import app.model.SpinnerItem;

import java.util.List;

/**
 * Spinner adapter for the operator lists: each row shows the item's name in the text view the
 * caller names.
 */
public class OperatorAdapter extends ArrayAdapter<SpinnerItem> {

    public int textViewId;

    public OperatorAdapter(Context context, int textViewId, List<SpinnerItem> items) {
        super(context, R.layout.spinner_row, textViewId, items);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter would otherwise fill the text view with the item's toString(), so showName
        // replaces that with getName().
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Shared by both row kinds; textViewId must name a TextView inside spinner_row or the cast
     * fails.
     */
    private View showName(int position, View row) {
        ((TextView) row.findViewById(textViewId)).setText(getItem(position).getName());
        return row;
    }
}
