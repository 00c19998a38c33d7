/*
 * Feeds a grid of app tiles from three parallel lists held by reference. Names give the count and
 * the label, icon URLs are loaded into the icon with Glide, and getItem returns the app link at
 * the same position.
 */
package magic.movement.whatscan.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import magic.movement.whatscan.R;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * These must stay index-aligned. appLinks and iconLinks need at least as many entries as
     * appNames, since getCount uses appNames alone.
     */
    private ArrayList<String> appLinks, iconLinks, appNames;

    public AppGridAdapter(Context context, ArrayList<String> appLinks, ArrayList<String> iconLinks,
                          ArrayList<String> appNames) {
        this.context = context;
        this.appLinks = appLinks;
        this.iconLinks = iconLinks;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        return appNames.size();
    }

    @Override
    public Object getItem(int position) {
        return appLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given. Label and icon are both set every time, so a
        // reused cell shows no stale app.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(appNames.get(position));
        Glide.with(context).load(iconLinks.get(position)).into((ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
