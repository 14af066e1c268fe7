/*
 * Feeds a grid with images given as drawable resource ids. It inflates one layout per cell and
 * loads each id through Glide into that cell's ImageView. The caller's list is held, not copied,
 * so getCount and getView always read its current contents and order.
 */
package com.zaldero.offline_quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class custom_adapter extends BaseAdapter {


    Context context;
    ArrayList<Integer> pics = new ArrayList<>();
    LayoutInflater layoutInflater;
    custom_adapter(Context c,ArrayList<Integer> pics)
    {
        this.pics=pics;
        this.context=c;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return pics.size();
    }

    @Override
    public Object getItem(int i) {
        return pics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the list's current order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell already carries its holder as its tag. Only a new cell inflates the
        // layout and looks up the ImageView; for a recycled cell, the holder made here is replaced
        // by the stored one.
        viewholder holder=new viewholder();

        if(view==null )
        {
            view=layoutInflater.inflate(R.layout.layout, viewGroup, false);
            holder.imageView=view.findViewById(R.id.imageView_m);

            view.setTag(holder);
        }
        else {
            holder=(viewholder)view.getTag();
        }

        Glide.with(context).load(pics.get(i)).into(holder.imageView);

        return view;
    }


    public class viewholder
    {
        ImageView imageView;
    }



}
