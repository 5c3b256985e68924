/*
 * Binds each AppInfo in a caller-owned list to a grid cell that shows its label and icon, reusing
 * recycled cells through a holder kept in the view tag. Because the list is the caller's own,
 * appending to it and calling notifyDataSetChanged is enough to show new entries.
 */
package com.tellarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarel.datamodel.AppInfo;
import com.control.appsforiphone.ios13.controlcenter.R;

import java.util.ArrayList;

public class AppAdapter extends ArrayAdapter<AppInfo> {

    Context context;
    int layoutResId;
    ArrayList<AppInfo> apps;

    public AppAdapter(Context context, int layoutResId, ArrayList<AppInfo> apps) {
        super(context, layoutResId, apps);
        this.apps = apps;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        AppViewHolder viewHolder = null;
        AppInfo app = null;
        // A new cell is inflated and its two views are looked up once; a recycled cell brings its
        // holder back from the tag, so findViewById is not called on every bind.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new AppViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.custom_button_layout_text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.custom_button_layout_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        // Both views are set on every bind because a recycled cell still shows the previous app's
        // label and icon.
        app = apps.get(i);

        viewHolder.textView.setText(app.getLabel());
        viewHolder.iconView.setImageDrawable(app.getIcon());

        return convertView;
    }

    private static class AppViewHolder {
        TextView textView;
        ImageView iconView;
    }

}
