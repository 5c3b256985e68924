/*
 * Shows each AppInfo as a row with its label and icon, and marks only the row at selectedPosition
 * with a tinted check image. Recycled rows reuse a holder kept in the view tag, so the done view
 * is looked up only once per inflated row.
 */
package com.tellarel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarel.datamodel.AppInfo;
import com.control.appsforiphone.ios13.controlcenter.R;

import java.util.ArrayList;

public class CheckAdapter extends ArrayAdapter<AppInfo> {

    Context context;
    int layoutResId;
    ArrayList<AppInfo> apps;
    /**
     * As an int field this starts at 0, so the first row is marked until setSelectedPosition is
     * called; a value outside the list marks no row.
     */
    int selectedPosition;

    public CheckAdapter(Context context, int layoutResId, ArrayList<AppInfo> apps) {
        super(context, layoutResId, apps);
        this.apps = apps;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * Only stores the index without asking for a redraw, so visible rows keep their old mark until
     * the caller refreshes the list.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        CheckViewHolder viewHolder = null;
        AppInfo app = null;
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new CheckViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.custom_button_layout_text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.custom_button_layout_img);
            viewHolder.doneView = (ImageView) convertView.findViewById(R.id.custom_button_layout_iv_done);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckViewHolder) convertView.getTag();
        }

        app = apps.get(i);

        viewHolder.textView.setText(app.getLabel());
        viewHolder.iconView.setImageDrawable(app.getIcon());

        if(i == selectedPosition){
            viewHolder.doneView.setVisibility(View.VISIBLE);
            viewHolder.doneView.getDrawable().setColorFilter(
                    context.getResources().getColor(respect.jardea.v7.appcompat.R.string.abc_font_family_display_2_material),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            // Hiding is needed because a recycled row may still show the mark from the position it
            // held before.
            viewHolder.doneView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class CheckViewHolder {
        TextView textView;
        ImageView iconView;
        ImageView doneView;
    }

}
