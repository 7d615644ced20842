/*
 * Supplies the navigation drawer list with one row per menu item, showing the item's icon resource
 * and its text. Rows are inflated only when no recycled view is offered, and the icon view of each
 * row is tagged with its position so a click handler can read it back.
 */
package com.belvilio.telegram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.telegram.R;
import com.belvilio.telegram.models.NavigationDrawerMenuItem;

import java.util.List;

/**
 * Адаптер для меню навигационной панели
 */
public class NavigationDrawerMenuAdapter extends BaseAdapter {

    private Context context = null;
    private List<NavigationDrawerMenuItem> menu = null;
    private LayoutInflater lInflater = null;

    /**
     * Конструктор
     *
     * @param context    контекст
     * @param menuItems список элементов
     */
    public NavigationDrawerMenuAdapter(Context context, List<NavigationDrawerMenuItem> menuItems) {
        this.context = context;
        menu = menuItems;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Получить элемент меню
     *
     * @param position позиция элемента в списке
     * @return элемент меню
     */
    private NavigationDrawerMenuItem getMenuItem(int position) {
        // Casts the result of getItem, which indexes the menu list directly without a range check.
        return (NavigationDrawerMenuItem) getItem(position);
    }

    /**
     * Получить меню
     *
     * @return меню
     */
    private List<NavigationDrawerMenuItem> getMenu() {
        return menu;
    }

    @Override
    public int getCount() {
        // A null menu is reported as zero rows, so getItem and getView are never called for it.
        return menu != null ? menu.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return menu.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids are stable only while the menu order
        // stays fixed.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        View view = v;
        if (view == null)
            view = lInflater.inflate(R.layout.item_menu, viewGroup, false);
        NavigationDrawerMenuItem item = getMenuItem(i);

        View tagView;
        tagView = view.findViewById(R.id.menu_item_ico);
        ((ImageView) tagView).setImageResource(item.icoId);
        ((TextView) view.findViewById(R.id.menu_item_text)).setText(item.menuItem);

        // The position is stored as an Integer tag on the icon view and overwritten each time a
        // recycled row is bound again.
        tagView.setTag(i);
        return view;
    }
}
