/*
 * Shows a list of products in a RecyclerView, with each row giving the product name, its company
 * and its quantity. Every field uses a bold font loaded from the app assets. The adapter holds the
 * caller's list as given, inflates one row layout per holder and fills it from the list entry at
 * the bound position.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.products.ProductsDataModel;

import java.util.List;

public class MyTasks_ProductsRecyclerAdapter extends RecyclerView.Adapter<MyTasks_ProductsRecyclerAdapter.ProductsViewHolder> {

    List<ProductsDataModel> arrayList ;
    Context context;

    public MyTasks_ProductsRecyclerAdapter(List<ProductsDataModel> arrayList, Context context) {
        // The list's string form is logged before anything is stored, so passing a null list
        // throws NullPointerException here.
        Log.i("adapterListCheck",arrayList.toString());
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_product_item, parent, false);
        ProductsViewHolder productsViewHolder = new ProductsViewHolder(view);
        return productsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsViewHolder holder, int position) {
        ProductsDataModel dataModel = arrayList.get(position);

        // A single bold Typeface is created per bind and shared by the name, company and quantity
        // fields.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
        holder.tvName.setText(dataModel.getProductName());
        holder.tvName.setTypeface(tf);
        holder.tvParentName.setText(dataModel.getCompany());
        holder.tvParentName.setTypeface(tf);
        // The quantity is turned into text by concatenation, so setText receives a string rather
        // than a resource id.
        holder.tvCapacity.setText(dataModel.getQuntity()+"");
        holder.tvCapacity.setTypeface(tf);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the list must not shrink without a
        // matching notify call.
        return arrayList.size();
    }

    /**
     * Caches the row's three text views and the row itself, which is the target for taps.
     */
    class ProductsViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvParentName;
        TextView tvCapacity;
        View rowView;

        public ProductsViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            // These view ids are lower case and must match the ids in the product row layout.
            tvName = itemView.findViewById(R.id.tvname);
            tvParentName = itemView.findViewById(R.id.tvparentName);
            tvCapacity = itemView.findViewById(R.id.tvcapacity);
        }
    }
}
