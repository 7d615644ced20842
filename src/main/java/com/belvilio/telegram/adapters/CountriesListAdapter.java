/*
 * Drives a RecyclerView that cycles endlessly through a list of countries. While the list is
 * non-empty it reports Integer.MAX_VALUE items and maps each adapter position onto the list by
 * taking the remainder. Each bind plays an entry animation chosen by scroll direction and shrinks
 * the flag of every country that is not selected. Clicks go from the view holder to the listener
 * given at construction, carrying the clicked country; the list-editing methods change the shared
 * list and notify the view.
 */
package com.belvilio.telegram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artjoker.core.views.ArtJokerViewsUtils;
import com.belvilio.telegram.R;
import com.belvilio.telegram.models.Country;

import java.util.List;

/**
 * Адаптер для списка стран
 */
public class CountriesListAdapter extends RecyclerView.Adapter<CountriesListAdapter.CountriesListViewHolder> {



    /**
     * Last position bound; starting at -1 means the first bind always counts as moving forward.
     */
    private int mLastPosition = -1;
    private Context mContext = null;
    RecyclerView mRecyclerView;


    private List<Country> countries = null;
    private final OnCountriesListAdapterListener onCountriesListAdapterListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

    /**
     * Clears the flag on every country before setting it on the given one, so exactly one listed
     * country ends up selected; the full rebind refreshes all flag sizes.
     */
    public void setSelection(Country country){
        for(Country _country : countries){
            _country.setSelected(false);
        }
        country.setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Конструктор
     */
    public CountriesListAdapter(List<Country> countries_list, OnCountriesListAdapterListener onCountriesListAdapterListener, Context context) {
        this.countries = countries_list;
        this.onCountriesListAdapterListener = onCountriesListAdapterListener;
        mContext = context;
    }

    /**
     * Установить новый список стран
     *
     * @param item лист
     */
    public void set(List<Country> item) {
        countries = item;

        notifyDataSetChanged();
    }

    /**
     * Добавление страны
     *
     * @param item объект добавления
     */
    public void add(Country item) {
        countries.add(item);
        notifyItemInserted(countries.size() - 1);
    }

    public void add(Country item, int position) {
        // The position is clamped to 0..size-1, so with 3 items a position of 3 inserts at index
        // 2, not at the end; on an empty list min gives -1 and max lifts it to 0.
        int _position = Math.max(0, Math.min(countries.size() - 1, position));
        countries.add(_position,item);
        notifyItemInserted(_position);
    }

    public void addAll(List<Country> lstHeader) {
        countries.addAll(lstHeader);
        notifyDataSetChanged();
    }

    /**
     * Удаление страны из списка
     *
     * @param item объект удаления
     */
    public void remove(Country item) {
        countries.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Удаление по позиции
     *
     * @param position позиция элемента в списке
     */
    public void remove(int position) {
        // Out-of-range positions are ignored, so the list is left unchanged.
        if (position < 0 || position > countries.size() - 1 ) return;
        countries.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Очистка списка стран
     */
    public void clear() {
        countries.clear();
        notifyDataSetChanged();
    }

    @Override
    public CountriesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countries_list, parent, false);
        return new CountriesListViewHolder(mContext, v, onCountriesListAdapterListener);
    }

    @Override
    public void onBindViewHolder(CountriesListViewHolder holder, int position) {
        if(countries != null && countries.size() != 0) {
            // Maps the virtual endless position onto the real list, e.g. 5 countries and position
            // 12 give index 2.
            int positionInList = position % countries.size();

            // Binding a higher position than the previous one means scrolling forward and uses
            // up_from_bottom; otherwise down_from_top is used.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > mLastPosition)
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top);

            holder.itemView.startAnimation(animation);
            mLastPosition = position;

            holder.country = countries.get(positionInList);

            holder.tvName.setText(holder.country.getCountryName());
            holder.ivFlag.setImageBitmap(holder.country.getFlag());

            // The selected country's flag stays at full size while every other flag is drawn at 80
            // percent.
            holder.ivFlag.setScaleX(holder.country.isSelected()?1f:0.8f);
            holder.ivFlag.setScaleY(holder.country.isSelected()?1f:0.8f);
        }
    }

    @Override
    public int getItemCount() {
        // A non-empty list is reported as Integer.MAX_VALUE rows so scrolling never reaches an
        // end; onBindViewHolder wraps the position back into the list.
        return countries.size()==0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onViewDetachedFromWindow(CountriesListViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Stops a running entry animation so a detached view does not keep animating while it
        // waits to be reused.
        holder.itemView.clearAnimation();
    }


    /**
     * Слушатель нажатий на элементы списка стран
     */
    public interface OnCountriesListAdapterListener {

        /**
         * Нажатие на элемент списка стран
         */
        void onCountriesListAdapterItemClick(View view, Country country);
    }

    /**
     * ViewHolder
     */
    public static class CountriesListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Country country = null;
        private LinearLayout layItemCountry = null;
        private TextView tvName = null;
        private ImageView ivFlag = null;
        private final OnCountriesListAdapterListener onCountriesListAdapterListener;

        /**
         * Конструктор ViewHolder для RecyclerView адаптера.
         *
         * @param itemView view, которая представляет один элемент списка.
         */
        public CountriesListViewHolder(Context context, View itemView, OnCountriesListAdapterListener onCountriesListAdapterListener) {
            super(itemView);

            this.onCountriesListAdapterListener = onCountriesListAdapterListener;
            // Clicks are taken on the row layout, and the custom font is applied once when the
            // holder is created rather than on every bind.
            itemView.findViewById(R.id.layItemCountry).setOnClickListener(this);
            layItemCountry = (LinearLayout) itemView.findViewById(R.id.layItemCountry);
            tvName = (TextView) itemView.findViewById(R.id.tvCountryName);
            ArtJokerViewsUtils.setCustomFont(context,tvName,"fonts/OpenSans-Light.ttf");
            ivFlag = (ImageView) itemView.findViewById(R.id.ivCountryFlag);
        }

        @Override
        public void onClick(View v) {
            // Nothing is reported until a country has been bound; the listener receives the row
            // layout as its view argument.
            if (country != null) {
                onCountriesListAdapterListener.onCountriesListAdapterItemClick(layItemCountry, country);
            }
        }
    }
}
