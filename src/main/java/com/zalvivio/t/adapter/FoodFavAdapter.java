/*
 * Lists the user's favourite foods, each row showing a name and an image derived from the
 * FoodFav's pipe-separated foodId. setDatas swaps in a new list and refreshes, and getCount and
 * getItem read that list. getView splits the id, then requests the image through the shared
 * ImageCache into the row's ImageView.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.model.FoodFav;
import com.zalvivio.util.sync.image.ImageCache;

import java.util.List;

public class FoodFavAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * This is null until setDatas is called; getCount treats null as an empty list.
     */
    private List<FoodFav> allFoodFav;

    private Context context;

    public FoodFavAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show on the next refresh.
     */
    public void setDatas(List<FoodFav> datas) {
        allFoodFav = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_food_item, parent, false);
            viewHolder.valueTxt = (TextView) convertView.findViewById(R.id.value_txt);
            viewHolder.foodItemIv = (ImageView) convertView.findViewById(R.id.food_item_iv);
            convertView.setTag(viewHolder);
        } else {
            if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        final FoodFav foodFav = getItem(position);
        // The id is split on a literal pipe and needs at least four parts: part 3 is shown as the
        // name and part 2 goes into the image URL. For "a|b|c|d" the name is "d" and the URL uses
        // "c".
        String[] foodParts = foodFav.foodId.split("\\|");
        viewHolder.valueTxt.setText(foodParts[3]);

        // The image is requested asynchronously by URL into this row's ImageView, so a recycled
        // row gets a fresh request for its current item.
        ImageCache.getInstance(context).asyncLoadImage(
                "http://foodimages.example/weekfoods/rf" + foodParts[2] + ".jpg", viewHolder.foodItemIv);

        return convertView;
    }

    @Override
    public int getCount() {
        return allFoodFav == null ? 0 : allFoodFav.size();
    }

    @Override
    public FoodFav getItem(int position) {
        FoodFav result = null;
        if (position >= 0 && position < getCount()) {
            result = allFoodFav.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        private TextView valueTxt;
        private ImageView foodItemIv;

    }
}
