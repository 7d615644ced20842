/*
 * Supplies a ListView with one row per FAQ pair, showing only the question text in a custom font.
 * Rows are inflated only when no recycled view is offered, and each question view is tagged with
 * its position so click handling elsewhere can read it back.
 */
package com.belvilio.telegram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.artjoker.core.views.ArtJokerViewsUtils;
import com.belvilio.telegram.R;
import com.belvilio.telegram.models.FAQPair;

import java.util.List;

/**
 * Адаптер для списка FAQ
 */
public class FAQAdapter extends BaseAdapter {

    private Context context = null;
    private List<FAQPair> pair = null;
    private LayoutInflater lInflater = null;

    /**
     * Конструктор
     *
     * @param context    контекст
     * @param faqItems список элементов
     */
    public FAQAdapter(Context context, List<FAQPair> faqItems) {
        this.context = context;
        pair = faqItems;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Получить FAQ элемент
     *
     * @param position позиция элемента в списке
     * @return FAQ элемент
     */
    private FAQPair getFAQItem(int position) {
        // Casts the result of getItem, which reads the list directly without a range check.
        return (FAQPair) getItem(position);
    }

    /**
     * Получить меню (FAQ элементы)
     *
     * @return меню (FAQ элементы)
     */
    private List<FAQPair> getMenu() {
        return pair;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView and getItem are never reached for it.
        return pair != null ? pair.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return pair.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position itself, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        View view = v;
        if (view == null)
            view = lInflater.inflate(R.layout.item_faq, viewGroup, false);
        FAQPair item = getFAQItem(i);

        View tagView;
        tagView = view.findViewById(R.id.tvQuestion);
        ((TextView) tagView).setText(item.question);
        // The font is applied on every bind, including to recycled rows that already carry it.
        ArtJokerViewsUtils.setCustomFont(context,(TextView) tagView,"fonts/OpenSans-Regular.ttf");

        // Stores the row position as an Integer tag on the question view, overwriting any earlier
        // tag when the row is reused.
        tagView.setTag(i);
        return view;
    }
}
