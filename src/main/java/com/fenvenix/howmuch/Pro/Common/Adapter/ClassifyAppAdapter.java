/*
 * Backs a list of ClassifyApp entries in which each row that starts a new first letter of eName
 * shows a letter header, and lets callers jump to a position by letter or by name. setApps
 * replaces the list as given and redraws the list. getView chooses each header by comparing a
 * row's first lowercased eName character with the previous row's, so the headers group correctly
 * only when the list is ordered by eName, as sortApps orders it. Rows reuse their views through a
 * ViewHolder kept in each view's tag.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ClassifyAppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClassifyApp> apps;

    public ClassifyAppAdapter(Context context) {
        // Sorting the new empty list leaves it empty, so the adapter has no rows until setApps is
        // called.
        apps = sortApps(new ArrayList<ClassifyApp>());
        this.context = context;
    }

    public void setApps(ArrayList<ClassifyApp> apps) {
        // The reference is stored as given, without copying or sorting; callers that want grouped
        // headers pass the list through sortApps first.
        this.apps = apps;
        notifyDataSetChanged();
    }

    /**
     * Sorts in place by case-insensitive eName and returns the same list object, so the result can
     * go straight to setApps.
     */
    public ArrayList<ClassifyApp> sortApps(ArrayList<ClassifyApp> apps) {
        Collections.sort(apps, new NameComparator());
        return apps;
    }

    public ClassifyApp getApp(int i) {
        return apps.get(i);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_classify2, null);
        }
        ViewHolder holder = getHolder(view);
        ClassifyApp bean = apps.get(i);
        // A null or empty icon shows the bundled placeholder; any other value is loaded through
        // GlideUtil.
        if (bean.getIcon() == null || "".equals(bean.getIcon()))
            Glide.with(context).load(R.mipmap.classify_holder).into(holder.iconView);
        else
            GlideUtil.loadImage(context, bean.getIcon()).into(holder.iconView);
        if (i == 0) {
            holder.firstCharView.setVisibility(View.VISIBLE);
            holder.firstCharView.setText(bean.getFirstWord());
            holder.firstNameView.setText(bean.geteName());
            holder.nameView.setText(bean.getName());
        } else {
            // A header starts here when the previous row's first letter is lower. For example,
            // 'apple' then 'Banana' gives 'a' < 'b', so the header shows, while 'avocado' after
            // 'apple' gives 'a' = 'a' and hides it. GONE is set explicitly because a recycled view
            // may still show the header from its last row.
            if (apps.get(i - 1).geteName().toLowerCase().charAt(0) < bean.geteName().toLowerCase().charAt(0)) {
                holder.firstCharView.setVisibility(View.VISIBLE);
                holder.firstCharView.setText(bean.getFirstWord());
                holder.firstNameView.setText(bean.geteName());
                holder.nameView.setText(bean.getName());
            } else {
                holder.firstCharView.setVisibility(View.GONE);
                holder.firstNameView.setText(bean.geteName());
                holder.nameView.setText(bean.getName());
            }

        }
        return view;
    }

    /**
     * Creates and tags the holder the first time a view is seen, so later binds of a recycled view
     * skip the findViewById lookups.
     */
    private ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Returns the index of the first app whose eName starts with letter, or -1 if none does. Unlike the
     * sort, this comparison is case-sensitive.
     */
    public int findLetterPosition(String letter) {
        for (int i = 0; i < getCount(); i++) {
            if (apps.get(i).geteName().substring(0, 1).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first pass looks for an exact, case-sensitive eName match. Only if none exists does the
     * second pass return the first eName that contains the query, ignoring case; for example,
     * "cam" finds "Camera". The method returns -1 when neither pass matches.
     */
    public int findPosition(String eName) {
        for (int i = 0; i < getCount(); i++) {
            if (eName.equals(apps.get(i).geteName())) {
                return i;
            }
        }
        for (int i = 0; i < getCount(); i++) {
            if (apps.get(i).geteName().toLowerCase().indexOf(eName.toLowerCase()) >= 0) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView nameView, firstNameView, firstCharView;

        ViewHolder(View view) {
            firstNameView = (TextView) view.findViewById(R.id.tv_firstname);
            firstCharView = (TextView) view.findViewById(R.id.tv_firstCharacter);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            iconView = (ImageView) view.findViewById(R.id.icon);

        }
    }

    /**
     * Orders apps by lowercased eName, so capitalised and lowercase names interleave, in line with
     * the lowercase letter test in getView.
     */
    private class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((ClassifyApp) o1, (ClassifyApp) o2);
        }

        public int compareNames(ClassifyApp name1, ClassifyApp name2) {
            return name1.geteName().toLowerCase().compareTo(name2.geteName().toLowerCase());
        }
    }

}
